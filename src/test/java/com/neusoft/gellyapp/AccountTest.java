package com.neusoft.gellyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.ui.LoginActivity;
import com.neusoft.gellyapp.ui.home.HomeAccountSystem;
import com.neusoft.gellyapp.ui.home.HomeSetDealerPhone;
import com.neusoft.gellyapp.ui.home.HomeSetPwd;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screen: change the password, set the dealer's (rescue) phone. */
public class AccountTest extends AppTest {
	/**
	 * Preference keys the app stores under; the tests read and write them directly to check or
	 * force state.
	 */
	private static final String PWD = "com.neusoft.gellyapp.ui.LoginActivity.pwd";
	private static final String RESCUE = "com.neusoft.gellyapp.common.UserInfo.rescuePhone";
	private static final String SESSION = "com.neusoft.gellyapp.common.UserInfo.JSESSIONID";

	@Test
	public void changedPasswordIsSavedAndLogsIn() {
		signIn("zhangsan", "123456");
		// The arguments are the old password, the new one and its confirmation.
		HomeSetPwd set = fill(openSetPwd(), "123456", "abc789", "abc789");
		click(set, R.id.tv_save);
		waitForToast("修改成功");
		assertTrue(set.isFinishing());
		assertEquals("abc789", SharedPreferencesUtil.getPrefString(PWD, ""));
		signIn("zhangsan", "abc789");
	}

	@Test
	public void changePasswordRefusesUnequalNewOnesAndWrongOldOne() {
		signIn("zhangsan", "123456");
		HomeSetPwd set = fill(openSetPwd(), "123456", "abc789", "abc780");
		// Any request shows the loading dialog, so an unchanged latest dialog proves nothing was
		// sent.
		Dialog before = ShadowDialog.getLatestDialog();
		click(set, R.id.tv_save);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		assertSame("no request (no loading dialog)", before, ShadowDialog.getLatestDialog());

		fill(set, "654321", "abc789", "abc789");
		click(set, R.id.tv_save);
		waitForToast("原密码错误");
		assertFalse(set.isFinishing());
		assertEquals("123456", SharedPreferencesUtil.getPrefString(PWD, ""));
	}

	@Test
	public void changePasswordOnLapsedSession() {
		signIn("zhangsan", "123456");
		// An unknown session makes the server answer as expired; with remember off, the app must
		// not log in again by itself.
		SharedPreferencesUtil.setPrefString(SESSION, "LAPSED");
		SharedPreferencesUtil.setPrefBoolean(Constants.isRemember, false);
		HomeSetPwd set = fill(openSetPwd(), "123456", "abc789", "abc789");
		click(set, R.id.tv_save);
		// not remembered: back to the login screen
		waitForToast(set.getString(R.string.session));
		next(set, LoginActivity.class);
		assertTrue(set.isFinishing());

		// remembered: logs in again with the saved password, then retries
		SharedPreferencesUtil.setPrefBoolean(Constants.isRemember, true);
		// Nothing in the test has replaced the lapsed session, so this save first needs the log-in
		// again with the saved password.
		HomeSetPwd again = fill(openSetPwd(), "123456", "abc789", "abc789");
		click(again, R.id.tv_save);
		waitForToast("修改成功");
		assertEquals("abc789", SharedPreferencesUtil.getPrefString(PWD, ""));
		signIn("zhangsan", "abc789");
	}

	@Test
	public void dealerPhoneIsSavedOnServer() {
		signIn("zhangsan", "123456");
		HomeSetDealerPhone dp = openDealerPhone();
		assertEquals("010-88886666", text(dp, R.id.et_dealer_hone));
		// The first tap switches to editing (label 保存); the second saves and the label returns to
		// 编辑.
		click(dp, R.id.ll_right);
		assertEquals("保存", text(dp, R.id.tv_right));
		type(dp, R.id.et_dealer_hone, "021-55556666");
		click(dp, R.id.ll_right);
		waitForToast("经销商电话设置成功");
		assertEquals("编辑", text(dp, R.id.tv_right));

		// Clearing the stored phone before signing in again proves the new number came back from
		// the server, not from the local save.
		SharedPreferencesUtil.setPrefString(RESCUE, "");
		signIn("zhangsan", "123456");
		assertEquals("021-55556666", SharedPreferencesUtil.getPrefString(RESCUE, ""));
	}

	@Test
	public void dealerPhoneRefusesEmptyAndMalformed() {
		signIn("zhangsan", "123456");
		HomeSetDealerPhone dp = openDealerPhone();
		click(dp, R.id.ll_right);
		type(dp, R.id.et_dealer_hone, "");
		click(dp, R.id.ll_right);
		// The empty number is refused at once; the malformed one is refused only after waiting,
		// yet the stored phone stays unchanged.
		assertEquals("经销商电话不能为空", ShadowToast.getTextOfLatestToast());
		type(dp, R.id.et_dealer_hone, "dealer");
		click(dp, R.id.ll_right);
		waitForToast("电话号码格式不正确");
		assertEquals("010-88886666", SharedPreferencesUtil.getPrefString(RESCUE, ""));
	}

	private static HomeSetPwd openSetPwd() {
		HomeAccountSystem account = Robolectric.buildActivity(HomeAccountSystem.class).setup().get();
		click(account, R.id.tv_change_pwd);
		return next(account, HomeSetPwd.class);
	}

	private static HomeSetDealerPhone openDealerPhone() {
		HomeAccountSystem account = Robolectric.buildActivity(HomeAccountSystem.class).setup().get();
		click(account, R.id.tv_dealers_phone);
		return next(account, HomeSetDealerPhone.class);
	}

	private static HomeSetPwd fill(HomeSetPwd set, String old, String pwd, String again) {
		type(set, R.id.et_pwdOld, old);
		type(set, R.id.et_new_pwd, pwd);
		type(set, R.id.et_confirm_new_pwd, again);
		return set;
	}

	/** Logs in through the login screen, remembered (without opening the main screen), and waits until it is done. */
	private static void signIn(String user, String pwd) {
		// Remember is true, so the password is stored and later sessions can log in again.
		waitFor(signIn(user, pwd, true)::isFinishing);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
