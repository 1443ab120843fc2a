/*
 * Drives the message list on the main screen with synthetic touch events, then checks the result
 * both in the rendered rows and on the server. ids and unread query the server with the app's own
 * stored session, so they see what the app's requests changed. news opens the tab and waits until
 * rows are laid out; tap, swipeDelete and pull build MotionEvents at computed coordinates. count
 * leaves out headers and footers, so the loading footer is watched separately through
 * getFooterViewsCount. For zhangsan the first load shows ten rows, and scrolling to the end brings
 * the total to twelve.
 */
package com.neusoft.gellyapp;

import static android.view.MotionEvent.*;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.neusoft.gellyapp.common.UserInfor;
import com.neusoft.gellyapp.ui.MainActivity;
import com.neusoft.gellyapp.ui.news.NewsInfo;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/** Job 10: the message tab (list, paging, reading, deleting, unread badge, warning title). */
public class NewsTest extends AppTest {

	@Test
	public void listOpenAndDelete() {
		MainActivity main = login("zhangsan", "123456", false);
		ListView lv = news(main);
		assertEquals(10, count(lv));
		assertEquals("服务满意度调查", title(lv, 0));
		assertEquals("充电提醒", title(lv, 9));
		// The first row shows the unread dot and the second does not.
		assertEquals(VISIBLE, dot(lv, 0));
		assertEquals(GONE, dot(lv, 1));
		// Tapping the third row starts NewsInfo with that message's id and title.
		tap(lv, lv.getChildAt(2));
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("10", open.getStringExtra(NewsInfo.news_id));
		assertEquals("胎压异常提醒", open.getStringExtra(NewsInfo.news_title));
		// Building NewsInfo from the intent loads the message text and marks it read, which lowers
		// the server's unread count and hides the row's dot.
		NewsInfo info = Robolectric.buildActivity(NewsInfo.class, open).setup().get();
		assertEquals("检测到左后轮胎压过低，请尽快检查。", ((TextView) info.findViewById(R.id.tv_content)).getText().toString());
		waitFor(() -> unread("zhangsan") == 3);
		assertEquals(GONE, dot(lv, 2));

		// The swipe deletes the first row; afterwards the server lists ids 11 down to 1.
		swipeDelete(lv);
		confirm();
		waitForToast("删除成功！");
		assertEquals(9, count(lv));
		assertEquals("保养预约成功", title(lv, 0));
		assertEquals("11 10 9 8 7 6 5 4 3 2 1", ids());

		// Edit mode swaps the tab bar for the delete bar.
		assertTrue(titleBar(lv).findViewById(R.id.ll_right).performClick());
		assertEquals(VISIBLE, main.findViewById(R.id.rl_news_bottom).getVisibility());
		assertEquals(GONE, main.findViewById(R.id.rl_bottom).getVisibility());
		// Select-all checks every row and switches the select-all icon to rb_select.
		click(main, R.id.ll_checked);
		assertEquals(VISIBLE, row(lv, 8).findViewById(R.id.iv_check).getVisibility());
		ImageView all = main.findViewById(R.id.iv_select);
		assertTrue(shows(all.getDrawable(), R.drawable.rb_select));
		// Tapping a row in edit mode unchecks it, and the select-all icon drops back to rb_all.
		tap(lv, lv.getChildAt(0));
		assertEquals(GONE, row(lv, 0).findViewById(R.id.iv_check).getVisibility());
		assertTrue(shows(all.getDrawable(), R.drawable.rb_all));
		// Nine rows (ids 11 to 3) were listed. Deleting all but row 0 removes ids 10 to 3, which
		// leaves id 11 on screen and ids 2 and 1, never loaded into the list, on the server.
		click(main, R.id.btn_delete_news);
		confirm();
		waitFor(() -> count(lv) == 1);
		assertEquals("保养预约成功", title(lv, 0));
		assertEquals("11 2 1", ids());
		assertEquals(VISIBLE, main.findViewById(R.id.rl_bottom).getVisibility());
	}

	@Test
	public void readingAndEmptyingRefreshBadgeAndDisableEdit() {
		// The controller is kept so MainActivity can be paused and resumed around NewsInfo.
		ActivityController<MainActivity> c = openMain("lisi", "654321", false);
		MainActivity main = c.get();
		ListView lv = news(main);
		View tab = main.findViewById(R.id.iv_news);
		// The tab shows tab_news1_pre while lisi still has an unread message.
		waitFor(() -> shows(tab.getBackground(), R.drawable.tab_news1_pre));
		tap(lv, lv.getChildAt(0));
		// Paused as a real switch to NewsInfo would be; the resume below brings back the plain
		// tab_news_pre icon once nothing is unread.
		c.pause();
		Robolectric.buildActivity(NewsInfo.class, shadowOf(main).getNextStartedActivity()).setup();
		waitFor(() -> unread("lisi") == 0);
		c.resume();
		waitFor(() -> shows(tab.getBackground(), R.drawable.tab_news_pre));

		View page = titleBar(lv);
		assertTrue(page.findViewById(R.id.ll_right).performClick());
		click(main, R.id.ll_checked);
		click(main, R.id.btn_delete_news);
		confirm();
		waitForToast("删除成功！");
		// Select-all followed by delete empties lisi's list on the server.
		assertEquals("", ids());
		assertNotNull(textIn(lv, "暂无消息"));
		TextView edit = page.findViewById(R.id.tv_right);
		assertEquals("编辑", edit.getText().toString());
		// With no rows, the edit label is reset and takes the home_delete_edtor colour.
		assertEquals(main.getResources().getColor(R.color.home_delete_edtor), edit.getCurrentTextColor());
		assertTrue(page.findViewById(R.id.ll_right).performClick());
		// Tapping edit on an empty list does not open the delete bar.
		assertEquals(GONE, main.findViewById(R.id.rl_news_bottom).getVisibility());
	}

	@Test
	public void pagingEndsWith204AndPullReloadsFirstPage() {
		MainActivity main = login("zhangsan", "123456", false);
		ListView lv = news(main);
		scrollToEnd(lv);
		// Reaching the end adds the loading footer while the next page is requested.
		assertEquals(1, lv.getFooterViewsCount());
		waitFor(() -> count(lv) == 12);
		assertEquals("欢迎使用吉利车主服务", title(lv, 11));
		scrollToEnd(lv);
		// A second scroll at the end starts another request. Its answer removes the footer without
		// adding rows, and the count stays at 12.
		assertEquals(1, lv.getFooterViewsCount());
		waitFor(() -> lv.getFooterViewsCount() == 0);
		assertEquals(12, count(lv));

		pull(main, lv);
		// Pulling down reloads the first page, which resets the list to ten rows.
		waitFor(() -> count(lv) == 10);
	}

	@Test
	public void refusedLoginAgainLeavesTheListPageable() {
		MainActivity main = login("zhangsan", "123456", true);
		ListView lv = news(main);
		// A rejected session plus a wrong remembered password makes both the refresh and the new
		// login fail.
		SharedPreferencesUtil.setPrefString(UserInfor.JSESSIONID, "STALE");
		SharedPreferencesUtil.setPrefString("com.neusoft.gellyapp.ui.LoginActivity.pwd", "999999");
		pull(main, lv); // the refresh finds the session gone, and the login again is refused
		waitForToast(main.getString(R.string.netalert));
		scrollToEnd(lv);
		// After that failure, scrolling to the end still starts loading the next page.
		assertEquals("the next page loads", 1, lv.getFooterViewsCount());
	}

	@Test
	public void deleteAnsweredAfterLeavingIsIgnored() throws IOException {
		ActivityController<MainActivity> c = openMain("zhangsan", "123456", false);
		swipeDelete(news(c.get()));
		// The delete request is accepted on the held socket and left unanswered until MainActivity
		// is destroyed. The test then passes if delivering the late 200 raises nothing.
		try (ServerSocket port = holdRequests()) {
			confirm();
			Socket request = port.accept();
			c.pause().stop().destroy();
			answer(request, 200, "{\"rspHeader\":{\"status\":200,\"msg\":\"\"}}");
			shadowOf(Looper.getMainLooper()).idle(); // the answer reaches the fragment after it has left
		}
	}

	@Test
	public void expiredSessionLogsInAgainAndNetworkErrorKeepsList() {
		MainActivity main = login("zhangsan", "123456", true);
		// Set before the tab opens, so the first list request meets a rejected session and the
		// remembered login is used again.
		SharedPreferencesUtil.setPrefString(UserInfor.JSESSIONID, "STALE");
		ListView lv = news(main);
		assertEquals(10, count(lv));
		assertNotEquals("STALE", SharedPreferencesUtil.getPrefString(UserInfor.JSESSIONID, ""));
		server.stop();
		scrollToEnd(lv);
		waitForToast(main.getString(R.string.netalert));
		assertEquals(10, count(lv));
		// After the failed page request the rows are kept and the footer is removed.
		assertEquals(0, lv.getFooterViewsCount());
	}

	@Test
	public void warningPushTurnsMessageTitleRed() {
		MainActivity main = login("lisi", "654321", false);
		View bar = titleBar(news(main)).findViewById(R.id.base_rel);
		assertTrue(shows(bar.getBackground(), R.drawable.nav));
		main.sendBroadcast(new Intent("Geely.broadcast.Loginaction").putExtra("type", 3));
		// The warning broadcast switches the message title bar to nav_warnin.
		waitFor(() -> shows(bar.getBackground(), R.drawable.nav_warnin));
	}

	private static ListView news(MainActivity main) {
		click(main, R.id.rl_news);
		waitFor(() -> main.findViewById(R.id.lv_message) != null);
		ListView lv = main.findViewById(R.id.lv_message);
		// Waits until the adapter holds more than its headers and at least one child is laid out.
		waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() && lv.getChildCount() > 0);
		return lv;
	}

	/** Swipes the first row open (DOWN x=300, MOVE and UP x=0, at its middle y=50) and taps its 删除. */
	private static void swipeDelete(ListView lv) {
		View row = lv.getChildAt(0);
		for (int a : new int[] {ACTION_DOWN, ACTION_MOVE, ACTION_UP}) touch(lv, a, a == ACTION_DOWN ? 300 : 0, 50);
		tap(lv, textIn(row, "删除"));
	}

	/** A downward drag on the list's frame (the first MOVE is intercepted, the second pulls). */
	private static void pull(MainActivity main, ListView lv) {
		// Puts the list at its top before the drag. The frame is dragged at x=160 from y=20 to
		// y=420, a 400-pixel pull.
		lv.setSelection(0);
		View frame = main.findViewById(R.id.rotate_header_list_view_frame);
		for (int a : new int[] {ACTION_DOWN, ACTION_MOVE, ACTION_MOVE, ACTION_UP}) touch(frame, a, 160, a == ACTION_DOWN ? 20 : 420);
	}

	private static boolean shows(Drawable d, int res) {
		// Drawables loaded from the same resource share one ConstantState, so identity shows which
		// resource is displayed. A null drawable gives false.
		return d != null && d.getConstantState() == RuntimeEnvironment.getApplication().getDrawable(res).getConstantState();
	}

	private static int count(ListView lv) {
		// For example, an adapter count of 12 with one header and one footer gives 10 rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Scrolls the list to its last row and ends the scroll, as the fragment's OnScrollListener hears it. */
	private static void scrollToEnd(ListView lv) {
		// getCount includes headers and footers, so this selects the very last position.
		lv.setSelection(lv.getCount() - 1);
		// Lets the list lay out before the scroll callback runs.
		shadowOf(Looper.getMainLooper()).idle();
		// Reads the ListView's private listener field and reports state 0, SCROLL_STATE_IDLE, as
		// the end of a scroll.
		ReflectionHelpers.<AbsListView.OnScrollListener>getField(lv, "mOnScrollListener").onScrollStateChanged(lv, 0);
	}

	/** Row i as the list renders it. */
	private static View row(ListView lv, int i) {
		// A null convertView builds a fresh row; the header offset turns data index i into an
		// adapter position.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static String title(ListView lv, int i) {
		return ((TextView) row(lv, i).findViewById(R.id.tv_news_item_title)).getText().toString();
	}

	private static int dot(ListView lv, int i) {
		return row(lv, i).findViewById(R.id.iv_isRead).getVisibility();
	}

	private static View titleBar(View v) {
		while (v.findViewById(R.id.base_rel) == null) v = (View) v.getParent();
		return v;
	}

	private static View textIn(View v, String text) {
		// Depth-first, taking the first match in child order; returns null if no TextView shows
		// exactly this text.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		View f = null;
		for (int i = 0; f == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) f = textIn(((ViewGroup) v).getChildAt(i), text);
		return f;
	}

	private static void confirm() {
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positivebutton).performClick());
	}

	private static void touch(View v, int action, float x, float y) {
		// Idles before and after, so posted work from earlier events and from this one has run.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(View root, View target) {
		int[] r = new int[2], t = new int[2];
		root.getLocationInWindow(r);
		target.getLocationInWindow(t);
		// Maps the target's window position into the root's coordinates and aims at its centre.
		// With root at (0,100) and a 200x80 target at (20,160), x = 20 + 100 = 120 and y = 60 + 40
		// = 100.
		float x = t[0] - r[0] + target.getWidth() / 2f, y = t[1] - r[1] + target.getHeight() / 2f;
		touch(root, ACTION_DOWN, x, y);
		touch(root, ACTION_UP, x, y);
	}

	/** The ids the server lists for the app's session. */
	private static String ids() {
		StringBuilder sb = new StringBuilder();
		JsonObject body = api("message/getNotice", "{\"limit\":\"20\"}").getAsJsonObject("rspBody");
		// With no notices key the result is an empty string.
		if (body.has("notices")) for (JsonElement n : body.getAsJsonArray("notices")) sb.append(n.getAsJsonObject().get("id").getAsString()).append(' ');
		return sb.toString().trim();
	}

	private static int unread(String user) {
		return api("app/getNewsNumber", "{\"user\":\"" + user + "\"}").getAsJsonObject("rspBody").get("number").getAsInt();
	}

	/** A second request to the server, with the app's session. */
	private static JsonObject api(String route, String body) {
		// Uses the session the app currently stores, not one given by the test.
		return api(route, body, SharedPreferencesUtil.getPrefString(UserInfor.JSESSIONID, ""));
	}
}
