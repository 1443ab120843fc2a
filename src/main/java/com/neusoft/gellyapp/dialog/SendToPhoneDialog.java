/*
 * A dimmed dialog that shows a phone number passed to the constructor and asks for confirmation.
 * OK returns that same stored number through clickOK, cancel calls clickCancel, and either button
 * then cancels the dialog.
 */
package com.neusoft.gellyapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.gellyapp.R;

public class SendToPhoneDialog extends AlertDialog implements
		View.OnClickListener {
	private Context context;

	private String phoneNum;

	/**
	 * Must be non-null; onClick uses it without checking.
	 */
	private CallBackListener mCallBackListener;

	public interface CallBackListener {
		void clickOK(String phoneNum);

		void clickCancel();
	}

	private TextView tv_phone;
	private Button bt_cancle, bt_ok;


	public SendToPhoneDialog(Context context,String phoneNum, CallBackListener mCallBackListener) {
		super(context);
		this.context = context;
		this.phoneNum=phoneNum;
		this.mCallBackListener = mCallBackListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBlurEffect();
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_send_to_phone);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		bt_ok = (Button) findViewById(R.id.dialog_positivebutton);
		bt_cancle = (Button) findViewById(R.id.dialog_negativebutton);
		bt_ok.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
		// Displayed only; clickOK receives the phoneNum field, not text read back from the view.
		tv_phone.setText(phoneNum);
		// 允许对话框中弹出软键盘
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	/**
	 * dimAmount 0.8 with FLAG_DIM_BEHIND, match-parent width and wrap-content height.
	 */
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
		// The callback runs first and cancel() runs after it.
		case R.id.dialog_positivebutton:
			mCallBackListener.clickOK(phoneNum);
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
