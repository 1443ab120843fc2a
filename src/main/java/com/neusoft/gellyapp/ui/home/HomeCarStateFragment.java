/*
 * Shows a vehicle's status on the home screen: range text, an open-door indicator and car image, a
 * battery bar that turns red at 20 percent or below when not charging, and an alert mode with a
 * frame animation. A host calls update with a CarStateInfor each time fresh data arrives. update
 * picks the layout, colours and bar, and hands bar motion to one of three CountDownTimer
 * subclasses that share the two progress bars; each is cancelled by the others before one starts.
 * Tapping the refresh row starts the refresh animation on an icon, disables the row and asks the
 * callback fragment given to onAttachFragment for new data. The host then re-enables the row
 * through set_tv_update or setCanRefreshClick and stops the animation with clearAnimation.
 */
package com.neusoft.gellyapp.ui.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.jsonbean.CarStateInfor;
import com.neusoft.gellyapp.ui.BaseFragment;
import com.mivanor.library.utils.Tool;

/**
 * 首页车况展示
 *
 */
public class HomeCarStateFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Receiver of refresh requests, set only by onAttachFragment; a tap on the refresh row before
     * that throws NullPointerException.
     */
    private HomeCarMileageCallBack homeCarMileageCallBack;
    private TextView tv_mile, tv_update, tv_alert, tv_mileTxt;
    private LinearLayout ll_update;
    private ProgressBar probar, probar_red;
    private ImageView iv_carState, iv_car, iv_warning, iv_lightning, refreshs;
    private AnimationDrawable animationDrawable;
    private RelativeLayout layout_baterry;
    private RelativeLayout layout_baterry_red;

    /**
     * Only one of the three timers is meant to drive a bar at a time; setCharge, setShow and
     * setShowRed each cancel the others before starting their own, and onDestroy cancels all
     * three.
     */
    private TimeCountCharge mTimeCountCharge = null;
    private TimeCountShow mTimeCountShow = null;
    private TimeCountShowRed mTimeCountShowRed = null;
    private Animation operatingAnim;// 更新时刷新动画

    @Override
    protected int getCurrentLayoutID() {
        return R.layout.fragment_home_car_state;
    }

    /**
     * Runs once the view exists, so update, alertState and the click handlers all depend on the
     * fields filled here.
     */
    @Override
    protected void onMyViewCreated(View view, Bundle savedInstanceState) {
        initView(view);
        initListener();
        initData();

        // The cast requires this drawable to be an AnimationDrawable, or a ClassCastException
        // follows; alertState starts and stops the frame animation kept in animationDrawable.
        iv_warning.setImageResource(R.drawable.waringanim);
        animationDrawable = (AnimationDrawable) iv_warning.getDrawable();
    }

    private void initView(View view) {
        setHideTitle();

        tv_mile = (TextView) view.findViewById(R.id.tv_mile);
        tv_mileTxt = (TextView) view.findViewById(R.id.tv_mileTxt);
        tv_alert = (TextView) view.findViewById(R.id.tv_alert);
        iv_car = (ImageView) view.findViewById(R.id.iv_car);
        iv_carState = (ImageView) view.findViewById(R.id.iv_carState);
        iv_carState.setImageResource(R.drawable.icon_notclosed);
        iv_warning = (ImageView) view.findViewById(R.id.iv_warning);
        iv_warning.setImageResource(R.drawable.waringanim);
        refreshs = (ImageView) view.findViewById(R.id.refreshs);
        refreshs.setImageResource(R.drawable.btn_refresh_click);
        tv_update = (TextView) view.findViewById(R.id.tv_update);
        ll_update = (LinearLayout) view.findViewById(R.id.ll_update);
        probar = (ProgressBar) view.findViewById(R.id.probar);
        probar_red = (ProgressBar) view.findViewById(R.id.probar_red);
        iv_lightning = (ImageView) view.findViewById(R.id.iv_lightning);
        iv_lightning.setImageResource(R.drawable.icon_lightning);
        layout_baterry = (RelativeLayout) view
                .findViewById(R.id.layout_baterry);
        layout_baterry_red = (RelativeLayout) view
                .findViewById(R.id.layout_baterry_red);

        // 刷新动画
        operatingAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.scan_anim);
        // Linear interpolation keeps the refresh animation at a constant rate instead of easing in
        // and out.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    private void initListener() {
        iv_carState.setOnClickListener(this);
        ll_update.setOnClickListener(this);
    }

    private void initData() {

    }

    /**
     * Rebuilds the whole card from one snapshot; flag true puts the battery bar straight at the
     * percentage, false animates it up from zero. The percentage goes through Integer.parseInt, so
     * a non-numeric value throws NumberFormatException out of this method.
     */
    public void update(CarStateInfor mCarStateInfor, boolean flag) {
        // A null or empty mileage shows as "0" in the same km format rather than leaving the
        // previous text.
        if (mCarStateInfor.getMileage() != null
                && !mCarStateInfor.getMileage().equals("")) {
            tv_mile.setText(String.format(getString(R.string.home_fragment_km),
                    mCarStateInfor.getMileage()));
        } else {
            tv_mile.setText(String.format(getString(R.string.home_fragment_km),
                    "0"));
        }
        // 车门
        iv_carState.setVisibility(View.INVISIBLE);// 默认隐藏，有部位未关时显示
        // Set to 1 if any of the six parts reads "2"; together with the icon it decides between
        // car_1 and car_0, e.g. only the trunk open gives a visible icon and car_1.
        int carstate = 0;
        if ("2".equals(mCarStateInfor.getRearLeftDoor())) { // 左后门 2未关
            iv_carState.setVisibility(View.VISIBLE);
            carstate = 1;
        }
        if ("2".equals(mCarStateInfor.getFrontLeftDoor())) { // 左前
            iv_carState.setVisibility(View.VISIBLE);
            carstate = 1;
        }
        if ("2".equals(mCarStateInfor.getTrunk())) { // 行李箱
            iv_carState.setVisibility(View.VISIBLE);
            carstate = 1;
        }
        if ("2".equals(mCarStateInfor.getRearRightDoor())) { // 右后
            iv_carState.setVisibility(View.VISIBLE);
            carstate = 1;
        }
        if ("2".equals(mCarStateInfor.getFrontRightDoor())) { // 右前
            iv_carState.setVisibility(View.VISIBLE);
            carstate = 1;
        }
        if ("2".equals(mCarStateInfor.getHoodgate())) { // 引擎盖
            iv_carState.setVisibility(View.VISIBLE);
            carstate = 1;
        }
        if (carstate == 1) {
            iv_car.setBackgroundResource(R.drawable.car_1);
        } else {
            iv_car.setBackgroundResource(R.drawable.car_0);
        }
        // 电池 // 充电中
        if ("1".equals(mCarStateInfor.getChargeState())) {
            layout_baterry_red.setVisibility(View.GONE);
            layout_baterry.setVisibility(View.VISIBLE);
            setCharge();
            iv_lightning.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mCarStateInfor.getPercentage())) {
                if (Integer.parseInt(mCarStateInfor.getPercentage()) <= 20) {
                    tv_mileTxt.setText("续航里程");
                    tv_mile.setTextColor(getResources().getColor(
                            R.color.red_warn));
                    tv_mileTxt.setTextColor(getResources().getColor(
                            R.color.red_warn));
                } else {
                    tv_mileTxt.setText("续航里程");
                    tv_mile.setTextColor(getResources().getColor(
                            android.R.color.white));
                    tv_mileTxt.setTextColor(getResources().getColor(
                            android.R.color.white));
                }
            } else {
                tv_mileTxt.setText("续航里程");
                tv_mile.setTextColor(getResources().getColor(R.color.red_warn));
                tv_mileTxt.setTextColor(getResources().getColor(
                        R.color.red_warn));
            }
        } else { // 未充电
            // Stops the charging loop here because its ticks would otherwise keep overwriting
            // probar, including on the empty-percentage path where no other timer is started.
            if (mTimeCountCharge != null) {
                mTimeCountCharge.cancel();
            }
            iv_lightning.setVisibility(View.GONE);
            // Both checks guard the parse below; when they fail the else branch shows the red
            // layout and red text but leaves both bars as they were.
            if (!Tool.isEmpty(mCarStateInfor.getPercentage())
                    && mCarStateInfor.getPercentage() != null) {
                // The boundary is inclusive: 20 goes red, 21 stays white.
                if (Integer.parseInt(mCarStateInfor.getPercentage()) <= 20) {// 电量不大于20 变红色
                    layout_baterry_red.setVisibility(View.VISIBLE);
                    layout_baterry.setVisibility(View.GONE);
                    tv_mile.setTextColor(getResources().getColor(
                            R.color.red_warn));
                    tv_mileTxt.setText("          续航里程\n电量低，请及时充电");
                    tv_mileTxt.setTextColor(getResources().getColor(
                            R.color.red_warn));
                    // Zeroing first means the animated path starts from an empty bar, while the
                    // direct path overwrites it at once.
                    probar_red.setProgress(0);
                    if (!flag) {
                        // The same string parsed as a long serves as both the target and the
                        // animation length, e.g. 15 gives a 375 ms fill.
                        setShowRed(Long.parseLong(mCarStateInfor
                                .getPercentage()));
                    } else {
                        probar_red.setProgress(Integer.parseInt(mCarStateInfor
                                .getPercentage()));
                    }
                } else {
                    layout_baterry_red.setVisibility(View.GONE);
                    layout_baterry.setVisibility(View.VISIBLE);
                    tv_mile.setTextColor(getResources().getColor(
                            android.R.color.white));
                    tv_mileTxt.setText("续航里程");
                    tv_mileTxt.setTextColor(getResources().getColor(
                            android.R.color.white));
                    probar.setProgress(0);
                    if (!flag) {
                        // e.g. 60 percent animates over 1500 ms toward 60.
                        setShow(Long.parseLong(mCarStateInfor.getPercentage()));
                    } else {
                        probar.setProgress(Integer.parseInt(mCarStateInfor
                                .getPercentage()));
                    }
                }
            } else {
                layout_baterry_red.setVisibility(View.VISIBLE);
                layout_baterry.setVisibility(View.GONE);
                tv_mile.setTextColor(getResources().getColor(R.color.red_warn));
                tv_mileTxt.setTextColor(getResources().getColor(
                        R.color.red_warn));
            }
        }
    }

    /**
     * true hides the mileage texts and shows the warning text and animated icon; false reverses
     * it. Needs onMyViewCreated to have run, since animationDrawable is null until then.
     */
    public void alertState(boolean flag) {

        if (flag) {
            tv_mile.setVisibility(View.INVISIBLE);
            tv_mileTxt.setVisibility(View.INVISIBLE);
            tv_alert.setVisibility(View.VISIBLE);
            iv_warning.setVisibility(View.VISIBLE);
            animationDrawable.start();
        } else {
            tv_alert.setVisibility(View.INVISIBLE);
            tv_mile.setVisibility(View.VISIBLE);
            tv_mileTxt.setVisibility(View.VISIBLE);
            animationDrawable.stop();
            iv_warning.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void LeftTopButtonClick() {

    }

    @Override
    protected void LeftTopTextClick() {

    }

    @Override
    protected void RightTopButtonClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The row stays unclickable until the host calls set_tv_update or setCanRefreshClick,
            // so repeated taps cannot issue several update requests at once.
            case R.id.ll_update: // 点击更新车况信息
                if (operatingAnim != null) {
                    refreshs.startAnimation(operatingAnim);
                }
                ll_update.setClickable(false);
                homeCarMileageCallBack.setUpdate();
                break;
            case R.id.iv_carState:// 发送滚动广播
                // The door icon sends a broadcast with this action and no extras to whatever
                // receiver listens for it.
                Intent scroll = new Intent("com.leejz.scroll");
                getActivity().sendBroadcast(scroll);
                break;
        }
    }

    /**
     * Restarts the charging loop from scratch, cancelling the two fill timers so they do not fight
     * over the bars.
     */
    private void setCharge() {
        if (!Tool.isEmpty(mTimeCountShow)) {
            mTimeCountShow.cancel();
        }
        if (!Tool.isEmpty(mTimeCountShowRed)) {
            mTimeCountShowRed.cancel();
        }
        if (!Tool.isEmpty(mTimeCountCharge)) {
            mTimeCountCharge.cancel();
        }
        // 2500 ms at 25 ms steps gives 100 ticks, matching the 0 to 100 range computed in
        // TimeCountCharge.onTick.
        mTimeCountCharge = new TimeCountCharge(2500, 25);
        mTimeCountCharge.start();
    }

    private void setShow(long time) {
        if (!Tool.isEmpty(mTimeCountCharge)) {
            mTimeCountCharge.cancel();
        }
        if (!Tool.isEmpty(mTimeCountShowRed)) {
            mTimeCountShowRed.cancel();
        }
        if (!Tool.isEmpty(mTimeCountShow)) {
            mTimeCountShow.cancel();
        }
        // Duration is 25 ms per percent, so the tick value pre - remaining/25 climbs from 0 toward
        // pre; e.g. time 40 gives 1000 ms, and at 500 ms left the bar reads 20.
        mTimeCountShow = new TimeCountShow(time * 25, 25, time);
        mTimeCountShow.start();
    }

    private void setShowRed(long time) {
        if (!Tool.isEmpty(mTimeCountCharge)) {
            mTimeCountCharge.cancel();
        }
        if (!Tool.isEmpty(mTimeCountShow)) {
            mTimeCountShow.cancel();
        }
        if (mTimeCountShowRed != null) {
            mTimeCountShowRed.cancel();
        }
        // Same timing as setShow, but drives probar_red.
        mTimeCountShowRed = new TimeCountShowRed(time * 25, 25, time);
        mTimeCountShowRed.start();
    }

    /**
     * Endless charging animation on probar: each run fills the bar, then onFinish starts it again.
     */
    public class TimeCountCharge extends CountDownTimer {
        private long millisInFuture;
        private long countDownInterval;

        public TimeCountCharge(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.millisInFuture = millisInFuture;
            this.countDownInterval = countDownInterval;
        }

        @Override
        public void onFinish() {
            // Restarts the timer held in the field, so only a cancel from setShow, setShowRed,
            // update's non-charging branch or onDestroy ends the loop.
            mTimeCountCharge.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division: with 2500 ms left the bar is 0, with 1250 ms left it is 50, and
            // near the end it approaches 100.
            probar.setProgress((int) (100 - millisUntilFinished
                    / countDownInterval));
        }

    }

    /**
     * One-shot fill of probar up to pre, the battery percentage; onFinish does nothing, so the bar
     * keeps its last tick value.
     */
    public class TimeCountShow extends CountDownTimer {
        private long millisInFuture;
        private long countDownInterval;
        private long pre;

        public TimeCountShow(long millisInFuture, long countDownInterval,
                             long pre) {
            super(millisInFuture, countDownInterval);
            this.millisInFuture = millisInFuture;
            this.countDownInterval = countDownInterval;
            this.pre = pre;
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // e.g. pre 80 and millisInFuture 2000: 2000 ms left gives 0, 1000 ms left gives 40.
            probar.setProgress((int) (pre - millisUntilFinished
                    / countDownInterval));
        }
    }

    /**
     * Red counterpart of TimeCountShow, used for a charge of 20 or less while not charging,
     * drawing on probar_red.
     */
    public class TimeCountShowRed extends CountDownTimer {
        private long millisInFuture;
        private long countDownInterval;
        private long pre;

        public TimeCountShowRed(long millisInFuture, long countDownInterval,
                                long pre) {
            super(millisInFuture, countDownInterval);
            this.millisInFuture = millisInFuture;
            this.countDownInterval = countDownInterval;
            this.pre = pre;
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // e.g. pre 10 gives a 250 ms run, and at 125 ms left the bar reads 5.
            probar_red.setProgress((int) (pre - millisUntilFinished
                    / countDownInterval));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks that would otherwise keep updating the progress bars
        // after the fragment is destroyed.
        if (mTimeCountCharge != null) {
            mTimeCountCharge.cancel();
        }
        if (mTimeCountShow != null) {
            mTimeCountShow.cancel();
        }
        if (mTimeCountShowRed != null) {
            mTimeCountShowRed.cancel();
        }
    }

    public void onAttachFragment(Fragment fragment) { // 传入的 fragment 作为刷新回调
        // The cast throws ClassCastException if the given fragment does not implement
        // HomeCarMileageCallBack.
        homeCarMileageCallBack = (HomeCarMileageCallBack) fragment;
    }

    // 刷新车状态回调接口
    public interface HomeCarMileageCallBack {
        /**
         * Called once per tap on the refresh row; the row stays unclickable until set_tv_update or
         * setCanRefreshClick is called.
         */
        void setUpdate();
    }

    // 设置信息更新时间
    public void set_tv_update(String str) {
        // Only the text update is guarded; the row is re-enabled in either case.
        if (tv_update != null) {
            tv_update.setText(str);
        }
        ll_update.setClickable(true);
    }

    public void setCanRefreshClick() {
        // Re-enables refresh without changing the update-time text.
        ll_update.setClickable(true);
    }

    public void clearAnimation() {
        // Stops the refresh animation that onClick starts on the icon.
        refreshs.clearAnimation();
    }

}
