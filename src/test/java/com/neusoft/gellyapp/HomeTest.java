package com.neusoft.gellyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neusoft.gellyapp.ui.LoginActivity;
import com.neusoft.gellyapp.ui.MainActivity;
import com.neusoft.gellyapp.ui.home.HomeCarPhysicalResult;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

/** The home tab: car state from car/info (two pages, refresh, warning) and the car check from car/warning. */
public class HomeTest extends AppTest {
	private static final String SESSION = "com.neusoft.gellyapp.common.UserInfo.JSESSIONID";

	@Test
	public void homeShowsCarStateAndRefreshes() {
		MainActivity main = login("zhangsan", "123456", false);
		View state = page(main, R.id.first), doors = page(main, R.id.second);
		TextView update = (TextView) state.findViewById(R.id.tv_update);
		// The text stays empty until the car/info answer arrives.
		waitFor(() -> update.length() > 0);
		// Advances the Robolectric clock two seconds so delayed work posted after the answer runs
		// before the state is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("更新于 2024-05-20 08:30:15", update.getText().toString());
		assertEquals("186km", text(state, R.id.tv_mile));
		assertEquals(72, ((ProgressBar) state.findViewById(R.id.probar)).getProgress());
		assertEquals(View.GONE, state.findViewById(R.id.layout_baterry_red).getVisibility());
		assertEquals(View.GONE, state.findViewById(R.id.iv_lightning).getVisibility());
		assertEquals(View.INVISIBLE, state.findViewById(R.id.iv_carState).getVisibility());
		assertEquals(View.VISIBLE, state.findViewById(R.id.tv_alert).getVisibility());   // a tyre fault
		assertEquals(View.INVISIBLE, state.findViewById(R.id.tv_mile).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_warning).getVisibility()); // MainActivity.setWarning
		assertEquals("12580km", text(doors, R.id.tv_mile));
		assertEquals(R.drawable.left_back_door_close1, shown(doors, R.id.iv_left_back_door));
		// Cleared so the next wait sees the refreshed answer, not the earlier text.
		update.setText("");
		assertTrue(state.findViewById(R.id.ll_update).performClick());
		waitFor(() -> update.length() > 0);
		assertEquals("更新于 2024-05-20 08:30:15", update.getText().toString());
	}

	@Test
	public void chargingCarWithOpenDoor() {
		MainActivity main = login("lisi", "654321", false);
		View state = page(main, R.id.first), doors = page(main, R.id.second);
		waitFor(() -> ((TextView) state.findViewById(R.id.tv_update)).length() > 0);
		assertEquals("42km", text(state, R.id.tv_mile));
		assertEquals(main.getResources().getColor(R.color.red_warn), ((TextView) state.findViewById(R.id.tv_mile)).getCurrentTextColor());
		assertEquals(View.VISIBLE, state.findViewById(R.id.iv_lightning).getVisibility());
		assertEquals(View.VISIBLE, state.findViewById(R.id.layout_baterry).getVisibility());
		assertEquals(View.INVISIBLE, state.findViewById(R.id.tv_alert).getVisibility());
		assertEquals(R.drawable.left_back_door_open1, shown(doors, R.id.iv_left_back_door));
		assertEquals(R.drawable.left_front_door_close1, shown(doors, R.id.iv_left_front_door));
		// The doors page stays hidden until something scrolls to it.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.second).getVisibility());
		assertEquals(View.VISIBLE, state.findViewById(R.id.iv_carState).getVisibility());
		assertTrue(state.findViewById(R.id.iv_carState).performClick());  // the open-door icon scrolls to the doors page
		waitFor(() -> main.findViewById(R.id.second).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.first).getVisibility());
	}

	@Test
	public void dragSwitchesPagesPastThreshold() {
		MainActivity main = login("lisi", "654321", false);
		View drag = main.findViewById(R.id.draglayout), second = main.findViewById(R.id.second);
		// A 30 px move does not switch pages and a 100 px move does, so the threshold lies between
		// them.
		drag(drag, 400, 370);   // too short
		assertEquals(View.INVISIBLE, second.getVisibility());
		drag(drag, 400, 300);   // up
		assertEquals(View.VISIBLE, second.getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.first).getVisibility());
		// Dragging up again on the doors page keeps it shown.
		drag(drag, 300, 250);   // up again: stays
		assertEquals(View.VISIBLE, second.getVisibility());
		drag(drag, 300, 400);   // down
		assertEquals(View.INVISIBLE, second.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.first).getVisibility());
	}

	@Test
	public void lostSessionOnRefresh() {
		MainActivity main = login("lisi", "654321", false);    // not remembered: back to the login screen
		View state = page(main, R.id.first);
		waitFor(() -> ((TextView) state.findViewById(R.id.tv_update)).length() > 0);
		// An unknown session makes the refresh come back as expired.
		SharedPreferencesUtil.setPrefString(SESSION, "gone");
		state.findViewById(R.id.ll_update).performClick();
		waitFor(main::isFinishing);
		assertEquals(main.getString(R.string.session), ShadowToast.getTextOfLatestToast());
		next(main, LoginActivity.class);

		MainActivity again = login("zhangsan", "123456", true);   // remembered: logs in again, then reloads
		View state2 = page(again, R.id.first);
		TextView update = (TextView) state2.findViewById(R.id.tv_update);
		waitFor(() -> update.length() > 0);
		SharedPreferencesUtil.setPrefString(SESSION, "gone");
		update.setText("");
		state2.findViewById(R.id.ll_update).performClick();
		waitFor(() -> update.length() > 0);
		// The log-in again stored a fresh session in place of "gone".
		assertNotEquals("gone", SharedPreferencesUtil.getPrefString(SESSION, ""));
		// With the server stopped, the refresh can only fail on the network.
		server.stop();   // no server: a network alert
		state2.findViewById(R.id.ll_update).performClick();
		waitForToast(main.getString(R.string.netalert));
	}

	@Test
	public void emptyLoginAgainEndsTheLoading() throws IOException {
		MainActivity main = login("zhangsan", "123456", true);
		View state = page(main, R.id.first);
		waitFor(() -> ((TextView) state.findViewById(R.id.tv_update)).length() > 0);
		// From here every request is refused for its session and the log-in again answers empty;
		// the loading dialog must still close.
		loginAnswersEmpty();
		assertTrue(state.findViewById(R.id.ll_update).performClick());
		waitForToast("返回为空");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void closedCarCheckNoLongerAnswersTheLoginElsewhereNotice() {
		MainActivity main = login("zhangsan", "123456", false);
		assertTrue(page(main, R.id.second).findViewById(R.id.tv_check).performClick());
		// Taken through destroy so the check screen should no longer react to broadcasts.
		Robolectric.buildActivity(HomeCarPhysicalResult.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
		main.sendBroadcast(new Intent("Geely.broadcast.Loginbaseaction").putExtra("content", "您的账号已在其他设备登录"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void carCheckListsSystemsWithStatus() {
		MainActivity main = login("zhangsan", "123456", false);
		assertTrue(page(main, R.id.second).findViewById(R.id.tv_check).performClick());
		HomeCarPhysicalResult check = next(main, HomeCarPhysicalResult.class);
		ExpandableListView list = (ExpandableListView) check.findViewById(R.id.lv_physical_examination);
		// Waiting for the first title too, not only five rows, ensures the rows hold the answer's
		// data.
		waitFor(() -> layout(list) == 5 && "动力电池系统".equals(text(list.getChildAt(0), R.id.txt_group)));
		String[] titles = {"动力电池系统", "驱动电机系统", "制动系统", "轮胎气压", "车身电器"};
		int[] colors = {R.color.home_physical_green, R.color.home_physical_green, R.color.yellow_warn, R.color.red_warn, R.color.home_physical_green};
		int[] icons = {R.drawable.list_icon_healthy, R.drawable.list_icon_healthy, R.drawable.warning_o, R.drawable.list_icon_warning, R.drawable.list_icon_healthy};
		for (int i = 0; i < 5; i++) {
			View g = list.getChildAt(i);
			assertEquals(titles[i], text(g, R.id.txt_group));
			assertEquals(check.getResources().getColor(colors[i]), ((TextView) g.findViewById(R.id.txt_group)).getCurrentTextColor());
			assertEquals(icons[i], res(g, R.id.iv_alert));
		}
		list.expandGroup(3);   // the tyres: group row 3, its 4 children at 4..7, then group 4
		// Five groups plus the tyres' four children make 9 rows.
		assertEquals(9, layout(list));
		assertEquals(R.drawable.list_btn_cbb_pre, res(list.getChildAt(3), R.id.group_indicator));
		assertEquals("左前轮胎压", text(list.getChildAt(4), R.id.tv_title));
		// Row 6 is the third tyre child (rows 4 to 7), the left rear one.
		View fault = list.getChildAt(6);
		assertEquals("左后轮胎压过低（150kPa）", text(fault, R.id.tv_title));
		assertEquals(check.getResources().getColor(R.color.red_warn), ((TextView) fault.findViewById(R.id.tv_title)).getCurrentTextColor());
		assertEquals(R.drawable.list_icon_warning, res(fault, R.id.iv_alert));
		assertEquals(View.GONE, fault.findViewById(R.id.tv_warning).getVisibility());
		assertTrue(fault.performClick());   // a fault row opens its advice
		// Laid out again and the row fetched anew, since the click changes what the list shows.
		layout(list);
		fault = list.getChildAt(6);
		assertEquals(View.VISIBLE, fault.findViewById(R.id.tv_warning).getVisibility());
		assertEquals("请立即靠边停车检查轮胎，并就近充气或更换备胎", text(fault, R.id.tv_warning));
		assertEquals(View.GONE, list.getChildAt(4).findViewById(R.id.iv_icon).getVisibility());   // a fine row has no opener
	}

	private static View page(MainActivity main, int id) {
		return main.getSupportFragmentManager().findFragmentById(id).getView();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int res(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int layout(View v) {
		// A ListView creates rows only when measured and laid out; getChildCount counts only the
		// rows laid out.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 2000);
		return ((android.view.ViewGroup) v).getChildCount();
	}

	/** The drawable resource Glide was asked to show in this view (Glide cannot finish decoding under Robolectric on Java 17, so the view shows nothing to compare). */
	private static int shown(View page, int id) {
		try {
			// Glide keeps its request in the view tag; reading its private field model depends on
			// that field name.
			Object request = page.findViewById(id).getTag();
			Field model = request.getClass().getDeclaredField("model");
			model.setAccessible(true);
			return (Integer) model.get(request);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void drag(View v, float fromY, float toY) {
		// All events share the down time t and come 10 ms apart, with one move at the midpoint,
		// e.g. 400 then 350 then 300.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
