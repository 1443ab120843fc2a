/*
 * Holds the user data returned after login: the session id, the rescue and hotline numbers, a
 * new-message flag, the VIN, the account name and a service reminder text. Each value is a String
 * with a plain getter and setter.
 */
package com.neusoft.gellyapp.jsonbean;

/**
 * 登录返回用户消息
 */

public class ReqUserInfor {

    /**
     * hasNewMessage : 0
     * vin : test
     * user : test
     * serviceReminder: 您距离下次一保还有14 公里，请您及时到店保养。
     */

    private String JSESSIONID;
    private String rescuePhone;//电子救援号码
    private String hotline;//服务热线
    /**
     * Held as the text "1" or "0", so callers compare strings rather than numbers.
     */
    private String hasNewMessage;//是否有新消息版返回1,否则返回0
    private String vin;
    private String user;

    /**
     * Free text kept exactly as sent, like the maintenance reminder in the sample; nothing here
     * parses it.
     */
    private String serviceReminder;

    public String getJSESSIONID() {
        return JSESSIONID;
    }

    public void setJSESSIONID(String JSESSIONID) {
        this.JSESSIONID = JSESSIONID;
    }

    public String getRescuePhone() {
        return rescuePhone;
    }

    public void setRescuePhone(String rescuePhone) {
        this.rescuePhone = rescuePhone;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public String getHasNewMessage() {
        return hasNewMessage;
    }

    public void setHasNewMessage(String hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getServiceReminder() {
        return serviceReminder;
    }

    public void setServiceReminder(String serviceReminder) {
        this.serviceReminder = serviceReminder;
    }
}
