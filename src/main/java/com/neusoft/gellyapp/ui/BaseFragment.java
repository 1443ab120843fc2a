/*
 * Abstract fragment that places a subclass layout inside a shared shell with a title bar, wiring
 * the bar's clickable areas to abstract hooks. onCreateView builds the shell, and onViewCreated
 * then hands the root view to onMyViewCreated. Like the activity base, it sends requests only when
 * connected. Its setters show, hide, relabel or recolor the bar through view fields that stay null
 * until onCreateView has run.
 */
package com.neusoft.gellyapp.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.dialog.DialogUtils;
import com.mivanor.library.service.Interactive;
import com.mivanor.library.service.MobileService;
import com.mivanor.library.utils.NetworkTools;
import com.mivanor.library.utils.Tool;

public abstract class BaseFragment extends Fragment {
	public LinearLayout body;
	public TextView title;
	/**
	 * setHideTitle hides this whole bar, and setTitleBg swaps its background.
	 */
	public RelativeLayout mRelativeLayout;// 标题背景色
	public TextView tv_left;
	public TextView tv_right;
	public ImageView leftImage;
	public LinearLayout ll_left;
	public LinearLayout ll_right;

	private ImageView iv_left;
	private ImageView iv_right;
	
	private AlertDialog dialog;//信号差弹出框

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onDestroyView() { //销毁视图控件
		super.onDestroyView();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { //创建视图控件
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.activity_base_fragment,
				container, false);
		mRelativeLayout = (RelativeLayout) view.findViewById(R.id.base_rel);
		body = (LinearLayout) view.findViewById(R.id.body);
		// Subclass content goes into body without a parent, so its root layout_* attributes are
		// ignored.
		body.addView(inflater.inflate(getCurrentLayoutID(), null));
		ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
		ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		title = (TextView) view.findViewById(R.id.title);
		ll_left.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LeftTopTextClick();
			}
		});
		
		ll_right.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LeftTopButtonClick();
			}
		});
		
		// Taps on the right image go to RightTopButtonClick.
		iv_right.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RightTopButtonClick();
			}
		});
		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) { //视图显示
		super.onViewCreated(view, savedInstanceState);
		// Subclass setup runs here, after onCreateView, so every shell view field is already
		// assigned.
		onMyViewCreated(view, savedInstanceState);
	}

	public void refulashView() { //刷新视图
		System.out.println("refulashView");
	}

	protected abstract int getCurrentLayoutID();

	protected abstract void onMyViewCreated(View view, Bundle savedInstanceState);

	protected abstract void LeftTopButtonClick();

	protected abstract void LeftTopTextClick();

	protected abstract void RightTopButtonClick();

	/**
	 * Same gate as the activity's exeRequest: a request goes out only when connected, and if
	 * MobileService has no instance the call is dropped.
	 */
	public void exeRequest(int id, Object params, Interactive interact) {
		if(hasInternet()){
			if(MobileService.getInstance() != null){
				MobileService.getInstance().exeRequest(id, params, interact);
			}
		}else{
			// Offline: the progress dialog is closed. setInternet(false) then runs unless
			// Tool.isEmpty reports the stored alert as non-empty, in which case that alert is
			// shown if hidden.
			DialogUtils.DismissProgressDialog();
			if(Tool.isEmpty(dialog))
			{
				setInternet(false);
			}else
			{
				if(!dialog.isShowing()){
				dialog.show();
				}
			}
		}
	
	}

	public void cancelRequest(int id) {
		MobileService.getInstance().ReqestCancel(id);
	}
	
	/**
	 * frag判断是否有网络仍至是否要设置网络
	 */
	protected boolean hasInternet(){
		// Uses the host activity as context, which getActivity supplies only while the fragment is
		// attached.
		boolean result = NetworkTools.isNetworkAvailable(getActivity());
		return result;
	}
	/**
	 * 无网络时的响应
	 */
	protected void setInternet(boolean firstPage){
		//只做空方法 具体在要操作的点上从写
	}
	@Override
	public void onDestroy() { //销毁对象
		super.onDestroy();
	}

	public void setTitleBg(boolean isWarning) { //设置driving（isWarning）当时是否有报警，标题的背景图也会变
		if (isWarning) {
			mRelativeLayout.setBackgroundResource(R.drawable.nav_warnin);
		} else {
			mRelativeLayout.setBackgroundResource(R.drawable.nav);
		}
	}
	
	public void setHideTitle(){
		mRelativeLayout.setVisibility(View.GONE);
	}

	public void setTitleString(String str) { //修改标题
		title.setText(str);
	}

	public void setTitleRight(String str) { //修改标题右侧背景字
		// Also makes the right area visible, since hideTopRightButton may have hidden it.
		ll_right.setVisibility(View.VISIBLE);
		tv_right.setText(str);
	}
	
	public void setTitleRightClick(boolean isclick){ //修改标题右侧按键是否可以点击
		// Only the text color changes; the right area still receives clicks either way.
		if(isclick){
			tv_right.setTextColor(this.getResources().getColor(R.color.white));
		}else{
			tv_right.setTextColor(this.getResources().getColor(R.color.home_delete_edtor));
		}
		
	}

	/**
	 * 隐藏右上角文字或按钮
	 */
	public void hideTopRightButton() {
		ll_right.setVisibility(View.INVISIBLE);
	}

	/**
	 * 隐藏左上角文字或按钮
	 */
	public void hideTopLeftButton() {
		ll_left.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示左上角文字或按钮
	 */
	public void showTopLeftButton() {
		ll_left.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置左上角的背景
	 */
	public void setTopLeftButtonBackGround(int res) {
		// The left text is left unchanged; only the image and its container are made visible.
		iv_left.setImageResource(res);
		iv_left.setVisibility(View.VISIBLE);
		ll_left.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右上角的背景
	 */
	public void setTopRightButtonBackGround(int res) {
		iv_right.setImageResource(res);
		iv_right.setVisibility(View.VISIBLE);
		ll_right.setVisibility(View.VISIBLE);
	}
}
