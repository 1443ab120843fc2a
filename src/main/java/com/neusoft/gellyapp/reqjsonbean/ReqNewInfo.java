/*
 * Request body for a new-message count, holding the account and the newest noticeId from the
 * message list, built through Builder.
 */
package com.neusoft.gellyapp.reqjsonbean;

/**
 * request 消息数量bean
 */

public class ReqNewInfo {
    /**
     * noticeId : 0
     */

    private String user;//账号
    private String noticeId;//消息列表的最新noticeId

    /**
     * Unlike the other request beans, this constructor is public, so it can also be called
     * directly with a Builder.
     */
    public ReqNewInfo(Builder builder) {
        user = builder.user;
        noticeId = builder.noticeId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public static class Builder {
        private String user;
        private String noticeId;

        public Builder user(String val) {
            user = val;
            return this;
        }

        /**
         * The method is named noticeIds but sets the single noticeId field.
         */
        public Builder noticeIds(String val) {
            noticeId = val;
            return this;
        }

        public ReqNewInfo build() {
            return new ReqNewInfo(this);
        }
    }
}
