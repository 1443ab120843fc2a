/*
 * Static helpers that build a request JSON string from a header bean and a body bean, and that
 * read a whole response stream into a String.
 */
package com.neusoft.gellyapp.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络参数处理工具类
 */
public class NetValuesUtils {
	/**
	 * 根据网络上传内容的 JavaBean获得
	 */
	public static String getParam(Object reqHeaderObject, Object reqBodyObject) {
		Gson gson = new GsonBuilder().create();
		JSONObject obj = new JSONObject();
		// Gson output is reparsed as a JSONObject. A bean that is not a JSON object, such as null,
		// throws here, so that key and any after it are left out of the returned string.
		try {
			obj.put("reqHeader", new JSONObject(gson.toJson(reqHeaderObject)
					.toString()));
			obj.put("reqBody",
					new JSONObject(gson.toJson(reqBodyObject).toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	
	/**
	 * 处理返回结果信息，获得数据的返回参数
	 */
	public static String dealResponseResult(InputStream inputStream) {
		// 处理返回参数
		String resultData = null; // 存放返回结果信息
		ByteArrayOutputStream boutput = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			// 将获得流写到内存中数据
			while ((len = inputStream.read(buffer)) != -1) {
				boutput.write(buffer, 0, len);
			}
		} catch (IOException e2) {
			e2.printStackTrace();
			boutput.reset();// 读取中断: 不把残缺的数据当作完整结果
		}
		// Bytes are decoded with the platform default charset. After a read error the buffer was
		// reset, so the result is an empty string.
		resultData = new String(boutput.toByteArray());
		return resultData;
	}
}
