/*
 * Request body for uploading the rescue phone number for a user; instances come only from Builder,
 * which copies both values into a new object on build.
 */
package com.neusoft.gellyapp.reqjsonbean;

/**
 * 上传电子救援号码
 */

public class ReqRescuePhone {

    private String rescuePhone;
    private String user;

    private ReqRescuePhone(Builder builder) {
        rescuePhone = builder.rescuePhone;
        user = builder.user;
    }

    public String getRescuePhone() {
        return rescuePhone;
    }

    public void setRescuePhone(String rescuePhone) {
        this.rescuePhone = rescuePhone;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public static class Builder {
        private String rescuePhone;
        private String user;

        public Builder rescuePhone(String val) {
            rescuePhone = val;
            return this;
        }

        public Builder user(String val) {
            user = val;
            return this;
        }

        /**
         * Neither field is required: one that was never set is null in the result, and the phone
         * number's format is not checked.
         */
        public ReqRescuePhone build() {
            return new ReqRescuePhone(this);
        }
    }
}
