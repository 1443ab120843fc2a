/*
 * Request body for binding a car, sending the verification code with the client mark and the VIN.
 * The constructor is private, so instances come from Builder, which copies its three values on
 * build.
 */
package com.neusoft.gellyapp.reqjsonbean;

/**
 * 绑定车辆
 */

public class ReqCodeNext {

    /**
     * vcode : 230243
     */

    private String vcode;
    private String clientMark;
    private String vin;

    private ReqCodeNext(Builder builder) {
        vcode = builder.vcode;
        clientMark = builder.clientMark;
        vin = builder.vin;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public String getClientMark() {
        return clientMark;
    }

    public void setClientMark(String clientMark) {
        this.clientMark = clientMark;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public static class Builder {
        private String vcode;
        private String clientMark;
        private String vin;

        public Builder vcode(String val) {
            vcode = val;
            return this;
        }

        public Builder clientMark(String val) {
            clientMark = val;
            return this;
        }

        public Builder vin(String val) {
            vin = val;
            return this;
        }

        /**
         * Each call returns a new object. A field not set on the builder is null, and the code is
         * kept as a string so any leading zeros survive.
         */
        public ReqCodeNext build() {
            return new ReqCodeNext(this);
        }
    }
}
