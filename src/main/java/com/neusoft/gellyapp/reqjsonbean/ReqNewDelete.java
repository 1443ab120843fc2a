/*
 * Delete-messages request body naming a user and a list of notice ids, built through its Builder.
 */
package com.neusoft.gellyapp.reqjsonbean;

import java.util.List;

/**
 * 删除消息
 */

public class ReqNewDelete {

    private String user;
    private List<String> noticeIds;

    private ReqNewDelete(Builder builder) {
        user = builder.user;
        // Stores the builder's List reference rather than a copy, so later changes to the caller's
        // list appear in this request.
        noticeIds = builder.noticeIds;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public List<String> getNoticeIds() {
        return noticeIds;
    }

    public void setNoticeIds(List<String> noticeIds) {
        this.noticeIds = noticeIds;
    }

    public static class Builder {
        private String user;
        private List<String> noticeIds;

        public Builder user(String val) {
            user = val;
            return this;
        }

        /**
         * Null is accepted and kept as is.
         */
        public Builder noticeIds(List<String> val) {
            noticeIds = val;
            return this;
        }

        public ReqNewDelete build() {
            return new ReqNewDelete(this);
        }
    }
}
