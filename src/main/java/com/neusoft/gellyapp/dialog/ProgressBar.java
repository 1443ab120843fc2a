/*
 * A full-screen, non-cancelable loading dialog that shows a frame-flipping animation and times out
 * after 10 seconds. Each show() that actually opens the dialog increments id and starts a Timer.
 * When the timer fires, and the dialog is still showing under the same id, it posts r to
 * dialoghandler; r dismisses the dialog and notifies DialogTimeOverListener unless Back was
 * pressed. dismiss() cancels the timer and clears isback.
 */
package com.neusoft.gellyapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ViewFlipper;

import com.neusoft.gellyapp.R;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressBar extends Dialog {
    private ViewFlipper flipperView;
    /**
     * Set by the Back key; it suppresses the timeout callback until the next dismiss() resets it.
     */
    private boolean isback = false;
    DialogTimeOverListener l;
    DialogBackListener backl;
    /**
     * Bound to the looper of the thread that builds the dialog; the timer thread posts r here so
     * that dismiss() runs on that thread.
     */
    Handler dialoghandler = new Handler();
    private Timer timer = null;
    Runnable r = new Runnable() {
        @Override
        public void run() {
            if (!isback) {
                dismiss();
                if (l != null) {
                    l.DialogTimeOver();
                }
            }

        }
    };
    /**
     * Generation counter. For example, a show gives id 1, the dialog is dismissed, and a second
     * show gives id 2; a stale task from the first timer then compares 2 with 1 and does nothing.
     */
    private int id;// 定时器id

    public ProgressBar(Context context) {
        super(context, R.style.dialog_fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        initView();
        // Back therefore does not close the dialog by default; onKeyDown still records it and
        // informs DialogBackListener.
        setCancelable(false);
    }

    private void initView() {
        flipperView = (ViewFlipper) findViewById(R.id.logindialog_view_flipper);
        // 80 ms per frame.
        flipperView.setFlipInterval(80);
        flipperView.startFlipping();
    }

    /**
     * 设置一个10秒的超时定时器
     *
     * @param id
     */
    private void SetDialogTimer(final int id) {
        // true makes the timer thread a daemon thread; the task runs on it, not on the UI thread.
        timer = new Timer(true);
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                if (ProgressBar.this.isShowing() && ProgressBar.this.id == id) {
                    dialoghandler.post(r);
                }
            }
        };
        timer.schedule(task, 10000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("ProgressBar", "key_back");
            isback = true;
            if (backl != null) {
                backl.DialogBack();
            }
        }
        // The key still goes to the default handling, which does not close the dialog because it
        // is non-cancelable.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        // Only a show that actually opens the dialog starts a timer, so calling it again while
        // visible adds no second timeout.
        if (!isShowing()) {
            SetDialogTimer(++id);
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // The timer is still null before the first show().
        if (timer != null) {
            timer.cancel();
        }
        this.isback = false;
        if (isShowing()) {
            super.dismiss();
        }
    }


    public void setDialogTimeOverListener(DialogTimeOverListener l) {
        this.l = l;
    }

    public void setDialogBackListener(DialogBackListener backl) {
        this.backl = backl;
    }

    public interface DialogTimeOverListener {
        void DialogTimeOver();
    }

    public interface DialogBackListener {
        void DialogBack();
    }

}
