/*
 * A hotline call dialog that reuses the dialog_service layout. init fills in a fixed title and
 * number and makes the number field non-focusable so it cannot be edited. OK passes the field's
 * text to clickCall, cancel calls clickCancel, and both then cancel the dialog.
 */
package com.neusoft.gellyapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.gellyapp.R;

public class ServiceCallDialog extends AlertDialog implements
        View.OnClickListener {
    /**
     * Must be non-null; onClick calls it directly.
     */
    private CallBackListener mCallBackListener;

    public interface CallBackListener {
        void clickCall(String phone);

        void clickCancel();
    }

    private EditText et_phone;
    private TextView tv_title;
    private Button bt_cancle, bt_ok;

    public ServiceCallDialog(Context context, CallBackListener mCallBackListener) {
        super(context);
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
        bt_ok = (Button) findViewById(R.id.dialog_positivebutton);
        bt_cancle = (Button) findViewById(R.id.dialog_negativebutton);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_title.setText("拨打热线呼叫电话");
        et_phone.setText("400-555-0100");
        // The EditText cannot take focus, so the user cannot change the number and it acts as a
        // read-only display.
        et_phone.setFocusable(false);
        bt_ok.setText("确认");
        bt_ok.setOnClickListener(this);
        bt_cancle.setOnClickListener(this);
    }

    /**
     * Dims the background to 0.8 through FLAG_DIM_BEHIND; -1 and -2 mean match-parent width and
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
            case R.id.dialog_positivebutton:
                // Sends the text exactly as shown in the field, dashes included.
                mCallBackListener.clickCall(et_phone.getText().toString());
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
