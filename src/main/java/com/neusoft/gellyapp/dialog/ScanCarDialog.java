/*
 * A dimmed scan dialog that plays scan_anim on iv_scan while a worker thread counts progress from
 * 0 to 100, then opens HomeCarPhysicalResult. The worker sleeps 100 ms per step and sends a what=0
 * message carrying the count under Constants.RESULT. The handler writes that count into
 * tv_progress. After the loop, a what=1 message starts the result activity and cancels the dialog,
 * but only while it is still showing. The cancel text stops the animation and closes the dialog,
 * so a later what=1 opens nothing.
 */
package com.neusoft.gellyapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.ui.home.HomeCarPhysicalResult;

public class ScanCarDialog extends AlertDialog implements
        View.OnClickListener {
    private Context mContext;
    private TextView tv_cancelScan, tv_progress;
    private ImageView iv_scan;

    /**
     * Created without a Looper, so it handles messages on the thread that constructed the dialog;
     * views are updated only there, never from the worker thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // For example, a message carrying 42 sets the text to "42".
                    tv_progress.setText(msg.getData().getInt(Constants.RESULT)
                            + "");
                    break;
                case 1:
                    // Guards against the user having cancelled the scan before the count finished.
                    if (isShowing()) {
                        mContext.startActivity(new Intent(mContext,
                                HomeCarPhysicalResult.class));
                        ScanCarDialog.this.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    public ScanCarDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBlurEffect();
        init();
    }

    protected void setBlurEffect() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        // Slightly darker than the 0.8 used by the other dialogs; FLAG_DIM_BEHIND is needed for it
        // to apply.
        lp.dimAmount = .9f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setLayout(-1, -2);
    }

    private void init() {
        setContentView(R.layout.dialog_scan_car);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_cancelScan = (TextView) findViewById(R.id.tv_cancelScan);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);

        tv_cancelScan.setOnClickListener(this);

        Animation operatingAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.scan_anim);
        // A linear interpolator keeps the animation speed constant.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            iv_scan.startAnimation(operatingAnim);
        }

        // 耗时任务处理，放在子线程中
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 101 steps of 100 ms each, about 10.1 s in total before the result message. An
                // interruption is printed and the loop moves on to the next step.
                for (int i = 0; i <= 100; i++) {
                    try {
                        Thread.sleep(100);
                        // 在handler消息处理中显示处理进度，结束后跳转到检测结果
                        Message message = new Message();
                        message.what = 0;
                        // 消息中带数据
                        Bundle data = new Bundle();
                        data.putInt(Constants.RESULT, i);
                        message.setData(data);
                        handler.sendMessage(message);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Sent only after the loop ends, so the result screen follows the final progress
                // value of 100.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancelScan:
                iv_scan.clearAnimation();
                cancel();
                break;
            default:
                break;
        }
    }


}
