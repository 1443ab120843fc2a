/*
 * Drives the app's push handling from outside. Each test puts a message on the broadcast that the
 * app's push receiver listens for, then checks notifications, preferences, broadcasts and screen
 * state. The client-id test works differently: it waits for startup to store the id, points the
 * app at a local recording server and checks that login sends the id along with the typed
 * credentials. The ids the tests expect are 3 for type 1, 4 for type 2, 5 for type 3 and 7 for
 * type 9; id 6 is checked to stay empty after type 4 while the guard is off.
 */
package com.neusoft.gellyapp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.ui.BaseFragment;
import com.neusoft.gellyapp.ui.LoginActivity;
import com.neusoft.gellyapp.ui.MainActivity;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

/** Job 17: push messages (Getui): the client id, and the four kinds of pushed message. */
public class PushTest extends AppTest {
	/**
	 * Preference key under which the app keeps the push client id; reading it with a default of ""
	 * makes an absent id show up as empty.
	 */
	private static final String CLIENT_ID = "com.neusoft.gellyapp.common.UserInfo.clientid";

	@Test
	public void startSavesClientIdAndLoginSendsItAsUtf8Json() throws Exception {
		// Startup stores the id asynchronously, so the test waits for a non-empty value before
		// keeping it for the final comparison.
		waitFor(() -> !SharedPreferencesUtil.getPrefString(CLIENT_ID, "").isEmpty());
		String cid = SharedPreferencesUtil.getPrefString(CLIENT_ID, "");
		// a server that records the login request (and answers 500: the login screen says the network failed)
		AtomicReference<String[]> got = new AtomicReference<>();
		// Port 0 lets the system pick a free port, which is read back from getAddress to build the
		// base URL.
		HttpServer rec = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		rec.createContext("/", ex -> {
			got.set(new String[] {ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst("Content-Type"),
					new String(ex.getRequestBody().readAllBytes(), UTF_8)});
			// A length of -1 sends the 500 with no body at all.
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		rec.start();
		// The app builds its request URLs from this property, so the login request arrives at this
		// base path plus member/login.
		System.setProperty("gelly.server", "http://127.0.0.1:" + rec.getAddress().getPort() + "/geely/te/");
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			type(login, R.id.et_userName, "张三");
			type(login, R.id.et_password, "密码1");
			click(login, R.id.bt_login);
			// The toast shows that the request has finished; the recorded array is read only after
			// that.
			waitForToast(login.getString(R.string.netalert));
		} finally {
			// Stopping in finally frees the port even when the toast never appears.
			rec.stop(0);
		}
		assertEquals("/geely/te/member/login", got.get()[0]);
		// startsWith lets a charset parameter follow the media type.
		assertTrue(got.get()[1], got.get()[1].startsWith("application/json"));
		// The fields sit inside a reqBody object; the Chinese name and password check that the
		// body survives UTF-8 encoding unchanged.
		JsonObject body = JsonParser.parseString(got.get()[2]).getAsJsonObject().getAsJsonObject("reqBody");
		assertEquals("张三", body.get("user").getAsString());
		assertEquals("密码1", body.get("password").getAsString());
		assertEquals(cid, body.get("clientId").getAsString());
	}

	@Test
	public void carMessageAndNoticeBecomeNotificationsOpeningMain() {
		push("1", "车辆消息", "车门未锁");
		push("9", "公告", "新版本发布");
		assertNotification(3, "车辆消息", "车门未锁", MainActivity.class);
		assertNotification(7, "公告", "新版本发布", MainActivity.class);
	}

	@Test
	public void loginOnOtherDeviceNotifiesAndSendsUserToLogin() {
		// With the third argument true, isRemember ends up set, as the next line confirms, so its
		// later clearing can be checked.
		MainActivity main = login("zhangsan", "123456", true);
		assertTrue(SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, false));
		push("2", "下线通知", "您的账号已在其他设备登录");
		assertNotification(4, "下线通知", "您的账号已在其他设备登录", LoginActivity.class);
		// Because the default is true, this passes only if false was actually stored, not merely
		// absent.
		assertFalse(SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, true));
		Intent base = null;
		// Keeps the last broadcast with this action; if none was sent, base stays null and the
		// next line fails.
		for (Intent i : shadowOf(app()).getBroadcastIntents()) if ("Geely.broadcast.Loginbaseaction".equals(i.getAction())) base = i;
		assertEquals("您的账号已在其他设备登录", base.getStringExtra("content"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您的账号已在其他设备登录", shadowOf(dialog).getMessage().toString());
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Confirming the dialog finishes MainActivity and starts the login screen, which next then
		// checks.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(main::isFinishing);
		next(main, LoginActivity.class);
	}

	@Test
	public void warningMarksTabsAndNotifiesOnlyWhileGuardIsOn() {
		MainActivity main = login("lisi", "654321", false); // lisi's car has no warning
		// Visiting every tab makes each fragment exist so assertTitles can read its title bar;
		// ending on home returns to the first tab.
		for (int tab : new int[] {R.id.rl_position, R.id.rl_service, R.id.rl_news, R.id.rl_home}) click(main, tab);
		// Waits until the home tab shows its update time before the title backgrounds are checked.
		waitFor(() -> ((TextView) main.findViewById(R.id.tv_update)).getText().toString().startsWith("更新于"));
		assertTitles(main, R.drawable.nav);

		push("3", "车辆报警", "胎压异常");
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_warning).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_usename).getVisibility());
		assertTrue(SharedPreferencesUtil.getPrefBoolean(Constants.WARNING, false));
		assertTitles(main, R.drawable.nav_warnin);
		assertNotification(5, "车辆报警", "胎压异常", LoginActivity.class);

		main.findViewById(R.id.tb).performClick(); // the side menu's guard switch, on by default
		// The default of true again means the switch must have written false.
		assertFalse(SharedPreferencesUtil.getPrefBoolean("isFlagGuard", true));
		// Type 4 clears the alarm state in the views, the preference and every title bar, but with
		// the guard off no notification with id 6 appears.
		push("4", "报警解除", "胎压正常");
		assertEquals(View.GONE, main.findViewById(R.id.tv_warning).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_usename).getVisibility());
		assertFalse(SharedPreferencesUtil.getPrefBoolean(Constants.WARNING, true));
		assertTitles(main, R.drawable.nav);
		assertNull(shadowOf(nm()).getNotification(6));
	}

	@Test
	public void payloadThatIsNoMessageIsIgnored() {
		// One payload is not JSON and the other is JSON without a type; neither may post anything.
		for (String payload : new String[] {"系统维护", "{\"title\":\"公告\"}"}) push(payload);
		assertTrue(shadowOf(nm()).getAllNotifications().isEmpty());
	}

	private static void push(String type, String title, String content) {
		// Values are spliced in without escaping, so titles and contents must hold no quote or
		// backslash.
		push("{\"type\":\"" + type + "\",\"title\":\"" + title + "\",\"content\":\"" + content + "\"}");
	}

	/** Delivers a pass-through message as the Getui SDK does, and lets the app handle it. */
	private static void push(String payload) {
		Bundle b = new Bundle();
		// The payload travels as UTF-8 bytes inside the bundle, next to the action code and the
		// task and message ids.
		b.putInt("action", 10001);
		b.putString("taskid", "t1");
		b.putString("messageid", "m1");
		b.putByteArray("payload", payload.getBytes(UTF_8));
		// setPackage limits delivery to the app's own receivers.
		app().sendBroadcast(new Intent("com.igexin.sdk.action.gellyapp").setPackage(app().getPackageName()).putExtras(b));
		// The condition is true at once; the checks that follow push rely on the broadcast having
		// been handled by the time this returns.
		waitFor(() -> true);
	}

	private static void assertNotification(int id, String title, String text, Class<?> opens) {
		Notification n = shadowOf(nm()).getNotification(id);
		assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Compares the class that the notification's PendingIntent would start, read from its
		// saved intent.
		assertEquals(opens.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	private static void assertTitles(MainActivity main, int drawable) {
		for (String tab : new String[] {"mHomeFragment", "mPositionFragment", "mServiceFragment", "mNewsFragment"}) {
			// Private fragment fields are read by name, so these strings must match MainActivity's
			// field names.
			BaseFragment f = ReflectionHelpers.getField(main, tab);
			// getCreatedFromResId tells which drawable the title bar's background was built from;
			// the field name serves as the failure message.
			assertEquals(tab, drawable, shadowOf(f.mRelativeLayout.getBackground()).getCreatedFromResId());
		}
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static NotificationManager nm() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
