/*
 * Checks the position tab's map by finding marker ImageViews inside R.id.map by the drawable
 * resource they were created from, and by reading the info window's title and snippet.
 * loginWithDevice grants the location permissions, can place a GPS last-known fix at LAT/LNG, and
 * logs in as zhangsan. openPosition also opens the tab and waits for the car's address. The
 * navigation tests go from marker click to the start-point dialog, then check the extras of the
 * started NavActivity intent and build it to read its route text.
 */
package com.neusoft.gellyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.ui.LoginActivity;
import com.neusoft.gellyapp.ui.MainActivity;
import com.neusoft.gellyapp.ui.position.NavActivity;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** The position tab: the car on the map with its address, charging stations near the device, navigation to them. */
public class PositionTest extends AppTest {
	/**
	 * Extras key prefix: the full key is EXTRA + "startLat", and so on.
	 */
	private static final String EXTRA = "com.neusoft.gellyapp.ui.position.NavActivity.";
	private static final String ADDRESS = "北京市东城区", FAILED = "车辆位置获取失败";
	private static final double LAT = 39.98, LNG = 116.31; // the device, in Haidian
	/**
	 * Preference keys for the car's VIN and the session.
	 */
	private static final String VIN = "com.neusoft.gellyapp.common.UserInfo.vin", SESSION = "com.neusoft.gellyapp.common.UserInfo.JSESSIONID";

	@Test
	public void carMarkerAndItsAddress() {
		MainActivity main = loginWithDevice(true, false);
		click(main, R.id.rl_position);
		waitFor(() -> ADDRESS.equals(text(main, R.id.tv_carLocation)));
		// Exactly one car marker is drawn.
		assertEquals(1, markers(main, R.drawable.icon_car_location).size());
		waitFor(() -> markers(main, R.drawable.arrows).size() == 1); // the device's own position
	}

	@Test
	public void emptyLoginAgainShowsTheFailure() throws IOException {
		MainActivity main = loginWithDevice(true, true);
		waitFor(() -> text(main, R.id.tv_update).startsWith("更新于")); // the home tab's requests are done
		loginAnswersEmpty();
		click(main, R.id.rl_position);
		waitFor(() -> FAILED.equals(text(main, R.id.tv_carLocation)));
		// The loading dialog is closed along with the failure text.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void carPositionRefusedOrUnreachableShowsFailure() {
		MainActivity main = loginWithDevice(true, false);
		SharedPreferencesUtil.setPrefString(VIN, "LB37624S4HX100003"); // not zhangsan's car: refused
		click(main, R.id.rl_position);
		waitFor(() -> FAILED.equals(text(main, R.id.tv_carLocation)));
		// A failure gives the address strip the maperror colour and draws no car marker.
		assertEquals(main.getResources().getColor(R.color.maperror), background(main));
		assertTrue(markers(main, R.drawable.icon_car_location).isEmpty());

		SharedPreferencesUtil.setPrefString(VIN, "LB37624S0HX100001");
		// The car button asks again; with zhangsan's own VIN the address and the mapok colour
		// return.
		click(main, R.id.iv_carLocation);
		waitFor(() -> ADDRESS.equals(text(main, R.id.tv_carLocation)));
		assertEquals(main.getResources().getColor(R.color.mapok), background(main));

		System.setProperty("gelly.server", "http://127.0.0.1:1/geely/te/"); // nothing listens there
		click(main, R.id.iv_carLocation);
		waitFor(() -> FAILED.equals(text(main, R.id.tv_carLocation)));
	}

	@Test
	public void lapsedSessionLogsInAgainWhenRememberedElseBackToLogin() {
		MainActivity main = loginWithDevice(true, true);
		waitFor(() -> true);
		// With a remembered login, a lapsed session is replaced by a new login, and the address
		// still appears.
		SharedPreferencesUtil.setPrefString(SESSION, "LAPSED");
		click(main, R.id.rl_position);
		waitFor(() -> ADDRESS.equals(text(main, R.id.tv_carLocation)));
		assertNotEquals("LAPSED", SharedPreferencesUtil.getPrefString(SESSION, ""));

		// Without a remembered login, the same lapse toasts the session message and returns to
		// LoginActivity.
		SharedPreferencesUtil.setPrefBoolean(Constants.isRemember, false);
		SharedPreferencesUtil.setPrefString(SESSION, "LAPSED");
		click(main, R.id.iv_carLocation);
		waitForToast(main.getString(R.string.session));
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chargingStationsOfTheDevicesCity() {
		MainActivity main = openPosition(true);
		click(main, R.id.iv_chargLocation);
		waitFor(() -> markers(main, R.drawable.icon_charge).size() == 2);
		// A TreeSet sorts the title/snippet pairs, so the order the markers are found in does not
		// matter.
		TreeSet<String> shown = new TreeSet<>();
		for (ImageView m : markers(main, R.drawable.icon_charge)) {
			assertTrue(m.performClick());
			shown.add(text(map(main), R.id.title) + "/" + text(map(main), R.id.snippet));
		}
		assertEquals("[国家电网北京王府井充电站/东城区王府井大街地下停车场, 特来电北京中关村充电站/海淀区中关村大街27号]", shown.toString());
	}

	@Test
	public void navigationFromMyPositionToAStation() {
		MainActivity main = openPosition(true);
		// The positive button starts from the device: the start is LAT/LNG and the end is the
		// station's position.
		Intent nav = stationNav(main, R.id.dialog_positivebutton, "特来电北京中关村充电站");
		assertPoints(nav, LAT, LNG, 39.9830, 116.3160);
		assertTrue(guidance(nav).startsWith("驾车导航中：全程 "));
	}

	@Test
	public void navigationFromTheCar() {
		MainActivity main = openPosition(true);
		// The negative button starts from the car, whose position is the start point.
		assertPoints(stationNav(main, R.id.dialog_negativebutton, "国家电网北京王府井充电站"), 39.90923, 116.397428, 39.9150, 116.4110);

		// The car marker's info window shows the address; navigating to it starts from the device.
		assertTrue(markers(main, R.drawable.icon_car_location).get(0).performClick());
		assertEquals(ADDRESS, text(map(main), R.id.title));
		assertEquals("确定从当前位置导航至车辆?", choose(main, R.id.dialog_positivebutton));
		Intent nav = shadowOf(main).getNextStartedActivity();
		assertPoints(nav, LAT, LNG, 39.90923, 116.397428);
		assertTrue(guidance(nav).startsWith("驾车导航中：全程 "));
	}

	@Test
	public void withoutDeviceLocationOnlyTheCarCanBeTheStart() {
		MainActivity main = loginWithDevice(false, false);
		// With no fix and GPS off, the app asks for location services, yet the car is still
		// placed.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		click(main, R.id.rl_position);
		waitForToast("请在系统设置中打开“定位服务”来允许“GEELY”确定您的位置");
		waitFor(() -> ADDRESS.equals(text(main, R.id.tv_carLocation)));

		stationNav(main, R.id.dialog_positivebutton, "国家电网北京王府井充电站");
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		assertTrue(markers(main, R.drawable.icon_car_location).get(0).performClick());
		// Cleared so the assertion below sees only a toast from this step.
		ShadowToast.reset();
		choose(main, R.id.dialog_positivebutton);
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private static MainActivity loginWithDevice(boolean located, boolean remember) {
		Application app = RuntimeEnvironment.getApplication();
		// Granted up front so the app's location request is not refused.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		if (located) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(LAT);
			l.setLongitude(LNG);
			// A last-known fix on the shadow LocationManager.
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		}
		return login("zhangsan", "123456", remember);
	}

	private static MainActivity openPosition(boolean located) {
		MainActivity main = loginWithDevice(located, false);
		click(main, R.id.rl_position);
		waitFor(() -> ADDRESS.equals(text(main, R.id.tv_carLocation)));
		return main;
	}

	/** Searches the stations, opens the named one's info window, taps 导航 and the dialog's button; returns the started intent. */
	private static Intent stationNav(MainActivity main, int button, String station) {
		click(main, R.id.iv_chargLocation);
		waitFor(() -> !markers(main, R.drawable.icon_charge).isEmpty());
		// Clicks markers until the named station's window is shown; if none matches, the check
		// below fails.
		for (ImageView m : markers(main, R.drawable.icon_charge)) {
			assertTrue(m.performClick());
			if (station.equals(text(map(main), R.id.title))) break;
		}
		assertEquals(station, text(map(main), R.id.title));
		assertEquals("请选择本次导航起始位置", choose(main, button));
		// This consumes the started intent and returns null if navigation did not start.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Taps 导航 in the shown info window, then the button of the dialog it opens; returns the dialog's text. */
	private static String choose(MainActivity main, int button) {
		assertTrue(map(main).findViewById(R.id.start_nav).performClick());
		Dialog d = ShadowDialog.getLatestDialog();
		String content = ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
		assertTrue(d.findViewById(button).performClick());
		return content;
	}

	private static void assertPoints(Intent nav, double startLat, double startLng, double endLat, double endLng) {
		assertEquals(NavActivity.class.getName(), nav.getComponent().getClassName());
		double[] expected = {startLat, startLng, endLat, endLng};
		String[] keys = {"startLat", "startlng", "endLat", "endlng"};
		// NaN as the default makes a missing extra fail. The keys are spelled as the app writes
		// them, including the lower-case "lng".
		for (int i = 0; i < 4; i++) assertEquals(keys[i], expected[i], nav.getDoubleExtra(EXTRA + keys[i], Double.NaN), 1e-9);
	}

	/** Builds NavActivity from the intent, lets it plan the route; returns what its navigation view shows. */
	private static String guidance(Intent nav) {
		ActivityController<NavActivity> c = Robolectric.buildActivity(NavActivity.class, nav).setup();
		// Waits until the navigation view's text no longer begins with "正在规划".
		waitFor(() -> !text(c.get(), R.id.navi_view).startsWith("正在规划"));
		String shown = text(c.get(), R.id.navi_view);
		c.pause().stop().destroy();
		return shown;
	}

	private static ViewGroup map(MainActivity main) {
		return main.findViewById(R.id.map);
	}

	private static List<ImageView> markers(MainActivity main, int icon) {
		List<ImageView> r = new ArrayList<>();
		ViewGroup map = map(main);
		for (int i = 0; i < map.getChildCount(); i++) {
			View v = map.getChildAt(i);
			// Robolectric's shadow records the resource a drawable was created from, which tells
			// the marker kinds apart.
			if (v instanceof ImageView && ((ImageView) v).getDrawable() != null && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == icon) r.add((ImageView) v);
		}
		return r;
	}

	private static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View in, int id) {
		View v = in.findViewById(id);
		if (v instanceof ViewGroup) v = ((ViewGroup) v).getChildAt(0); // AMapNaviView's status
		return ((TextView) v).getText().toString();
	}

	private static int background(MainActivity main) {
		// The strip's background is a ColorDrawable, so its colour can be compared with the mapok
		// and maperror resources.
		return ((ColorDrawable) main.findViewById(R.id.tv_carLocation).getBackground()).getColor();
	}
}
