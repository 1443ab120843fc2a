/*
 * Request body for a paged message list, holding the user and three paging values, limitIndex,
 * page and limit, which the sample sets to 0, 1 and 10. All four are Strings, created through
 * Builder and copied into the object on build.
 */
package com.neusoft.gellyapp.reqjsonbean;

/**
 * 消息bean 消息返回分页显示bean
 */

public class ReqMessage {

    /**
     * limitIndex : 0
     * page : 1
     * limit : 10
     */

    private String user;
    /**
     * The paging values are text, for example page "1" and limit "10" as in the sample, so callers
     * convert numbers to strings first; nothing here checks that they are positive.
     */
    private String limitIndex;
    private String page;
    private String limit;

    private ReqMessage(Builder builder) {
        user = builder.user;
        limitIndex = builder.limitIndex;
        page = builder.page;
        limit = builder.limit;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getLimitIndex() {
        return limitIndex;
    }

    public void setLimitIndex(String limitIndex) {
        this.limitIndex = limitIndex;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public static class Builder {
        private String user;
        private String limitIndex;
        private String page;
        private String limit;

        public Builder user(String val) {
            user = val;
            return this;
        }

        public Builder limitIndex(String val) {
            limitIndex = val;
            return this;
        }

        public Builder page(String val) {
            page = val;
            return this;
        }

        public Builder limit(String val) {
            limit = val;
            return this;
        }

        public ReqMessage build() {
            return new ReqMessage(this);
        }
    }
}
