/*
 * Shows the help page for forgotten passwords in a WebView loaded from the help URL; the title-bar
 * left button and the back key both close it.
 */
package com.neusoft.gellyapp.ui;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.service.RequestDataManager;

public class ForgetQuestionActivity extends BaseActivity implements View.OnClickListener{
	
	private WebView wv;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_forget_question;
	}

	@Override
	public void init() {
		initView();
		initListener();
		initData();
	}
	
	private void initView(){
		this.setTitleString("如有问题");
		
		wv=(WebView)findViewById(R.id.wv_help);
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling on any certificate error stops the page from loading rather than
				// proceeding.
				handler.cancel();
			}
		});
		wv.getSettings().setJavaScriptEnabled(true);
		// Pages that do not declare a charset are decoded as GB2312.
		wv.getSettings().setDefaultTextEncodingName("gb2312"); 
		wv.loadUrl(RequestDataManager.getHelpURL());
	}
	
	private void initListener(){
	}
	
	private void initData(){
	}
	
	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
	}
	
	@Override
	protected void onBackKeyDown() {
		finish();
	}
	
	/**
	 * Implements the listener interface, but no view registers this activity, so clicks do
	 * nothing.
	 */
	public void onClick(View v) {
	}
}
