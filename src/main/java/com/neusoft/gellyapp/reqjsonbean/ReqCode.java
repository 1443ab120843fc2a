/*
 * Request body for asking for a verification code, holding a mobile number and a client mark; it
 * is built only through Builder, whose values are copied into a new object on build.
 */
package com.neusoft.gellyapp.reqjsonbean;

/**
 * 获取验证码
 */

public class ReqCode {

    private String mobile;
    private String clientMark;

    private ReqCode(Builder builder) {
        mobile = builder.mobile;
        clientMark = builder.clientMark;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getClientMark() {
        return clientMark;
    }

    public void setClientMark(String clientMark) {
        this.clientMark = clientMark;
    }

    public static class Builder {
        private String mobile;
        private String clientMark;

        public Builder mobile(String val) {
            mobile = val;
            return this;
        }

        public Builder clientMark(String val) {
            clientMark = val;
            return this;
        }

        /**
         * Fields left unset come through as null, and nothing here checks the mobile number's
         * format.
         */
        public ReqCode build() {
            return new ReqCode(this);
        }
    }
}
