/*
 * Holds a verification code together with a client mark and a VIN; all three are Strings with
 * plain getters and setters, and the sample code has six digits.
 */
package com.neusoft.gellyapp.jsonbean;

/**
 * 验证码注册
 */

public class VcodeRegister {

    /**
     * vcode : 569708
     */

    private String vcode;
    private String clientMark;
    private String vin;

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
}
