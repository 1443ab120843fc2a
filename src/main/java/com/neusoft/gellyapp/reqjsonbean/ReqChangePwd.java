/*
 * Password-change request body with the user, the old password and the new password. Only
 * Builder.build can construct it, and it copies the builder's values at that moment, so later
 * builder calls do not reach an object already built.
 */
package com.neusoft.gellyapp.reqjsonbean;

/**
 * 修改密码
 */

public class ReqChangePwd {

    private String user;
    private String oldPwd;
    private String newPwd;

    /**
     * The setters still allow changes after building.
     */
    private ReqChangePwd(Builder builder) {
        user = builder.user;
        oldPwd = builder.oldPwd;
        newPwd = builder.newPwd;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getOldPwd() {
        return oldPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public static class Builder {
        private String user;
        private String oldPwd;
        private String newPwd;

        public Builder user(String val) {
            user = val;
            return this;
        }

        public Builder oldPwd(String val) {
            oldPwd = val;
            return this;
        }

        public Builder newPwd(String val) {
            newPwd = val;
            return this;
        }

        /**
         * Unset fields stay null; e.g. calling only user(...) leaves both passwords null.
         */
        public ReqChangePwd build() {
            return new ReqChangePwd(this);
        }
    }
}
