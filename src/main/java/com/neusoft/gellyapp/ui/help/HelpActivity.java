/*
 * Shows the help fragment as the whole content view, adding it only on a fresh start because
 * recreation restores it.
 */
package com.neusoft.gellyapp.ui.help;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 帮助页
 */
public class HelpActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new Fragment_help()).commit();
		}
	}
}
