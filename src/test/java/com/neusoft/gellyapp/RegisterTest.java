/*
 * Walks the registration and password-recovery screens against the test server, reading the SMS
 * texts it records to get verification codes and new passwords. openRegister goes from login
 * through the disclaimer to the register page and keeps the disclaimer in terms. requestCode fills
 * in the mobile and VIN and extracts the code, and bind moves on to the account page once the
 * server has answered. The tests then check toasts, which activities start or finish, whether a
 * loading dialog appeared and what ends up in preferences.
 */
package com.neusoft.gellyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.ui.ForgetPwdActivity;
import com.neusoft.gellyapp.ui.ForgetPwdPhoneActivity;
import com.neusoft.gellyapp.ui.ForgetQuestionActivity;
import com.neusoft.gellyapp.ui.LoginActivity;
import com.neusoft.gellyapp.ui.RegisterActivity;
import com.neusoft.gellyapp.ui.RegisterSettingActivity;
import com.neusoft.gellyapp.ui.home.HomeResponsibilityContent;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Registration (disclaimer, code by SMS, binding, account) and the forgotten password sent by SMS. */
public class RegisterTest extends AppTest {
	/**
	 * FREE_VIN is a car that no account holds yet, so it can be bound; MOBILE is the number whose
	 * SMS the test reads.
	 */
	private static final String FREE_VIN = "LB37624S4HX100003", MOBILE = "13700001111";
	/**
	 * Kept so a test can check that the disclaimer page also finishes once registration succeeds.
	 */
	private HomeResponsibilityContent terms;

	@After
	public void stopCountdown() {
		RegisterActivity.currntTime = 0; // ends RegisterActivity's 60-second countdown thread
	}

	@Test
	public void registerBindsFreeCarAndNewAccountLogsIn() {
		RegisterActivity reg = openRegister();
		type(reg, R.id.et_code, requestCode(reg));
		RegisterSettingActivity setting = bind(reg);
		// Binding stores the VIN under car_vin before any account exists.
		assertEquals(FREE_VIN, SharedPreferencesUtil.getPrefString("car_vin", ""));
		type(setting, R.id.et_userName, "wangwu");
		type(setting, R.id.et_pwd, "pw1234");
		type(setting, R.id.et_confirm_pwd, "pw1234");
		click(setting, R.id.tv_done);
		waitForToast("注册成功");
		assertTrue(setting.isFinishing());
		// The setting page finishes at once on success; the register and disclaimer pages close
		// shortly after.
		waitFor(() -> reg.isFinishing() && terms.isFinishing());
		// The new account can sign in, and login stores the bound VIN under the user's vin key.
		LoginActivity login = signIn("wangwu", "pw1234", false);
		waitFor(login::isFinishing);
		assertEquals(FREE_VIN, SharedPreferencesUtil.getPrefString("com.neusoft.gellyapp.common.UserInfo.vin", ""));
	}

	@Test
	public void registerRefusesWrongCodeBadPasswordsAndTakenName() {
		RegisterActivity reg = openRegister();
		String code = requestCode(reg);
		// Types six digits that differ from the real code: if the SMS said 000000, 111111 is
		// typed, otherwise 000000.
		type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.tv_next);
		waitForToast("验证码错误");
		// A wrong code starts nothing and leaves the page open.
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertFalse(reg.isFinishing());

		type(reg, R.id.et_code, code);
		RegisterSettingActivity setting = bind(reg);
		type(setting, R.id.et_userName, "zhangsan");
		type(setting, R.id.et_pwd, "pw1234");
		type(setting, R.id.et_confirm_pwd, "pw1235");
		// A request would show a loading dialog that replaces this one, so the assertSame below
		// proves both errors are caught locally.
		Dialog before = ShadowDialog.getLatestDialog();
		click(setting, R.id.tv_done);
		// The mismatch is reported synchronously, so the latest toast can be read at once.
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(setting, R.id.et_pwd, "");
		click(setting, R.id.tv_done);
		// An empty password is reported even though the confirmation field still holds text.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertSame("no request (no loading dialog)", before, ShadowDialog.getLatestDialog());

		// Both fields now match, so the request goes out and only the taken name is refused, which
		// leaves both pages open.
		type(setting, R.id.et_pwd, "pw1235");
		click(setting, R.id.tv_done);
		waitForToast("用户名已存在");
		assertFalse(setting.isFinishing());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void forgottenPasswordIsReplacedBySms() throws IOException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_forgetPass);
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		type(forget, R.id.et_vin, "HX100001");
		click(forget, R.id.tv_next);
		// The phone page starts only after the server answers, so nextWhenStarted waits for it.
		ForgetPwdPhoneActivity phone = nextWhenStarted(forget, ForgetPwdPhoneActivity.class);
		// The mobile registered for this VIN is shown with its middle four digits masked.
		assertEquals("138****5678", text(phone.findViewById(R.id.tv_phone)));
		click(phone, R.id.tv_question); // 手机号已不再使用？: the help page, from the server the setting names
		WebView page = next(phone, ForgetQuestionActivity.class).findViewById(R.id.wv_help);
		String help = shadowOf(page).getLastLoadedUrl();
		// The help URL is the configured server base followed by help.
		assertEquals(System.getProperty("gelly.server") + "help", help);
		String[] decided = {null}; // a page whose certificate can't be trusted is not shown
		// The WebView client is called directly, with a handler that records which choice it made.
		shadowOf(page).getWebViewClient().onReceivedSslError(page, new SslErrorHandler() {
			@Override public void proceed() { decided[0] = "proceed"; }
			@Override public void cancel() { decided[0] = "cancel"; }
		}, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("geely", "unknown", "2026-01-01", "2027-01-01"), help));
		assertEquals("cancel", decided[0]);
		// Fetching the URL directly checks that the server really serves the help page and that
		// the page holds the hotline.
		HttpURLConnection c = (HttpURLConnection) new URL(help).openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("400-888-6666"));
		click(phone, R.id.tv_next);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirmation dialog shows the same masked number with the country code in front.
		assertEquals("+86 138****5678", text(dialog.findViewById(R.id.tv_phone)));
		assertTrue(dialog.findViewById(R.id.dialog_positivebutton).performClick());
		waitFor(() -> phone.isFinishing() && forget.isFinishing());

		// The SMS to the registered mobile carries the new password after the marker text; \w+
		// takes it up to the first non-word character.
		Matcher m = Pattern.compile("新密码为(\\w+)").matcher(String.valueOf(server.lastSms("13812345678")));
		assertTrue(server.lastSms("13812345678"), m.find());
		// The old password is now refused, and the password from the SMS signs in.
		signIn("zhangsan", "123456", false);
		waitForToast("密码错误");
		LoginActivity again = signIn("zhangsan", m.group(1), false);
		waitFor(again::isFinishing);
	}

	@Test
	public void forgottenPasswordNeedsEightKnownCharacters() {
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(forget, R.id.et_vin, "0HX100001"); // nine: a suffix the server would take
		click(forget, R.id.tv_next);
		// No loading dialog means the nine-character input was refused before any request.
		assertNull("no request (no loading dialog)", ShadowDialog.getLatestDialog());

		type(forget, R.id.et_vin, "HX100003"); // the free car: nobody registered it
		click(forget, R.id.tv_next);
		waitForToast("未找到该车辆的注册信息");
		assertNull(shadowOf(forget).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordOnLapsedSessionWithEmptyLoginAgain() throws IOException {
		// With isRemember on and the login endpoint answering empty, the test expects the failure
		// to surface as an empty-response toast on this page.
		SharedPreferencesUtil.setPrefBoolean(Constants.isRemember, true);
		loginAnswersEmpty();
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(forget, R.id.et_vin, "HX100001");
		click(forget, R.id.tv_next);
		waitForToast("返回为空");
		// The loading dialog is closed again and no page starts.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(forget).getNextStartedActivity());
	}

	/** Login → disclaimer (with agree/cancel) → agree → the register page. */
	private RegisterActivity openRegister() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_register);
		terms = next(login, HomeResponsibilityContent.class);
		// Opened from login, the disclaimer shows its bottom bar with the agree and cancel
		// buttons.
		assertEquals(View.VISIBLE, terms.findViewById(R.id.ll_bottom).getVisibility());
		click(terms, R.id.tv_ok);
		return next(terms, RegisterActivity.class);
	}

	/** Types the mobile and the free VIN, asks for a code and returns the one the SMS carries. */
	private String requestCode(RegisterActivity reg) {
		type(reg, R.id.et_account, MOBILE);
		type(reg, R.id.et_vin, FREE_VIN);
		click(reg, R.id.tv_getCode);
		waitForToast("发送成功");
		// Takes the first run of six digits in the last SMS to MOBILE; String.valueOf turns a
		// missing SMS into "null", so find fails cleanly instead of throwing.
		Matcher m = Pattern.compile("\\d{6}").matcher(String.valueOf(server.lastSms(MOBILE)));
		assertTrue(server.lastSms(MOBILE), m.find());
		return m.group();
	}

	private static RegisterSettingActivity bind(RegisterActivity reg) {
		click(reg, R.id.tv_next);
		return nextWhenStarted(reg, RegisterSettingActivity.class);
	}

	private static <T extends Activity> T nextWhenStarted(Activity from, Class<T> type) {
		// Polls until the activity has queued an intent, then next checks its target.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, type);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
