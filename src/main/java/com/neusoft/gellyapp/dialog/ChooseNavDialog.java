/*
 * A dimmed confirm dialog using dialog_choose_nav, with its message and both button labels given
 * to the constructor. The texts are held in fields until onCreate, where setBlurEffect styles the
 * window and init binds them. Each button click calls its CallBackListener method and then cancels
 * the dialog.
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

public class ChooseNavDialog extends AlertDialog implements
		View.OnClickListener {
	private Context context;

	private String title, okString,cancelString;

	/**
	 * Must be non-null; onClick calls it without checking.
	 */
	private CallBackListener mCallBackListener;

	public interface CallBackListener {
		void clickOK();
		void clickCancel();
	}

	private TextView tv_content;
	private Button bt_cancle, bt_ok;

	public ChooseNavDialog(Context context, String title, String okString,String cancelString,
			CallBackListener mCallBackListener) {
		super(context);
		this.context = context;
		this.mCallBackListener = mCallBackListener;
		this.title = title;
		this.okString = okString;
		this.cancelString=cancelString;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBlurEffect();
		init();
	}
	
	private void init() {
		setContentView(R.layout.dialog_choose_nav);

		bt_ok = (Button) findViewById(R.id.dialog_positivebutton);
		bt_cancle = (Button) findViewById(R.id.dialog_negativebutton);
		tv_content = (TextView) findViewById(R.id.tv_content);

		tv_content.setText(title);
		bt_ok.setText(okString);
		bt_cancle.setText(cancelString);

		bt_ok.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
	}

	/**
	 * FLAG_DIM_BEHIND makes dimAmount 0.8 take effect; -1 and -2 give match-parent width and
	 * wrap-content height.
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
		// The callback runs before cancel(), while the dialog is still showing.
		case R.id.dialog_positivebutton:
			mCallBackListener.clickOK();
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
