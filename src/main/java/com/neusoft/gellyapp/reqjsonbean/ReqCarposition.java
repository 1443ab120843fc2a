/*
 * Request body carrying a VIN and a client id. The constructor is private, so instances come only
 * from Builder.build, which copies the builder's current values; fields left unset stay null.
 */
package com.neusoft.gellyapp.reqjsonbean;

/**
 * 按VIN请求车辆信息
 */

public class ReqCarposition {

    private String vin;
    private String clientId;

    private ReqCarposition(Builder builder) {
        vin = builder.vin;
        clientId = builder.clientId;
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

    public static class Builder {
        private String vin;
        private String clientId;

        public Builder vin(String val) {
            vin = val;
            return this;
        }

        public Builder clientId(String val) {
            clientId = val;
            return this;
        }

        /**
         * A builder can be reused; each build returns a separate object.
         */
        public ReqCarposition build() {
            return new ReqCarposition(this);
        }
    }
}
