/*
 * Login request body with the user, password, client id and an auto-login flag. The private
 * constructor makes Builder.build the only way to create one, and build copies the builder's
 * current values.
 */
package com.neusoft.gellyapp.reqjsonbean;

/**
 * 用户登录
 */

public class UserLoginReq {

    private String user;
    private String password;
    private String clientId;
    /**
     * False unless autoLogin(true) was called; LoginActivity passes false explicitly.
     */
    private boolean autoLogin;

    private UserLoginReq(Builder builder) {
        user = builder.user;
        password = builder.password;
        clientId = builder.clientId;
        autoLogin = builder.autoLogin;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public static class Builder {
        private String user;
        private String password;
        private String clientId;
        private boolean autoLogin;

        public Builder user(String val) {
            user = val;
            return this;
        }

        public Builder password(String val) {
            password = val;
            return this;
        }

        public Builder clientId(String val) {
            clientId = val;
            return this;
        }

        /**
         * Can be called again to overwrite; the last value set before build wins.
         */
        public Builder autoLogin(boolean val) {
            autoLogin = val;
            return this;
        }

        /**
         * Each call returns a new request object from the same builder state.
         */
        public UserLoginReq build() {
            return new UserLoginReq(this);
        }
    }
}
