/*
 * Shows the home-screen car view: the total mileage, its colour and six body-panel images for the
 * hood, the trunk and the four doors. onMyViewCreated looks up the views, registers the click
 * listeners and runs the empty initData, in that order. The views keep fixed placeholder images
 * until update receives a CarStateInfor, which rewrites the mileage text and colour, hides the
 * safety icon and swaps each panel image through Glide. A tap on the check text opens
 * HomeCarPhysicalResult. View fields are set only in initView, so update must not run before the
 * view exists.
 */
package com.neusoft.gellyapp.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.jsonbean.CarStateInfor;
import com.neusoft.gellyapp.ui.BaseFragment;

/**
 * 首页车状态
 */
public class HomeCarMileageFragment extends BaseFragment implements
		OnClickListener {
	// 检测
	private TextView tv_check;

	/**
	 * tv_mile and tv_mileTxt always get the same colour, set together in update.
	 */
	private TextView tv_mile,tv_mileTxt,tv_update;

	// 车
	private ImageView iv_carMiddle, iv_safetyState,refreshs;

	// 车门
	private ImageView iv_front_cover, iv_left_back_door, iv_left_front_door,
			iv_rear_cover, iv_right_back, iv_right_front_door;

	/**
	 * Registered for clicks in initListener, but onClick has no case for its id.
	 */
	private LinearLayout ll_update;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.fragment_home_car_mileage;
	}

	@Override
	protected void onMyViewCreated(View rootView,
			@Nullable Bundle savedInstanceState) {
		// initListener relies on initView having assigned tv_check and ll_update first; the
		// reverse order would hit null fields.
		initView(rootView);
		initListener();
		initData();
	}

	/**
	 * The placeholder images set here mix open and closed states and stay until the first update
	 * call replaces each one.
	 */
	private void initView(View rootView) {
		setHideTitle();
		tv_check = (TextView) rootView.findViewById(R.id.tv_check);
		tv_mile = (TextView) rootView.findViewById(R.id.tv_mile);
		tv_mileTxt = (TextView) rootView.findViewById(R.id.tv_mileTxt);
		iv_carMiddle = (ImageView) rootView.findViewById(R.id.iv_carMiddle);
		iv_carMiddle.setImageResource(R.drawable.car_middle);
		iv_safetyState = (ImageView) rootView.findViewById(R.id.iv_safetyState);
		// update later sets this view to GONE, so the icon is visible only before the first
		// update.
		iv_safetyState
				.setBackgroundResource(R.drawable.icon_state_notclosed);

		refreshs = (ImageView) rootView.findViewById(R.id.refreshs);
		refreshs.setImageResource(R.drawable.btn_refresh_click);

		tv_update = (TextView) rootView.findViewById(R.id.tv_update);
		ll_update=(LinearLayout) rootView.findViewById(R.id.ll_update);
		iv_front_cover = (ImageView) rootView.findViewById(R.id.iv_front_cover);
		iv_front_cover.setImageResource(R.drawable.front_cover_close1);
		iv_left_back_door = (ImageView) rootView
				.findViewById(R.id.iv_left_back_door);
		iv_left_back_door.setImageResource(R.drawable.left_back_door_open1);
		iv_left_front_door = (ImageView) rootView
				.findViewById(R.id.iv_left_front_door);
		iv_left_front_door.setImageResource(R.drawable.left_front_door_open1);
		iv_rear_cover = (ImageView) rootView.findViewById(R.id.iv_rear_cover);
		iv_rear_cover.setImageResource(R.drawable.rear_cover_open1);
		iv_right_back = (ImageView) rootView.findViewById(R.id.iv_right_back);
		iv_right_back.setImageResource(R.drawable.right_back_door_open1);
		iv_right_front_door = (ImageView) rootView
				.findViewById(R.id.iv_right_front_door);
		iv_right_front_door.setImageResource(R.drawable.right_front_door_close1);
	}

	private void initListener() {
		tv_check.setOnClickListener(this);
		ll_update.setOnClickListener(this);
	}

	private void initData() {
	}



	/**
	 * Precondition: call only after onMyViewCreated, with a non-null argument, while the fragment
	 * is attached, because it writes the view fields and passes getActivity() to Glide.
	 */
	public void update(CarStateInfor mCarStateInfor) {
		//设置总里程
		if(mCarStateInfor.getTotalmileage() != null && !mCarStateInfor.getTotalmileage().equals("")){
			// The mileage string fills the home_fragment_km format, e.g. "12345" is placed into
			// that template; a null or empty value takes the else branch and shows 0 instead.
			tv_mile.setText(String.format(getString(R.string.home_fragment_km),
					mCarStateInfor.getTotalmileage()));
		}else{
			tv_mile.setText(String.format(getString(R.string.home_fragment_km),
					"0"));
		}
		//里程红色
		if(TextUtils.isEmpty(mCarStateInfor.getPercentage())){
			// A null or empty percentage counts as low and paints both texts red_warn.
			tv_mile.setTextColor(getResources().getColor(R.color.red_warn));
			tv_mileTxt.setTextColor(getResources().getColor(R.color.red_warn));
			
		}else if (Integer.parseInt(mCarStateInfor.getPercentage()) <= 20) {
			// A parsed percentage at or below 20 is also red: "20" gives red, while "21" falls to
			// the white branch.
			tv_mile.setTextColor(getResources().getColor(R.color.red_warn));
			tv_mileTxt.setTextColor(getResources().getColor(R.color.red_warn));
		} else {
			tv_mile.setTextColor(getResources().getColor(android.R.color.white));
			tv_mileTxt.setTextColor(getResources().getColor(android.R.color.white));
		}
		//车状态
		iv_safetyState.setVisibility(View.GONE);
		
		//车外壳状态
		if("2".equals(mCarStateInfor.getHoodgate())){
			// Every panel follows the same rule: exactly "2" loads the open image, and any other
			// value, including null, loads the closed one. The literal is written first so that a
			// null getter result does not throw.
			Glide.with(getActivity()).load(R.drawable.front_cover_open1).into(iv_front_cover);
		}else{
			Glide.with(getActivity()).load(R.drawable.front_cover_close1).into(iv_front_cover);
		}
		if("2".equals(mCarStateInfor.getRearLeftDoor())){
			Glide.with(getActivity()).load(R.drawable.left_back_door_open1).into(iv_left_back_door);
		}else{
			Glide.with(getActivity()).load(R.drawable.left_back_door_close1).into(iv_left_back_door);
		}
		if("2".equals(mCarStateInfor.getFrontLeftDoor())){
			Glide.with(getActivity()).load(R.drawable.left_front_door_open1).into(iv_left_front_door);
		}else{
			Glide.with(getActivity()).load(R.drawable.left_front_door_close1).into(iv_left_front_door);
		}
		if("2".equals(mCarStateInfor.getTrunk())){
			Glide.with(getActivity()).load(R.drawable.rear_cover_open1).into(iv_rear_cover);
		}else{
			Glide.with(getActivity()).load(R.drawable.rear_cover_close1).into(iv_rear_cover);
		}
		if("2".equals(mCarStateInfor.getRearRightDoor())){
			Glide.with(getActivity()).load(R.drawable.right_back_door_open1).into(iv_right_back);
		}else{
			Glide.with(getActivity()).load(R.drawable.right_back_door_close1).into(iv_right_back);
		}
		if("2".equals(mCarStateInfor.getFrontRightDoor())){
			Glide.with(getActivity()).load(R.drawable.right_front_door_open1).into(iv_right_front_door);
		}else {
			Glide.with(getActivity()).load(R.drawable.right_front_door_close1).into(iv_right_front_door);
		}
	}
	
	private String getStateCode(String code) {
		return (code.equals("1") || code.equals("2")) ? code : "1";
	}
	
	private int getCarDoorDrawable(int stateCode) {
        int drawRes = 0;
        
        switch (stateCode) {
            case 1111:
                drawRes = R.drawable.state_pic_car_safety;

                break;
            case 1112:
                drawRes = R.drawable.right_back_door_open;

                break;
            case 1121:
                drawRes = R.drawable.double_right;

                break;
            case 1122:
                drawRes = R.drawable.double_back_door_open;

                break;
            case 1211:
                drawRes = R.drawable.right_front_door_open;

                break;
            case 1212:
                drawRes = R.drawable.double_right;

                break;
            case 1221:
                drawRes = R.drawable.right_front_door_left_back_door_open;

                break;
            case 2111:
                drawRes = R.drawable.left_front_door_open;

                break;
            case 2112:
                drawRes = R.drawable.left_front_door_right_back_door_open;

                break;
            case 2121:
                drawRes = R.drawable.double_left_door_open;

                break;
            case 2211:
                drawRes = R.drawable.double_front_door_open;

                break;
            default:
                break;
        }
        
        return drawRes;
    }

	@Override
	protected void LeftTopTextClick() {

	}

	@Override
	protected void LeftTopButtonClick() {

	}

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	public void onClick(View v) {
		// Only tv_check is handled; other ids reach default and do nothing.
		switch (v.getId()) {
		case R.id.tv_check:// 点击检测
			clickCheck();
			break;

		default:
			break;
		}
	}

	// 点击体检
	private void clickCheck() {
		// Uses the hosting activity as the Intent context to open the check-result screen.
		startActivity(new Intent(getActivity(), HomeCarPhysicalResult.class));
	}
}
