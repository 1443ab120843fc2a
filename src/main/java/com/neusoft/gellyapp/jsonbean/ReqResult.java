/*
 * Maps only the response header; rspBody is not a field here, so callers read the body from the
 * raw JSON themselves, as LoginActivity does.
 */
package com.neusoft.gellyapp.jsonbean;

/**
 * 通用返回结果 {"rspHeader":{status,msg},"rspBody":...}
 */

public class ReqResult {

    private RspHeader rspHeader;

    public RspHeader getRspHeader() {
        return rspHeader;
    }

    public void setRspHeader(RspHeader rspHeader) {
        this.rspHeader = rspHeader;
    }

    @Override
    public String toString() {
        return "ReqResult{rspHeader=" + rspHeader + "}";
    }

    public static class RspHeader {
        /**
         * An int that stays 0 when the header omits status.
         */
        private int status;
        private String msg;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        @Override
        public String toString() {
            // This text is nested into the outer toString.
            return "{status=" + status + ", msg=" + msg + "}";
        }
    }
}
