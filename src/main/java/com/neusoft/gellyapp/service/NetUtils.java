/*
 * Sends one HTTP request per call on a new thread. When method is 1 it sends a POST with a JSON
 * body; otherwise it uses the connection's default method with no body. The stored session id goes
 * out as a cookie. Results reach the listener on that same thread, and the connection is closed
 * once the listener returns, so onFinish must read the stream before it returns.
 */
package com.neusoft.gellyapp.service;

import com.neusoft.gellyapp.common.UserInfor;
import com.neusoft.gellyapp.utils.MyHostnameVerifier;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 异步网络请求: 在后台线程里发送 JSON, 结果交给 NetListener (在后台线程回调)
 */
public class NetUtils {
	private static final int TIMEOUT = 10000;
	private final String url;
	private final int method;// 1: POST
	/**
	 * Empty by default, so a POST sent without setRequestStr has an empty body.
	 */
	private String requestStr = "";
	private NetListener listener;

	public NetUtils(String url, int method) {
		this.url = url;
		this.method = method;
	}

	public void setRequestStr(String requestStr) {
		this.requestStr = requestStr;
	}

	public void setListense(NetListener listener) {
		this.listener = listener;
	}

	public void requestWithAsyn() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				request();
			}
		}).start();
	}

	private void request() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn instanceof HttpsURLConnection) {
				((HttpsURLConnection) conn).setHostnameVerifier(new MyHostnameVerifier());
			}
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// With no saved session, the cookie is sent with an empty value.
			conn.setRequestProperty("Cookie", "JSESSIONID=" + SharedPreferencesUtil.getPrefString(UserInfor.JSESSIONID, ""));
			if (method == 1) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(requestStr.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				listener.onFinish(conn.getInputStream());
			} else {
				listener.onError(code);
			}
		} catch (IOException | RuntimeException e) {// 非 JSON 的回复也按网络错误处理
			// Also reached when the listener's onFinish itself throws; the listener then gets
			// onError(-1) as well.
			listener.onError(-1);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
