/*
 * Tests the sliding side menu reached from the home tab, and the in-app update it offers. The menu
 * tests log in as one of two server accounts and check the labels, the preference toggles, the
 * pages the menu opens, and how the warning broadcast hides the name and VIN. The update tests
 * register a real DownloadService instance with the Robolectric application so the app's bind
 * reaches it. They then follow the version check, the update dialog, the file written under
 * Constants.FILE_PATH and the install intent. A failed download is detected through the
 * notification it posts.
 */
package com.neusoft.gellyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gellyapp.application.MyApplication;
import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.dialog.UpdateAppDialog;
import com.neusoft.gellyapp.service.DownloadService;
import com.neusoft.gellyapp.ui.MainActivity;
import com.neusoft.gellyapp.ui.help.HelpActivity;
import com.neusoft.gellyapp.ui.home.HomeAccountSystem;
import com.neusoft.gellyapp.ui.home.HomeResponsibilityContent;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;
import com.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The side menu (user, VIN, warning, toggles, pages) and the app update it offers. */
public class MenuTest extends AppTest {
	/**
	 * The exact text the download is expected to write to disk, compared after decoding the file
	 * as UTF-8.
	 */
	private static final String APK = "Geely stand-in APK\nversionCode=2\nversionName=1.1\n";

	@Test
	public void menuShowsUserAndOpensPages() {
		MainActivity main = login("lisi", "654321", false);
		// SlidingMenu wraps the activity's content, so it is the first child of
		// android.R.id.content.
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		assertFalse(menu.isMenuShowing());
		View home = main.getSupportFragmentManager().findFragmentById(R.id.tab_content).getView();
		// performClick returns true only if a listener is attached, so this also proves the home
		// fragment's right icon is wired to the menu.
		assertTrue(home.findViewById(R.id.iv_right).performClick());
		assertTrue(menu.isMenuShowing());
		assertEquals("lisi", text(main, R.id.tv_usename));
		assertEquals("VIN:HX100002", text(main, R.id.tv_vin));
		assertEquals("V1.0", text(main, R.id.tv_updateCode));
		assertEquals(View.GONE, main.findViewById(R.id.tv_warning).getVisibility());
		main.findViewById(R.id.tb).performClick();   // on by default (the stand-in toggle has no click listener)
		// The first click turns the guard off. The default is true, so false means it was written.
		assertFalse(SharedPreferencesUtil.getPrefBoolean("isFlagGuard", true));
		main.findViewById(R.id.tb_rl_guard).performClick();
		// The guard row stores news_flag2 as true.
		assertTrue(SharedPreferencesUtil.getPrefBoolean("news_flag2", false));
		main.findViewById(R.id.tb).performClick();
		// A second click turns the guard back on.
		assertTrue(SharedPreferencesUtil.getPrefBoolean("isFlagGuard", false));
		// Each menu entry starts its own activity, which next checks and returns.
		click(main, R.id.tv_userSetting);
		next(main, HomeAccountSystem.class);
		click(main, R.id.tv_disclaimer);
		next(main, HomeResponsibilityContent.class);
		click(main, R.id.tv_help);
		HelpActivity help = next(main, HelpActivity.class);
		click(help, R.id.iv_guide_click);
		// The guide button closes the help page.
		assertTrue(help.isFinishing());
	}

	@Test
	public void warningPushHidesNameAndVin() {
		MainActivity main = login("lisi", "654321", false);
		TextView update = (TextView) main.getSupportFragmentManager().findFragmentById(R.id.first).getView().findViewById(R.id.tv_update);
		waitFor(() -> update.length() > 0);   // car/info (no warning for lisi) has answered
		// Type 3 on this broadcast raises the warning: tv_warning shows, the name and VIN hide,
		// and the warning preference is stored as true.
		main.sendBroadcast(new Intent("Geely.broadcast.Loginaction").putExtra("type", 3));
		waitFor(() -> main.findViewById(R.id.tv_warning).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.tv_usename).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_vin).getVisibility());
		assertTrue(SharedPreferencesUtil.getPrefBoolean("com.neusoft.gellyapp.common.Constants.warning", false));
		main.sendBroadcast(new Intent("Geely.broadcast.Loginaction").putExtra("type", 4));   // cleared
		waitFor(() -> main.findViewById(R.id.tv_warning).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_vin).getVisibility());
	}

	@Test
	public void updateDownloadsAndOffersInstall() throws Exception {
		MainActivity main = login("zhangsan", "123456", false);
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric does not start services on bind. Registering this instance's binder for its
		// component makes the app's bindService receive it.
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
		click(main, R.id.rl_update);
		// The version check is asynchronous, so the test polls until the newest dialog is the
		// update dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("有新版本，是否更新？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		assertTrue(dialog.findViewById(R.id.dialog_positivebutton).performClick());   // 更新
		String url = MyApplication.getInstance().getApkurl();
		// The download URL comes from the server's answer and is stored on MyApplication; it is
		// built from the test server's own port.
		assertEquals("http://127.0.0.1:" + server.port() + "/geely/te/download/geely-1.1.apk", url);
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
		// consumes the intent, so a second call would return null.
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File file = new File(Constants.FILE_PATH, "geely-1.1.apk");
		// The install intent points at the downloaded file by a file Uri.
		assertEquals(Uri.fromFile(file), install[0].getData());
		assertEquals(APK, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void updateCheckWhenCurrentOrOffline() {
		MainActivity main = login("zhangsan", "123456", false);
		// Sets the installed version code to 2, so the check reports the app as up to date and
		// shows no update dialog.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).setLongVersionCode(2);
		click(main, R.id.rl_update);
		waitForToast("您的是最新版本");
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
		// With the server stopped, a second check ends in the network alert.
		server.stop();
		click(main, R.id.rl_update);
		waitForToast(main.getString(R.string.netalert));
	}

	@Test
	public void failedDownloadNotifies() {
		Context app = RuntimeEnvironment.getApplication();
		// Points the download at none.apk, which this test expects to fail.
		MyApplication.getInstance().setApkurl("http://127.0.0.1:" + server.port() + "/geely/te/download/none.apk");
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		((DownloadService.DownloadBinder) service.onBind(null)).start();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().stream()
				.anyMatch(n -> "下载失败".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
		// A failed download offers no install.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
