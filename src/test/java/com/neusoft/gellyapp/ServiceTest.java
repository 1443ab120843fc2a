/*
 * Exercises the service tab's hotline and dealer-phone dialogs. Each test logs in, switches to the
 * tab and drives the latest dialog through small helpers. An account without a dealer phone covers
 * setting one, and the result is checked both in the RESCUE_PHONE preference and by a fresh server
 * login through serverPhone. Other cases cover invalid input, a stale session with and without
 * remembered login, and a request that fails after the screen has gone.
 */
package com.neusoft.gellyapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.neusoft.gellyapp.common.UserInfor;
import com.neusoft.gellyapp.ui.LoginActivity;
import com.neusoft.gellyapp.ui.MainActivity;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

/** Job 11: the service tab's phones (the hotline; the dealer's phone: call it, or set it when there is none). */
public class ServiceTest extends AppTest {

	@Test
	public void hotlineAndDealerCalls() {
		MainActivity main = service(login("zhangsan", "123456", false));
		click(main, R.id.btn_hotline);
		ok();
		assertCall(main, "tel:400-555-0100");
		click(main, R.id.btn_distributor);
		// For an account with a dealer phone, the button offers a call.
		assertEquals("拨打经销商电话", text(R.id.tv_title));
		ok();
		assertCall(main, "tel:010-88886666");
	}

	@Test
	public void dealerPhoneSetWhenNoneThenCalled() {
		// This account has no dealer phone, so the button opens the setting dialog instead.
		MainActivity main = service(login("lisi", "654321", false));
		save(main, "0571-88880000");
		assertEquals("设置经销商电话", text(R.id.tv_title));
		ok();
		waitForToast("经销商电话设置成功");
		assertEquals("0571-88880000", SharedPreferencesUtil.getPrefString(UserInfor.RESCUE_PHONE, ""));
		assertEquals("0571-88880000", serverPhone());
		click(main, R.id.btn_distributor);
		assertEquals("拨打经销商电话", text(R.id.tv_title));
		ok();
		assertCall(main, "tel:0571-88880000");
	}

	@Test
	public void emptyOrRefusedNumberIsNotSaved() {
		MainActivity main = service(login("lisi", "654321", false));
		save(main, "");
		View button = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positivebutton);
		assertEquals("保存", ((TextView) button).getText().toString());
		// A real down and up pair goes through the button's touch handling, which posts the click;
		// idle then runs it, and the dialog must still be open afterwards.
		for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			long t = SystemClock.uptimeMillis();
			button.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 5, 5, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A non-numeric value gets past the empty check but is refused with a format toast;
		// nothing is stored locally or on the server.
		type("abc");
		ok();
		waitForToast("电话号码格式不正确");
		assertEquals("", SharedPreferencesUtil.getPrefString(UserInfor.RESCUE_PHONE, ""));
		assertEquals("", serverPhone());
	}

	@Test
	public void expiredSessionBackToLoginOrLogsInAgain() {
		MainActivity main = service(login("lisi", "654321", false));
		// An unknown session id makes the server reject the save request.
		SharedPreferencesUtil.setPrefString(UserInfor.JSESSIONID, "STALE");
		save(main, "0571-88880000");
		ok();
		// Without remembered login, the app shows the session toast and sends the user back to
		// login without saving.
		waitForToast(main.getString(R.string.session));
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", serverPhone());

		// With remembered login, the same stale session still ends in a successful save.
		main = service(login("lisi", "654321", true));
		SharedPreferencesUtil.setPrefString(UserInfor.JSESSIONID, "STALE");
		save(main, "0571-88880000");
		ok();
		waitForToast("经销商电话设置成功");
		assertEquals("0571-88880000", serverPhone());
	}

	@Test
	public void networkErrorAfterLeavingIsIgnored() throws Exception {
		ActivityController<MainActivity> c = openMain("lisi", "654321", false);
		save(service(c.get()), "0571-88880000");
		AtomicReference<Throwable> crash = new AtomicReference<>();
		// Exceptions thrown on the app's request thread land in this handler instead of escaping
		// the test.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
		// The socket from holdRequests takes the app's request and holds it unanswered until the
		// activity is destroyed.
		try (ServerSocket port = holdRequests()) {
			ok();
			Socket request = port.accept();
			c.pause().stop().destroy();
			answer(request, 500, "");
			Thread.sleep(200); // the app's request thread ends
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertNull(crash.get());
		// Running the main looper's pending work after the late failure must not throw either.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MainActivity service(MainActivity main) {
		click(main, R.id.rl_service);
		// Waits until the service fragment's views exist.
		waitFor(() -> main.findViewById(R.id.btn_distributor) != null);
		return main;
	}

	/** Opens the dealer dialog and types the number. */
	private static void save(MainActivity main, String phone) {
		click(main, R.id.btn_distributor);
		type(phone);
	}

	private static void type(String phone) {
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_phone)).setText(phone);
	}

	private static String text(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private static void ok() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.findViewById(R.id.dialog_positivebutton).performClick());
		// Each caller expects the click to be handled and the dialog dismissed; the empty-number
		// case uses touches instead, because its dialog must stay open.
		assertFalse(d.isShowing());
	}

	private static void assertCall(MainActivity main, String tel) {
		// getNextStartedActivity removes the intent it returns, so each call sees only the newest
		// start.
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(tel, call.getDataString());
	}

	/** The dealer's phone that a fresh login to the server returns. */
	private static String serverPhone() {
		// Logs in fresh as the account without a preset phone; an unset dealer phone comes back as
		// an empty string.
		return api("member/login", "{\"user\":\"lisi\",\"password\":\"654321\"}", "")
				.getAsJsonObject("rspBody").get("rescuePhone").getAsString();
	}
}
