package com.neusoft.gellyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.neusoft.gellyapp.dialog.DialogUtils;
import com.neusoft.gellyapp.ui.LoginActivity;
import com.neusoft.gellyapp.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import geely.server.GeelyServer;

/** Runs the app in Robolectric against the server stand-in (or the server that -Dgelly.server names). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected GeelyServer server;
	private HttpServer emptyLogin;

	@Before
	public void startServer() throws Exception {
		if (System.getProperty("gelly.server") == null) {
			server = GeelyServer.start(0);
			System.setProperty("gelly.server", "http://127.0.0.1:" + server.port() + "/geely/te/");
		}
	}

	@After
	public void stopServer() {
		DialogUtils.DismissProgressDialog(); // the loading dialog is the app's one static dialog
		if (emptyLogin != null) emptyLogin.stop(0);
		if (server != null) {
			server.stop();
			// Cleared only when this class set it, so a server given from outside stays for every
			// test.
			System.clearProperty("gelly.server");
		}
	}

	/** Idles the main looper until the condition holds (answers come on background threads). */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; ; i++) { // about ten seconds (the clock here is Robolectric's, so count)
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			// 500 rounds of a 20 ms sleep make about ten seconds; the condition is checked before
			// the assert, so a success on the last round still passes.
			assertTrue("timed out", i < 500);
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Builds the activity that this one started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The intent is checked to be non-null and for the expected class before an activity is
		// built from it.
		assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(type.getName()));
		return (T) Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Types the user name and password on a new login screen and taps 登录. */
	protected static LoginActivity signIn(String user, String pwd, boolean remember) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_userName, user);
		type(login, R.id.et_password, pwd);
		((CheckBox) login.findViewById(R.id.rbt_remember_passwords)).setChecked(remember);
		click(login, R.id.bt_login);
		return login;
	}

	/** Logs in through the login screen and builds the main screen it starts. */
	protected static ActivityController<MainActivity> openMain(String user, String pwd, boolean remember) {
		LoginActivity login = signIn(user, pwd, remember);
		waitFor(login::isFinishing);
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	protected static MainActivity login(String user, String pwd, boolean remember) {
		return openMain(user, pwd, remember).get();
	}

	/** A request of the test's own to the server with this session cookie; the whole answer. */
	protected static JsonObject api(String route, String body, String session) {
		try {
			// No method is set; setDoOutput makes HttpURLConnection send a POST. The body is
			// wrapped in reqBody.
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("gelly.server") + route).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Cookie", "JSESSIONID=" + session);
			c.getOutputStream().write(("{\"reqBody\":" + body + "}").getBytes(StandardCharsets.UTF_8));
			return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Points the app at a server of the test's own: every request finds its session gone (401), and the login again answers 200 with an empty body. */
	protected void loginAnswersEmpty() throws IOException {
		emptyLogin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		emptyLogin.createContext("/", ex -> {
			// Other routes get HTTP 200 carrying status 401 inside rspHeader.
			byte[] b = ex.getRequestURI().getPath().endsWith("member/login") ? new byte[0] : "{\"rspHeader\":{\"status\":401,\"msg\":\"\"}}".getBytes(StandardCharsets.UTF_8);
			// For HttpServer, -1 means no body at all, while 0 would mean a body of unknown
			// length.
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		emptyLogin.start();
		System.setProperty("gelly.server", "http://127.0.0.1:" + emptyLogin.getAddress().getPort() + "/geely/te/");
	}

	/** Points the app at a port of the test's own, where its next request waits, unanswered, for answer(). */
	protected static ServerSocket holdRequests() throws IOException {
		// A backlog of 1 queues a single pending request; accept gives up after 10 seconds instead
		// of hanging the test.
		ServerSocket port = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		port.setSoTimeout(10000);
		System.setProperty("gelly.server", "http://127.0.0.1:" + port.getLocalPort() + "/geely/te/");
		return port;
	}

	/** Answers a held request with this HTTP status and body; returns when the app has read it and closed the connection. */
	protected static void answer(Socket request, int status, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		request.setSoTimeout(10000);
		OutputStream out = request.getOutputStream();
		// Content-Length and Connection: close let the client read exactly b.length bytes and
		// expect the end.
		out.write(("HTTP/1.1 " + status + " X\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(b);
		out.flush();
		// Shutting down output ends the response; reading to -1 then waits for the app to close
		// its side.
		request.shutdownOutput();
		InputStream in = request.getInputStream();
		while (in.read() != -1) {} // the request, then the app's close
		request.close();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick returns false when the view has no click listener, so a dead control fails
		// here.
		assertTrue(v.performClick());
	}
}
