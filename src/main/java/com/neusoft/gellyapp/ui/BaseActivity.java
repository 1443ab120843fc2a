/*
 * Abstract activity that wraps each subclass screen in a shared layout with a title bar whose left
 * and right areas forward clicks to abstract hooks. onCreate removes the window title, builds the
 * shell, inflates the subclass layout into its body and then calls init, so subclasses can find
 * their views there. It also gates network requests on connectivity and routes the back key to
 * onBackKeyDown. It hides the soft keyboard on outside touches and wraps the shared progress
 * dialog.
 */
package com.neusoft.gellyapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.dialog.DialogUtils;
import com.neusoft.gellyapp.dialog.ProgressBar;
import com.mivanor.library.service.Interactive;
import com.mivanor.library.service.MobileService;
import com.mivanor.library.utils.NetworkTools;
import com.mivanor.library.utils.Tool;

@SuppressLint("ResourceAsColor")
public abstract class BaseActivity extends FragmentActivity {

	private LayoutInflater inflater;
	private LinearLayout body;
	private TextView title;
	
	private TextView tv_left;
	private ImageView iv_left;
	private TextView tv_right;
	private ImageView iv_right;
	private InputMethodManager manager;
	private LinearLayout ll_left;
	private LinearLayout ll_right;
	
	private AlertDialog dialog;//信号差弹出框
	
	/**
	 * Layout resource placed in the shell's body; it is read during onCreate, before init.
	 */
	protected abstract int getCurrentLayoutID();

	/**
	 * Runs once at the end of onCreate, after both the shell and the subclass layout exist.
	 */
	public abstract void init();

	protected abstract void LeftTopButtonClick();

	protected abstract void RightTopButtonClick();
	
	/**
	 * Receives every back key press; the activity does not finish on back unless this method does
	 * so.
	 */
	protected abstract void onBackKeyDown();
	

    protected ProgressBar dialogload;
    
	protected ProgressDialog dialogLoading;

	/**
	 * Bundle passed to onCreate, kept for init and later use; it is null on a fresh start.
	 */
	protected Bundle savedInstanceState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		inflater = LayoutInflater.from(getBaseContext());
		// requestWindowFeature must run before setContentView, which initLayout calls next;
		// reversing these lines makes the framework throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initLayout();
		// init comes after initLayout so subclass code can look up views from its own layout.
		init();
	}

	private void initLayout() {
		// 设置背景，和获得键盘资源
		setContentView(R.layout.activity_base);
		manager = ((InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
		body = (LinearLayout) findViewById(R.id.body);
		// The child is inflated without a parent, so its root layout_* attributes are ignored and
		// the body's default params apply.
		body.addView(inflater.inflate(getCurrentLayoutID(), null));
		title= (TextView) findViewById(R.id.title);// 标题
		//左侧
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		iv_left= (ImageView) findViewById(R.id.iv_left);
		//右侧
		tv_right= (TextView) findViewById(R.id.tv_right);
		iv_right= (ImageView) findViewById(R.id.iv_right);
		ll_left.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LeftTopButtonClick();
			}
		});
		ll_right.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RightTopButtonClick();
			}
		});
	}
	
	/**
	 * 设置中心内容标题
	 * @param title
	 */
	public void setTitleString(String title){
		this.title.setText(title);
	}
	
	/**
	 * 隐藏右上角文字或按钮
	 */
	public void hideTopRightButton(){
		// INVISIBLE keeps the area's space in the bar, unlike GONE.
		ll_right.setVisibility(View.INVISIBLE);
	}
	
	/**
	 *隐藏左上角文字或按钮
	 */
	public void hideTopLeftButton(){
		ll_left.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 设置左上角的背景
	 */
	public void setTopLeftButtonBackGround(int res){
		// The text view is not hidden here, so earlier text stays beside the image; the text
		// setter, by contrast, hides the image.
		iv_left.setImageResource(res);
		iv_left.setVisibility(View.VISIBLE);
		ll_left.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置右上角的背景
	 */
	public void setTopRightButtonBackGround(int res){
		iv_right.setImageResource(res);
		iv_right.setVisibility(View.VISIBLE);
		ll_right.setVisibility(View.VISIBLE);
	}
	
	
	public void setHideTitle(){
		// Hides the whole included title bar, not just one side.
		findViewById(R.id.include_title).setVisibility(View.GONE);
	}
	
	/**
	 * 设置左上角的文字
	 */
	public void setTopLeftButtonText(String text){
		tv_left.setText(text);
		iv_left.setVisibility(View.GONE);
		tv_left.setVisibility(View.VISIBLE);
		ll_left.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置右上角的文字
	 */
	public void setTopRightButtonText(String text){
		tv_right.setText(text);
		tv_right.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.GONE);
		ll_right.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置右上角文字为灰色
	 */
	public void setTopRightButtonGrayColor(){
		tv_right.setTextColor(this.getResources().getColor(R.color.home_delete_edtor));
	}
	
	/**
	 * 设置右上角文字为白色
	 */
	public void setTopRightButtonWriteColor(){
		tv_right.setTextColor(this.getResources().getColor(R.color.white));
	}
	
	
	/**
	 * 设置右上角不可点击
	 */
	public void setTopRightNoClick(){
		// Only stops clicks; the look is changed separately with the gray or white color setters.
		ll_right.setClickable(false);
	}
	
	/**
	 * 设置右上角可点击
	 */
	public void setTopRightYesClick(){
		ll_right.setClickable(true);
	}
	
	public void exeRequest(int id, Object params, Interactive interact){
		// Requests go out only when the network is available. If MobileService has no instance,
		// the call is silently dropped.
		if(hasInternet()){
			if(MobileService.getInstance() != null){
				MobileService.getInstance().exeRequest(id, params, interact);
			}
		}else{

			// Offline: any progress dialog is closed first, since this request is never sent.
			DialogUtils.DismissProgressDialog();
			// When Tool.isEmpty reports the stored alert as empty, the setInternet hook handles
			// the offline case; otherwise the existing alert is shown unless it is already
			// visible.
			if(Tool.isEmpty(dialog))
			{
				setInternet();
			}else
			{
				if(!dialog.isShowing())
				{
					dialog.show();
				}
			}
		
		}
	}

	public void cancelRequest(int id){
		// Forwards the id to MobileService's cancel; it pairs with the id given to exeRequest.
		MobileService.getInstance().ReqestCancel(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { //返回键实现
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: //返回键
			onBackKeyDown();
			// Returning true consumes the back key, so the default finish never runs here.
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	/**
	 * 判断是否有网络仍至是否要设置网络
	 */
	protected boolean hasInternet(){
		boolean result = NetworkTools.isNetworkAvailable(this); //判断有无网络
		return result;
	}
	/**
	 * 无网络时的响应
	 */
	protected void setInternet(){
		//只做空方法 具体在要操作的点上从写
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) { //设置点触屏幕某点后其他地方自动消失
		// Activity.onTouchEvent only sees touches that no view consumed, so pressing empty space
		// hides the keyboard of the focused view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Both the focused view and its window token are checked because either can be null.
			if (this.getCurrentFocus() != null)
				if (this.getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
		}
		return super.onTouchEvent(event);
	}

	protected void hideSoftKeyboard() { //关闭软键盘
		InputMethodManager inputMgr = (InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (this.getCurrentFocus() != null
				&& this.getCurrentFocus().getWindowToken() != null) {
			inputMgr.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected void showSoftKeyboard() { //显示软键盘
		InputMethodManager inputMgr = (InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state, so calling this while the keyboard is up
		// hides it.
		inputMgr.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
	}
	
	@SuppressWarnings("unchecked")
	protected <T extends View> T generateFindViewById(int id){ //获得控件
		// Unchecked cast: a wrong target type fails with ClassCastException at the caller's
		// assignment, not here.
		return (T) this.findViewById(id);
	}
	
	protected void showLoadingDialog(int msgresid) { //显示下载对话框
        // Opens the shared DialogUtils progress dialog, the same one exeRequest closes when
        // offline.
        DialogUtils.startProgressDialog( this);    	
	}

	protected void dismissLoadingDialog() { //取消下载对话框
		DialogUtils.DismissProgressDialog();
	}
}
