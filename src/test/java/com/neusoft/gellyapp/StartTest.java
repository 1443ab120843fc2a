/*
 * Runs the launcher flow. The welcome activity first shows the guide, a click opens it again as
 * the splash, and after two seconds of looper time the login screen starts. show prints each
 * screen's visible text to standard output, so a test run shows what was on screen.
 */
package com.neusoft.gellyapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gellyapp.ui.LoginActivity;
import com.neusoft.gellyapp.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The start: the launcher shows the guide page on a first run, then the splash, then the login screen. */
public class StartTest extends AppTest {

	@Test
	public void guidePageThenSplashThenLogin() {
		WelcomeActivity guide = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show(guide);
		click(guide, R.id.iv_guide_click);
		WelcomeActivity splash = next(guide, WelcomeActivity.class);
		show(splash);
		// Nothing starts before the delay has run out.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		LoginActivity login = next(splash, LoginActivity.class);
		show(login);
		assertEquals(View.VISIBLE, login.findViewById(R.id.bt_login).getVisibility());
	}

	private static void show(Activity a) {
		StringBuilder sb = new StringBuilder(a.getClass().getSimpleName() + ":");
		texts(a.getWindow().getDecorView(), sb);
		System.out.println(sb);
	}

	private static void texts(View v, StringBuilder sb) {
		// An invisible view hides its whole subtree, so the walk stops there.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
	}
}
