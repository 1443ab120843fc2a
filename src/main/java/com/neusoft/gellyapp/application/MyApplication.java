/*
 * Keeps the running Application in a static field set in onCreate, starts the push SDK, and holds
 * the new-version apk URL that DownloadService reads.
 */
package com.neusoft.gellyapp.application;

import android.app.Application;

import com.igexin.sdk.PushManager;

public class MyApplication extends Application {
	private static MyApplication instance;
	private String apkurl;// 新版本apk下载地址

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		PushManager.getInstance().initialize(this);// 启动个推
	}

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}
}
