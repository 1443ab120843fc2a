/*
 * Joins a section segment and a name to the server base on each call; e.g. getMemberURL("login")
 * gives base + "member/login", so the base must end with a slash.
 */
package com.neusoft.gellyapp.service;

/**
 * 服务器接口地址. 服务器根地址取系统属性 gelly.server
 */
public class RequestDataManager {
	private static final String DEFAULT_SERVER = "https://203.0.113.10:28734/geely/te/";

	private static String base() {
		// Read on every call, so a property change takes effect with the next URL built.
		return System.getProperty("gelly.server", DEFAULT_SERVER);
	}

	public static String getMemberURL(String name) {
		return base() + "member/" + name;
	}

	public static String getAPPURL(String name) {
		return base() + "app/" + name;
	}

	public static String getCarURL(String name) {
		return base() + "car/" + name;
	}

	public static String getMessageURL(String name) {
		return base() + "message/" + name;
	}

	public static String getHelpURL() {
		return base() + "help";
	}
}
