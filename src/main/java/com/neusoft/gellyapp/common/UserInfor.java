/*
 * Key names for per-user values kept by the app; ServiceDialog reads RESCUE_PHONE through
 * SharedPreferencesUtil with "" as default and treats a non-empty result as a saved dealer number.
 */
package com.neusoft.gellyapp.common;

public class UserInfor {
	public static final String USER = "com.neusoft.gellyapp.common.UserInfo.user";
	public static final String VIN = "com.neusoft.gellyapp.common.UserInfo.vin";
	public static final String CLIENT_ID = "com.neusoft.gellyapp.common.UserInfo.clientid";
	public static final String RESCUE_PHONE = "com.neusoft.gellyapp.common.UserInfo.rescuePhone"; // 经销商电话
	public static final String JSESSIONID = "com.neusoft.gellyapp.common.UserInfo.JSESSIONID";
	public static final String SERVICE_REMINDER = "com.neusoft.gellyapp.common.UserInfo.serviceReminder"; // 保养、维修信息提醒
	public static final String HAS_NEW_MESSAGE = "com.neusoft.gellyapp.common.UserInfo.hasNewMessage"; // 是否有新消息
	public static final String HOTLINE = "com.neusoft.gellyapp.common.UserInfo.hotline"; // 热线

}
