/*
 * Decides the first screen on launch. While the isFirst preference is unset or true, a guide
 * fragment fills the content view. Otherwise the welcome layout shows for two seconds, then the
 * next runnable opens the main or login screen and finishes. onDestroy removes that pending
 * runnable, so leaving early starts neither screen.
 */
package com.neusoft.gellyapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.guidepage.fragment_w4;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;

/**
 * 启动页：首次打开显示引导页，否则闪屏后进入主页或登录页
 */
public class WelcomeActivity extends FragmentActivity {

	private Handler handler = new Handler();

	private Runnable next = new Runnable() {
		@Override
		public void run() {
			if (SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, false)) {
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
			} else {
				startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SharedPreferencesUtil.getPrefBoolean(Constants.isFirst, true)) {
			// This runs only on a fresh start, because after recreation the fragment manager
			// restores the guide fragment itself and adding it again would stack a second copy.
			if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction()
						.add(android.R.id.content, new fragment_w4()).commit();
			}
		} else {
			setContentView(R.layout.activity_welcome);
			handler.postDelayed(next, 2000);
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(next);
		super.onDestroy();
	}
}
