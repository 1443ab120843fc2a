/*
 * Shows a disclaimer screen. When started with STATE_BOTTOM true, it reveals an accept/cancel bar:
 * accept opens RegisterActivity and leaves this screen open, cancel closes it. A CLOSE_TAG
 * broadcast from a sender holding BROADCAST_PERMISSION finishes the screen. The static instance
 * points to the current screen.
 */
package com.neusoft.gellyapp.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.ui.BaseActivity;
import com.neusoft.gellyapp.ui.RegisterActivity;

public class HomeResponsibilityContent extends BaseActivity implements View.OnClickListener
{
	
	private LinearLayout ll_bottom;
	private TextView tv_ok;
	private TextView tv_cancel;
	/**
	 * Intent extra key; true shows the accept/cancel bar.
	 */
	public static final String STATE_BOTTOM = "com.neusoft.gellyapp.ui.home.HomeResponsibilityContent.state_bottom";
	/**
	 * Broadcast action that finishes this screen.
	 */
	public static final String CLOSE_TAG = "com.neusoft.gellyapp.ui.HomeResponsibilityContent.closetag";
	
	/**
	 * Set at the end of init. onDestroy clears it only while it still refers to the screen being
	 * destroyed, so an older screen going away does not null a newer one.
	 */
	public static HomeResponsibilityContent instance = null;
	
	@Override
	protected int getCurrentLayoutID()
	{
		return R.layout.activity_home_responsibility_content;
	}
	
	@Override
	public void init()
	{
		initView();
		initListener();
		initData();
		instance = this;
	}
	
	private void initView()
	{
		setTitleString("免责声明");
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		
		// Without the extra (false by default), the bar keeps whatever visibility the layout gives
		// it.
		if (getIntent().getBooleanExtra(STATE_BOTTOM, false))
		{
			ll_bottom.setVisibility(View.VISIBLE);
		}
	}
	
	private void initListener()
	{
		tv_ok.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		
	}
	
	private void initData()
	{
		initBroadCast();
	}
	
	@Override
	protected void LeftTopButtonClick()
	{
		finish();
	}
	
	@Override
	protected void RightTopButtonClick()
	{
		
	}
	
	/**
	 * The back key behaves like the top-left button and just finishes the screen.
	 */
	@Override
	protected void onBackKeyDown()
	{
		LeftTopButtonClick();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_ok:
				clickOK();
				break;
			case R.id.tv_cancel:
				finish();
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Starts registration without finishing, so the disclaimer stays underneath until back, cancel
	 * or the close broadcast.
	 */
	private void clickOK()
	{
		Intent intent = new Intent();
		intent.setClass(this, RegisterActivity.class);
		startActivity(intent);
	}
	
	/***************************************************************************************************
	 * 监听广播
	 ***************************************************************************************************/
	private CloseBroadCastReceiver mCloseBroadCastReceiver;
	
	private void initBroadCast()
	{
		mCloseBroadCastReceiver = new CloseBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter(CLOSE_TAG);
		registerReceiver(mCloseBroadCastReceiver, intentFilter, Constants.BROADCAST_PERMISSION, null);
	}
	
	public class CloseBroadCastReceiver extends BroadcastReceiver
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			finish();
		}
		
	}
	
	/**
	 * Unregisters the receiver that init registered, before the base class tears the activity
	 * down.
	 */
	@Override
	protected void onDestroy()
	{
		(this).unregisterReceiver(mCloseBroadCastReceiver);
		if (instance == this)
		{
			instance = null;
		}
		
		super.onDestroy();
	}
}
