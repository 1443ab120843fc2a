/*
 * Models the update-check response as a header carrying status, scode, message and response time,
 * and a body carrying the new version string and the APK download URL. Both parts are nested
 * static classes with plain getters and setters. Either part stays null if it is never set, so
 * check getRspHeader and getRspBody before reading them.
 */
package com.neusoft.gellyapp.jsonbean;

/**
 * 软件更新apk json格式内容
 */

public class UpdateApk {


    /**
     * rspHeader : {"status":1,"scode":4,"msg":"请求成功"}
     *
     * version : 1.0
     * apkUrl : http://www.baidu.com
     *
     */

    private RspHeaderEntity rspHeader;

    private RspBodyEntity rspBody;


    public void setRspHeader(RspHeaderEntity rspHeader) {
        this.rspHeader = rspHeader;
    }

    public void setRspBody(RspBodyEntity rspBody) {
        this.rspBody = rspBody;
    }

    public RspHeaderEntity getRspHeader() {
        return rspHeader;
    }

    public RspBodyEntity getRspBody() {
        return rspBody;
    }

    public static class RspHeaderEntity {
        /**
         * status : 1
         * scode : 4
         * msg : 请求成功
         */

        private String resTime;
        /**
         * status and scode are ints here, unlike the String fields of the other beans, so an unset
         * one reads as 0 rather than null.
         */
        private int status;
        private int scode;
        private String msg;

        public void setResTime(String resTime) {
            this.resTime = resTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setScode(int scode) {
            this.scode = scode;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getResTime() {
            return resTime;
        }

        public int getStatus() {
            return status;
        }

        public int getScode() {
            return scode;
        }

        public String getMsg() {
            return msg;
        }
    }

    public static class RspBodyEntity {


        /**
         * version : 1.0
         * apkUrl : http://www.baidu.com
         */

        private String version;
        /**
         * The version and the URL are stored as given; nothing here compares versions or checks
         * the URL.
         */
        private String apkUrl;

        public void setVersion(String version) {
            this.version = version;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public String getVersion() {
            return version;
        }

        public String getApkUrl() {
            return apkUrl;
        }
    }
}
