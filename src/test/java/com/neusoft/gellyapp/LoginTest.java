/*
 * Checks login, logout, exit and session expiry by driving real activities under Robolectric, then
 * reading back both the stored preferences and the server's view of the session. Most tests start
 * from the inherited login helper and end by probing a session with serverStatus: 200 means the
 * session was still open and 401 means it had already ended. pref returns an empty string for a
 * missing key, so "absent" and "empty" are checked the same way. To force a network error, several
 * tests point the gelly.server system property at port 1 on the loopback address.
 */
package com.neusoft.gellyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.ui.LoginActivity;
import com.neusoft.gellyapp.ui.MainActivity;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** Log in (job 2), log out and exit (job 15), session expiry (job 16). */
public class LoginTest extends AppTest {
	/**
	 * Preference key prefixes: a full key is a prefix plus a field name, so U + "vin" reads
	 * "com.neusoft.gellyapp.common.UserInfo.vin".
	 */
	private static final String U = "com.neusoft.gellyapp.common.UserInfo.", L = "com.neusoft.gellyapp.ui.LoginActivity.";
	/**
	 * One day in milliseconds (86,400,000). The trailing L makes the constant a long, so 10 * DAY
	 * added to a timestamp is long arithmetic.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	@Test
	public void goodLoginOpensMainAndSavesSession() {
		// Taken before logging in so the stored expiry can be bounded from both sides.
		long before = System.currentTimeMillis();
		login("zhangsan", "123456", true);
		assertEquals("LB37624S0HX100001", pref(U + "vin"));
		assertEquals("zhangsan", pref(U + "user"));
		assertEquals("010-88886666", pref(U + "rescuePhone"));
		assertEquals("400-888-6666", pref(U + "hotline"));
		assertEquals("zhangsan", pref(L + "username"));
		assertEquals("123456", pref(L + "pwd"));
		assertTrue(SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, false));
		// time10 must be ten days after the login moment. That moment lies between before and now,
		// so with before = 1,000 the lower bound is 1,000 + 864,000,000 = 864,001,000.
		long time10 = SharedPreferencesUtil.getPrefLong(Constants.time10, 0);
		assertTrue(time10 >= before + 10 * DAY && time10 <= System.currentTimeMillis() + 10 * DAY);
		// A 200 proves the session saved above is live on the server; the probe is itself a
		// logout, so it also ends that session.
		assertEquals(200, serverStatus("member/logout", pref(U + "JSESSIONID")));
	}

	@Test
	public void loginRefusalsAndNetworkError() {
		// A fresh LoginActivity with both fields empty.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.bt_login);
		assertEquals(login.getString(R.string.login_username_null), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_userName, "zhangsan");
		click(login, R.id.bt_login);
		assertEquals(login.getString(R.string.login_password_null), ShadowToast.getTextOfLatestToast());
		// Neither refusal opened a dialog, so neither empty-field case sent a request.
		assertNull("no request", ShadowDialog.getLatestDialog());

		type(login, R.id.et_password, "999999");
		click(login, R.id.bt_login);
		// The wrong password is refused by the server: its message is toasted, the screen stays,
		// nothing is started and no session is stored.
		waitForToast("密码错误");
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", pref(U + "JSESSIONID"));

		// Nothing listens on port 1, so the correct password now fails with the network alert
		// instead of logging in.
		System.setProperty("gelly.server", "http://127.0.0.1:1/geely/te/");
		type(login, R.id.et_password, "123456");
		click(login, R.id.bt_login);
		waitForToast(login.getString(R.string.netalert));
		assertFalse(login.isFinishing());
	}

	@Test
	public void logoutEndsSessionAndReturnsToLogin() {
		MainActivity main = loggedIn(true);
		// Kept so the old session can be probed after logout.
		String session = pref(U + "JSESSIONID");
		logout(main);
		LoginActivity login = next(main, LoginActivity.class);
		// The default is true, so this passes only if the flag was actually written as false.
		assertFalse(SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, true));
		assertEquals("zhangsan", ((TextView) login.findViewById(R.id.et_userName)).getText().toString());
		// 401 shows the logout ended the old session on the server.
		assertEquals(401, serverStatus("member/logout", session));
	}

	@Test
	public void exitFinishesAndStopsTheProcess() {
		MainActivity main = loggedIn(false);
		click(main, R.id.tv_appOut);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出应用?", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
		// Allows every permission except exit. System.exit then raises a SecurityException
		// carrying the status, so the test JVM keeps running.
		SecurityManager noExit = new SecurityManager() {
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkPermission(Permission perm, Object context) {}
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		};
		// Recent JDKs throw UnsupportedOperationException here when a security manager may not be
		// installed.
		try {
			System.setSecurityManager(noExit);
		} catch (UnsupportedOperationException e) {
			return; // no way to stop System.exit safely here: the dialog is all that is checked
		}
		try {
			assertTrue(System.getSecurityManager() == noExit);
			d.findViewById(R.id.dialog_positivebutton).performClick();
			// Reached only if confirming the dialog did not call System.exit.
			fail("System.exit not called");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in every case, so later tests and the runner can exit normally.
			System.setSecurityManager(null);
		}
		// The activity was finished before the exit call.
		assertTrue(main.isFinishing());
	}

	@Test
	public void lostSessionWithRememberedLoginLogsInAgainAndRetries() {
		MainActivity main = loggedIn(true);
		// A session the server will reject, so the logout request fails for lack of a session.
		SharedPreferencesUtil.setPrefString(U + "JSESSIONID", "BOGUS");
		logout(main);
		next(main, LoginActivity.class);
		String session = pref(U + "JSESSIONID");
		// The remembered credentials logged in again, replacing the rejected session.
		assertNotEquals("BOGUS", session);
		assertEquals("the retried logout ended the new session", 401, serverStatus("member/logout", session));
		assertFalse(SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, true));
	}

	@Test
	public void logoutNetworkErrorEndsTheLoading() {
		MainActivity main = loggedIn(true);
		System.setProperty("gelly.server", "http://127.0.0.1:1/geely/te/"); // nothing listens there
		click(main, R.id.tv_logout);
		// Confirms the logout; the newest dialog after that is the loading dialog opened by the
		// request.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positivebutton).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitForToast(main.getString(R.string.netalert));
		assertFalse("closed with the error, not by its own time-out", loading.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void lostSessionWithoutRememberedLoginGoesToLogin() {
		MainActivity main = loggedIn(false);
		// No remembered login means no stored password, so the app cannot log in again by itself.
		assertEquals("the password is kept only when remembered", "", pref(L + "pwd"));
		SharedPreferencesUtil.setPrefString(U + "JSESSIONID", "BOGUS");
		logout(main);
		assertEquals(main.getString(R.string.session), ShadowToast.getTextOfLatestToast());
		next(main, LoginActivity.class);
		// No new login happened, so the rejected session is still stored.
		assertEquals("BOGUS", pref(U + "JSESSIONID"));
	}

	@Test
	public void rememberedLoginPastItsTimeAsksToLogInAgain() {
		loggedIn(true);
		// A fresh remembered login puts time10 in the future, so no expiry alert appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// One second in the past, so the next MainActivity finds the remembered login expired.
		SharedPreferencesUtil.setPrefLong(Constants.time10, System.currentTimeMillis() - 1000);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账户已过期,请重新登陆!", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the button click posted, including finishing the activity.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		next(main, LoginActivity.class);
	}

	/** Logs in and waits until the home tab has shown the car's state (the start-up requests are done). */
	private static MainActivity loggedIn(boolean remember) {
		MainActivity main = login("zhangsan", "123456", remember);
		waitFor(() -> ((TextView) main.findViewById(R.id.tv_update)).getText().toString().startsWith("更新于"));
		return main;
	}

	/** The side menu's 注销, confirmed. */
	private static void logout(MainActivity main) {
		click(main, R.id.tv_logout);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确定要注销账户?", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
		d.findViewById(R.id.dialog_positivebutton).performClick();
		// Waiting for the finish also covers the path where the app logs in again and retries
		// before leaving.
		waitFor(main::isFinishing);
	}

	private static String pref(String key) {
		// The "" default is what the tests compare against for a missing key.
		return SharedPreferencesUtil.getPrefString(key, "");
	}

	/** The rspHeader status the server gives a request made with this session. */
	private static int serverStatus(String route, String session) {
		// Sends an empty JSON body with the given session and reads rspHeader.status as an int.
		return api(route, "{}", session).getAsJsonObject("rspHeader").get("status").getAsInt();
	}
}
