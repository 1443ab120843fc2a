/*
 * A dealer-phone dialog whose mode init chooses from the saved RESCUE_PHONE preference. If a
 * number is stored, the field is read-only and OK calls callPhone with it. Otherwise the user
 * types a number, OK is enabled only while the field has text, and OK calls clickSave. Both
 * buttons cancel the dialog afterward. The dialog itself never writes the preference; saving is
 * left to the listener.
 */
package com.neusoft.gellyapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.common.UserInfor;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;
import com.mivanor.library.utils.Tool;

public class ServiceDialog extends AlertDialog implements
		View.OnClickListener {
	private Context context;

	/**
	 * Must be non-null; onClick calls it without checking.
	 */
	private CallBackListener mCallBackListener;

	public interface CallBackListener {
		void clickSave(String phone);

		void clickCancel();

		void callPhone(String phone);
	}

	private EditText et_phone;
	private TextView tv_title;
	private Button bt_cancle, bt_ok;
	/**
	 * Fixed once in init: true when a saved number exists, which sends OK to callPhone instead of
	 * clickSave.
	 */
	private boolean isCall;

	public ServiceDialog(Context context, CallBackListener mCallBackListener) {
		super(context);
		this.context = context;
		this.mCallBackListener = mCallBackListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBlurEffect();
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_service);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_phone = (EditText) findViewById(R.id.et_phone);
		bt_ok = (Button) findViewById(R.id.dialog_positivebutton);
		bt_cancle = (Button) findViewById(R.id.dialog_negativebutton);
		bt_ok.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
		String phoneString = SharedPreferencesUtil.getPrefString(
				UserInfor.RESCUE_PHONE, "");
		// For example, when nothing has been saved the preference returns "", and the dialog opens
		// in save mode.
		if (!Tool.isEmpty(phoneString)) {
			et_phone.setFocusable(false);
			bt_ok.setText("确定");
			tv_title.setText("拨打经销商电话");
			isCall = true;
		} else {
			bt_ok.setText("保存");
			tv_title.setText("设置经销商电话");
			// The watcher is attached before setText below, so setting the empty saved value fires
			// afterTextChanged at once and OK starts out disabled and in its inactive color.
			et_phone.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (Tool.isEmpty(s.toString())) {
						bt_ok.setTextColor(Color.parseColor("#bdbdbd"));
						bt_ok.setClickable(false);
					} else {
						bt_ok.setTextColor(Color.parseColor("#527CE2"));
						bt_ok.setClickable(true);
					}
				}
			});
		}
		// In call mode this shows the saved number; in save mode it sets "" and triggers the
		// watcher.
		et_phone.setText(phoneString);
		// 设置光标位置
		et_phone.setSelection(et_phone.length());
		// 允许对话框中弹出软键盘
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	protected void setBlurEffect() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = .8f;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setLayout(-1, -2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_positivebutton:
			// Either callback receives the field's current text.
			if (isCall) {
				mCallBackListener.callPhone(et_phone.getText().toString());
			} else {
				mCallBackListener.clickSave(et_phone.getText().toString());
			}
			cancel();
			break;
		case R.id.dialog_negativebutton:
			mCallBackListener.clickCancel();
			cancel();
			break;
		default:
			break;
		}
	}

}
