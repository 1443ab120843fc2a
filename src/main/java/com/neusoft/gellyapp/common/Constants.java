/*
 * App-wide constants: activity request codes for picking, shooting and cropping images, storage
 * folders, a list page size, server response markers, Intent or Bundle keys and preference key
 * names.
 */
package com.neusoft.gellyapp.common;

import android.os.Environment;

/**
 *
 * 全局变量
 *
 */
public class Constants {
	public static final int REQUEST_CODE_IMAGE_LOCAL = 11;/*本地图片*/
	public static final int REQUEST_CODE_IMAGE_CAMERA = 12;/*相机拍照*/
	public static final int REQUEST_CODE_CROP_IMAGE = 13;/*裁剪图片*/
	/**
	 * Evaluated once when the class loads; PHOTO_PATH and FILE_PATH are built from it at that
	 * moment, so reassigning CACHE_PATH later leaves both of them pointing at the old folder.
	 */
	public static String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gelly/";/*文件保存路径*/
	public static String PHOTO_PATH = CACHE_PATH + "photo/";/*图片路径*/
	public static String FILE_PATH = CACHE_PATH + "file/";/*普通文件保存路径*/
	
	public static final String PAGENUM = "10";/*列表分页条款*/
	public static final String QUERRY = "rspBody";/*接口返回新参数*/
	/**
	 * Response codes are compared against these values: 200 marks a successful request and 401 an
	 * expired login.
	 */
	public static final int RESULTZERO = 200;/*接口请求成功标识*/
	public static final int RESULT_F = 401; /*登录失效*/
	public static final String ERROR = "com.neusoft.gellyapp.common.Constants.error";
	/**
	 * ScanCarDialog uses this as the Bundle key for its 0–100 progress value.
	 */
	public static final String RESULT = "com.neusoft.gellyapp.common.Constants.result";
    public static final String WARNING = "com.neusoft.gellyapp.common.Constants.warning";
    public static final String BROADCAST_PERMISSION = "com.neusoft.gellyapp.permission.BROADCAST";/*应用内广播只收本应用(同签名)发出的*/
    
    public static String isFirst = "isfirst";/*是否第一次打开*/
    public static String isRemember = "isRemember";/*是否记住密码*/
    public static String time10 = "time10";/*重发验证码的过期时间*/
}
