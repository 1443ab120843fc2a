/*
 * Tests NetUtils directly, outside any activity. call posts a body asynchronously and turns the
 * listener callback into a return value through a blocking queue: a String from
 * NetValuesUtils.dealResponseResult on onFinish, or an Integer code on onError. The tests check
 * that an HTTP error status and a refused connection both end in onError. They also check that the
 * session stored under UserInfor.JSESSIONID decides whether the server accepts a car request.
 */
package com.neusoft.gellyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.neusoft.gellyapp.common.UserInfor;
import com.neusoft.gellyapp.service.NetListener;
import com.neusoft.gellyapp.service.NetUtils;
import com.neusoft.gellyapp.service.NetValuesUtils;
import com.neusoft.gellyapp.service.RequestDataManager;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;

import org.junit.Test;

import java.io.InputStream;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The network layer every job rests on: NetUtils' error path and the session cookie.
 * (The body as UTF-8 JSON is checked on the login request in PushTest, with the client id it carries.)
 */
public class NetTest extends AppTest {

	@Test
	public void httpErrorAndRefusedConnectionGoToOnError() throws Exception {
		// An unknown method makes the server answer 404, which reaches onError as the code.
		assertEquals(404, call(RequestDataManager.getAPPURL("noSuchMethod"), "{}"));
		int closed;
		// Binding port 0 picks a free port; closing it leaves a port with no listener, so the
		// connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// Only the type is checked, because the code for a refused connection is not fixed by this
		// test.
		assertTrue(call("http://127.0.0.1:" + closed + "/geely/te/member/login", "{}") instanceof Integer);
	}

	@Test
	public void savedSessionCookieOpensSessionRequests() throws Exception {
		login("zhangsan", "123456", false);
		// The body carries the VIN of zhangsan's car, so the session from the login above is
		// accepted.
		String body = "{\"reqHeader\":{\"lang\":\"zh_cn\"},\"reqBody\":{\"vin\":\"LB37624S0HX100001\"}}";
		JsonObject ok = answer(call(RequestDataManager.getCarURL("lastposition"), body));
		assertEquals(200, ok.getAsJsonObject("rspHeader").get("status").getAsInt());
		assertEquals("116.397428", ok.getAsJsonObject("rspBody").get("longitude").getAsString());
		// With an empty stored session the same request is refused with 401.
		SharedPreferencesUtil.setPrefString(UserInfor.JSESSIONID, "");
		JsonObject refused = answer(call(RequestDataManager.getCarURL("lastposition"), body));
		assertEquals(401, refused.getAsJsonObject("rspHeader").get("status").getAsInt());
	}

	/** Posts the body with NetUtils; gives the answer's text (onFinish) or the error code (onError). */
	private static Object call(String url, String body) throws InterruptedException {
		// Filled on NetUtils' thread and read here. poll waits at most 15 seconds and returns null
		// on timeout, which fails the assertion below.
		BlockingQueue<Object> result = new LinkedBlockingQueue<>();
		NetUtils net = new NetUtils(url, 1);
		net.setRequestStr(body);
		net.setListense(new NetListener() {
			@Override
			public void onFinish(InputStream in) {
				result.add(NetValuesUtils.dealResponseResult(in));
			}

			@Override
			public void onError(int code) {
				result.add(code);
			}

			@Override
			public void onCancel() {
			}
		});
		net.requestWithAsyn();
		Object r = result.poll(15, TimeUnit.SECONDS);
		assertNotNull("no answer", r);
		return r;
	}

	private static JsonObject answer(Object text) {
		// onError codes arrive as Integer, so they are rejected here with the code shown in the
		// message.
		assertTrue("not an answer: " + text, text instanceof String);
		return JsonParser.parseString((String) text).getAsJsonObject();
	}
}
