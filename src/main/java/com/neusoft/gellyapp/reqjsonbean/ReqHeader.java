/*
 * Request header that carries only a language code and is built through its Builder; the
 * activities shown pass "zh_cn".
 */
package com.neusoft.gellyapp.reqjsonbean;

/**
 * 请求头
 */

public class ReqHeader {

    private String lang;

    private ReqHeader(Builder builder) {
        lang = builder.lang;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public static class Builder {
        private String lang;

        public Builder lang(String val) {
            lang = val;
            return this;
        }

        /**
         * Without lang(...), the built header's lang is null.
         */
        public ReqHeader build() {
            return new ReqHeader(this);
        }
    }
}
