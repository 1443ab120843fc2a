package com.neusoft.gellyapp.service;

/**
 * @Description: (主要用于提供通用接口部分的路径)
 */
public class CommonURlPart {

	// 下载版本URL
	public static final String URL_GET_APK = "getVersion";
	// 获取未读消息条数
	public static final String URL_GET_NEWS_NUMBER = "getNewsNumber";
	// 获取通知消息
	public static final String URL_GETNOTICE = "getNotice";
	// 阅读通知消息
	public static final String URL_VIEW_NOTICE = "viewNotice";	
	// 删除通知消息
	public static final String URL_DELETE_NOTICE = "deleteNotice";	
	// 获取验证码
	public static final String URL_VCODE = "vcode";
	// 报警
	public static final String URL_WARNING = "warning";
	// 重置密码
	public static final String URL_RESET_PWD = "resetPwd";
	// 上报车辆位置
	public static final String URL_LAST_POSITION = "lastposition";
	// 绑定
	public static final String URL_BINDING = "binding";
	// 登录请求
	public static final String URL_LOGIN = "login";
	// 登出
	public static final String URL_LONGOUT = "logout";
	// 获取车辆信息
	public static final String URL_INFOR = "info";
	// 发送忘记密码短信
	public static final String URL_SEND_PWD = "sendPwd";
	// 修改密码
	public static final String URL_CHANGE_PWD = "changePwd";
	// 注册
	public static final String URL_CREATE = "create";
	// 更新救援电话
	public static final String URL_UPDATE_RESCUE_PHONE = "updateRescuePhone";
	
}
