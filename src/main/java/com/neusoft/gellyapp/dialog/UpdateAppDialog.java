/*
 * Shows a two-button confirm dialog and reports the user's choice through AppCallBackListener. The
 * constructor only stores the strings and the listener. onCreate then dims the window behind the
 * dialog, and init inflates dialog_basicapp, fills in the texts and sends both button clicks to
 * onClick. Each click calls the listener and then cancels the dialog, so the listener must be
 * non-null before the user can tap.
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

public class UpdateAppDialog extends AlertDialog implements View.OnClickListener {

    //回调接口
    private AppCallBackListener mCallBackListener;
    //上下文
    private Context context;

    //ok按钮，cancel按钮
    private Button bt_ok, bt_cancle;
    //内容
    private TextView tv_content;

    //title，OK按钮字符串，取消按钮字符串
    private String title, okString, cancelString;

    /**
     * Nothing is inflated here: the strings are applied in init when onCreate runs, and with no
     * setters they can only be given at construction.
     */
    public UpdateAppDialog(Context context, String title, String okString, String cancelString, AppCallBackListener mCallBackListener) {
        super(context);
        this.context = context;
        this.mCallBackListener = mCallBackListener;
        this.title = title;
        this.okString = okString;
        this.cancelString = cancelString;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化模糊度
        setBlurEffect();
        //初始化控件
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        // The title argument goes into the content TextView, since this code has no separate title
        // view; a null string leaves that view empty.
        setContentView(R.layout.dialog_basicapp);
        //获取控件
        bt_ok = (Button) this.findViewById(R.id.dialog_positivebutton);
        bt_cancle = (Button) this.findViewById(R.id.dialog_negativebutton);
        tv_content = (TextView) this.findViewById(R.id.tv_content);

        //设置控件
        tv_content.setText(title);
        bt_ok.setText(okString);
        bt_cancle.setText(cancelString);



        //添加监听
        bt_ok.setOnClickListener(this);
        bt_cancle.setOnClickListener(this);

    }

    /**
     * 只让模糊框模糊背后的碎片，其他的区域不受到影响
     */
    protected void setBlurEffect() {
        //alpha：完全不透明
        //dimAmount：背景的模糊度
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        // Alpha 1 keeps the dialog fully opaque, and a dim amount of 0.8 darkens everything behind
        // it once FLAG_DIM_BEHIND is added; the width then fills the screen and the height wraps
        // the content.
        lp.dimAmount = 0.8f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_positivebutton:
                //点击确定
                mCallBackListener.clickOK();
                // The listener runs before cancel(), so it still sees the dialog open; a click
                // from any other view id falls to the default branch and does nothing.
                this.cancel();
                break;
            case R.id.dialog_negativebutton:
                //点击取消
                mCallBackListener.clickCancel();
                this.cancel();
                break;
            default:

                break;
        }
    }

    /**
     * 回调接口
     */
    public interface AppCallBackListener {
        public void clickOK();

        public void clickCancel();

    }
}
