/*
 * Request body for registering a car, carrying user, password, VIN, client id and device token.
 * The constructor is private, so instances come only from Builder, whose build copies the
 * builder's current values into a new object.
 */
package com.neusoft.gellyapp.reqjsonbean;

/**
 * 注册新车
 */

public class ReqCarCreate {

    private String user;
    private String passWord;
    private String vin;
    private String clientId;
    private String devicetoken;

    /**
     * Each builder field is copied once, so later calls on the same builder do not change objects
     * already built.
     */
    private ReqCarCreate(Builder builder) {
        user = builder.user;
        passWord = builder.passWord;
        vin = builder.vin;
        clientId = builder.clientId;
        devicetoken = builder.devicetoken;
    }

    public String getUser() {
        return user;
    }

    /**
     * The setters stay public, so a built request can still be changed field by field.
     */
    public void setUser(String user) {
        this.user = user;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getDevicetoken() {
        return devicetoken;
    }

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }

    public static class Builder {
        private String user;
        private String passWord;
        private String vin;
        private String clientId;
        private String devicetoken;

        public Builder user(String val) {
            user = val;
            return this;
        }

        public Builder passWord(String val) {
            passWord = val;
            return this;
        }

        public Builder vin(String val) {
            vin = val;
            return this;
        }

        public Builder clientId(String val) {
            clientId = val;
            return this;
        }

        public Builder devicetoken(String val) {
            devicetoken = val;
            return this;
        }

        /**
         * No field is required: any value never passed to the builder is null in the result, and
         * the builder can be reused to make more requests.
         */
        public ReqCarCreate build() {
            return new ReqCarCreate(this);
        }
    }
}
