package com.neusoft.gellyapp.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.application.MyApplication;
import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.common.UserInfor;
import com.neusoft.gellyapp.dialog.AppDialog;
import com.neusoft.gellyapp.dialog.AppDialog.CallBackListener;
import com.neusoft.gellyapp.dialog.DialogUtils;
import com.neusoft.gellyapp.dialog.UpdateAppDialog;
import com.neusoft.gellyapp.dialog.UpdateAppDialog.AppCallBackListener;
import com.neusoft.gellyapp.jsonbean.ReqResult;
import com.neusoft.gellyapp.jsonbean.ReqUserInfor;
import com.neusoft.gellyapp.jsonbean.UpdateApk;
import com.neusoft.gellyapp.reqjsonbean.ReqCarposition;
import com.neusoft.gellyapp.reqjsonbean.ReqHeader;
import com.neusoft.gellyapp.reqjsonbean.ReqMessage;
import com.neusoft.gellyapp.reqjsonbean.ReqRescuePhone;
import com.neusoft.gellyapp.reqjsonbean.UserLoginReq;
import com.neusoft.gellyapp.service.CommonURlPart;
import com.neusoft.gellyapp.service.DownloadService;
import com.neusoft.gellyapp.service.DownloadService.DownloadBinder;
import com.neusoft.gellyapp.service.NetListener;
import com.neusoft.gellyapp.service.NetUtils;
import com.neusoft.gellyapp.service.NetValuesUtils;
import com.neusoft.gellyapp.service.PushGeelyReceiver;
import com.neusoft.gellyapp.service.RequestDataManager;
import com.neusoft.gellyapp.ui.help.HelpActivity;
import com.neusoft.gellyapp.ui.home.HomeAccountSystem;
import com.neusoft.gellyapp.ui.home.HomeFragment;
import com.neusoft.gellyapp.ui.home.HomeResponsibilityContent;
import com.neusoft.gellyapp.ui.news.NewsFragment;
import com.neusoft.gellyapp.ui.news.NewsFragment.NewsCallBack;
import com.neusoft.gellyapp.ui.news.NewsFragment2;
import com.neusoft.gellyapp.ui.position.PositionFragment;
import com.neusoft.gellyapp.ui.service.ServiceFragment;
import com.neusoft.gellyapp.utils.BitmapUtils;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;
import com.neusoft.gellyapp.utils.VersionUtils;
import com.neusoft.gellyapp.view.ToastCustom;
import com.mivanor.library.utils.JsonUtils;
import com.mivanor.library.utils.Tool;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.SlidingMenu.OnCloseListener;
import com.slidingmenu.lib.SlidingMenu.OnOpenListener;
import com.zcw.togglebutton.ToggleButton;
import com.zcw.togglebutton.ToggleButton.OnToggleChanged;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Main screen: four bottom tabs backed by fragments, a right sliding menu for account settings,
 * and receivers for push, message and finish broadcasts.
 */
public class MainActivity extends BaseActivity implements OnClickListener,NewsCallBack{
	public static MainActivity instance=null;
	private DownloadBinder binder;
	private RelativeLayout rl_home, rl_position, rl_news, rl_service, rl_bottom;// 中部Tab页边框的4个RelativeLayout
	private ImageView iv_home, iv_position, iv_news, iv_service;// 中部Tab页边框的4个ImageView
	private HomeFragment mHomeFragment;
	private PositionFragment mPositionFragment;
	private ServiceFragment mServiceFragment;
	private NewsFragment mNewsFragment;
	private NewsFragment2 newsFragment2;
	private Button btn_delete_news;
	String updateUrl;
	private SlidingMenu slidingMenu;
	private int currentTabIndex = 0;
	public int isreadnews = 0;
	private long preTime;
	private TextView tv_usename;
	private TextView tv_vin;//个人信息
	private TextView tv_warning;
	private ImageView iv_head;
	private TextView tv_logout;
	private TextView tv_appOut;
	private ArrayList<Fragment> fragmentsList;
	private RelativeLayout rl_news_bottom;
	private RelativeLayout rl_news_selete_all;
	private ImageView iv_select;
	
	 /**
	  * Created on the UI thread, so network callbacks send messages here to touch views. Codes: 0
	  * logout done, 1 error toast, 2 unread count, 5 version check, 6 network alert.
	  */
	 private Handler handler=new Handler(){
		 public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case 0: 
	            	update();
	                break;
	            case 1: 				
	    			String wrong=msg.getData().getString(Constants.ERROR);
	    			ToastCustom.showToast(MainActivity.this, wrong, 1900);
	    			break;
	            case 2:
	            	String msgIndex=msg.getData().getString(Constants.RESULT);
	            	updateMes(msgIndex);
	                break;
	            case 5://检查版本更新
	    			int vcode = getVersionCode(MainActivity.this);
	    			// The server version must parse as an int. A non-numeric value throws
	    			// NumberFormatException here on the UI thread.
	    			int netcode = Integer.valueOf(msg.getData().getString(
	    					Constants.RESULT));
	    			// Any difference from the installed code prompts an update, including a lower
	    			// server code. For example, local 12 and server 11 still offer the download.
	    			if(vcode!=netcode){
	    				updateDialog(updateUrl);
	    			}else{
	    				ToastCustom.showToast(MainActivity.this, "您的是最新版本", 1900);
	    			}
	    			break;
	    		case 6:
	    			ToastCustom.showToast(MainActivity.this, getString(R.string.netalert), 1900);
	    			break;
	            default:
	                break;
	            }
	        }
	 };
	
	@Override
	protected int getCurrentLayoutID() {

		return R.layout.activity_main;
	}
	@Override
	public void init() {
		// Views must exist before listeners are attached. initView also calls setIndexTab and
		// builds the menu, so it has to run first.
		initView();
		initListener();
		initData();
		// onDestroy clears this only while it still points to this instance.
		instance=this;
		IntentFilter filter=new IntentFilter(PushGeelyReceiver.action);
		// Only senders holding Constants.BROADCAST_PERMISSION reach these receivers. All three are
		// unregistered in onDestroy, so adding or removing one here needs the matching change
		// there.
		registerReceiver(broadcastReceiver, filter, Constants.BROADCAST_PERMISSION, null);
		
		IntentFilter filtermess=new IntentFilter("com.leejz.messmain");
		registerReceiver(broadcastReceiver2, filtermess, Constants.BROADCAST_PERMISSION, null);

		
		IntentFilter filterfinish=new IntentFilter("com.leejz.finish");
		registerReceiver(broadcastReceiverfinish, filterfinish, Constants.BROADCAST_PERMISSION, null);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");   
		Date   curDate   =   new   Date(System.currentTimeMillis());  
		// time10 defaults to 0, so a remembered login with no stored expiry counts as expired on
		// every launch.
		if(SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, false)&&curDate.getTime() > SharedPreferencesUtil.getPrefLong(Constants.time10, 0)){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setMessage( "您的账户已过期,请重新登陆!")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					startActivity(new Intent(MainActivity.this, LoginActivity.class));
					finish();
				}
			});
			// Not cancelable, so the only way out is the login screen.
			builder.setCancelable(false);
			builder.show();
			
		}
		// Loads the unread count at startup so the news tab badge is correct before any broadcast
		// arrives.
		getIsNews();
		
		
	}

	private void initView() {
		// 设置是否显示顶部title
		setHideTitle();
		initFragment();
		iv_select=(ImageView)generateFindViewById(R.id.iv_select);
		rl_news_selete_all=(RelativeLayout)generateFindViewById(R.id.rl_news_selete_all);
		btn_delete_news=(Button)generateFindViewById(R.id.btn_delete_news);
		rl_news_bottom=(RelativeLayout)generateFindViewById(R.id.rl_news_bottom);
		rl_bottom=(RelativeLayout)generateFindViewById(R.id.rl_bottom);
		rl_home = (RelativeLayout) findViewById(R.id.rl_home);
		rl_position = (RelativeLayout) findViewById(R.id.rl_position);
		rl_news = (RelativeLayout) findViewById(R.id.rl_news);
		rl_service = (RelativeLayout) findViewById(R.id.rl_service);
		// 中部Tab页的4个ImageView
		iv_home = (ImageView) findViewById(R.id.iv_home);
		iv_position = (ImageView) findViewById(R.id.iv_position);
		iv_news = (ImageView) findViewById(R.id.iv_news);
		iv_service = (ImageView) findViewById(R.id.iv_service);

		initTabDefault();
		setIndexTab(0);//设置默认底部导航显示
		// 初始化侧面滑动条
		initslidemenu();
	}
	/**
	 * * 初始化Fragment
	 */
	private void initFragment() {
		// List position is the tab index used by setIndexTab: 0 home, 1 position, 2 service, 3
		// news. newsFragment2 is created but kept out of the list.
		fragmentsList = new ArrayList<Fragment>();
		mHomeFragment = new HomeFragment();
		mPositionFragment = new PositionFragment();
		mServiceFragment = new ServiceFragment();
		mNewsFragment = new NewsFragment();
		newsFragment2 = new NewsFragment2();
		fragmentsList.add(mHomeFragment);
		fragmentsList.add(mPositionFragment);
		fragmentsList.add(mServiceFragment);
		fragmentsList.add(mNewsFragment);
		setDefaultFragment();
	}
	private void initListener() {
		rl_home.setOnClickListener(this);
		rl_position.setOnClickListener(this);
		rl_news.setOnClickListener(this);
		rl_service.setOnClickListener(this);
		
		rl_news_bottom.setOnClickListener(this);
		btn_delete_news.setOnClickListener(this);
		findViewById(R.id.ll_checked).setOnClickListener(this);
	}
	private void initData() {

	}
	
	//退出
	private void exit() {
		showLoadingDialog(0);
		Hashtable<String, String> param = new Hashtable<String, String>();
	    ReqHeader.Builder builderHeader = new ReqHeader.Builder();
	    ReqCarposition.Builder builderReqCarposition = new ReqCarposition.Builder();
	    // VIN falls back to "-1" when none is stored.
	    String paramsString = NetValuesUtils.getParam(builderHeader.lang("zh_cn").build(), 
	    		builderReqCarposition.vin(SharedPreferencesUtil.getPrefString(UserInfor.VIN, "-1"))
	    		.clientId(SharedPreferencesUtil.getPrefString(UserInfor.CLIENT_ID, "")).build());

		param.put("request", paramsString);
		NetUtils mNet = new NetUtils(RequestDataManager.
				 getMemberURL(CommonURlPart.URL_LONGOUT),
				1);
		mNet.setRequestStr(paramsString);
		mNet.setListense(new NetListener() {
			@Override
			public void onFinish(InputStream data) {
				String result = NetValuesUtils.dealResponseResult(data);
				if(Tool.isEmpty(result)){
					DialogUtils.DismissProgressDialog();
					sendWrongHandler("返回为空");
				}else{
					ReqResult reqResult = new ReqResult();
					JsonParser jp=new JsonParser();
					JsonObject obj=jp.parse(result).getAsJsonObject();
					reqResult = JsonUtils.fromJson(obj.toString(),new TypeToken<ReqResult>(){});
					// Status zero means logout succeeded. Message 0 then runs update() on the UI
					// thread, which clears the remembered flag and returns to login.
					if(reqResult.getRspHeader().getStatus()==Constants.RESULTZERO){
						sendResultHandler("", 0);
					}else if(reqResult.getRspHeader().getStatus()==Constants.RESULT_F){
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Posted because SessionLoad shows a dialog and toasts, which need
								// the UI thread.
								SessionLoad();
							}
						});
					}else{
						sendWrongHandler(reqResult.getRspHeader().getMsg());
					}
					DialogUtils.DismissProgressDialog();
				}
			}
			@Override
			public void onError(int errorCode) {
				DialogUtils.DismissProgressDialog();
				sendWrongHandler(getString(R.string.netalert));
			}
			@Override
			public void onCancel() {
			}
		});
		mNet.requestWithAsyn();

	}
	private void getIsNews() {
		Hashtable<String, String> param = new Hashtable<String, String>();
        ReqHeader.Builder builderHeader = new ReqHeader.Builder();
        ReqMessage.Builder builderReq = new ReqMessage.Builder();
        String paramsString = NetValuesUtils.getParam(builderHeader.lang("zh_cn").build(), 
        		builderReq.user(SharedPreferencesUtil.getPrefString(UserInfor.USER, "-1")).build());
		param.put("request", paramsString);
		NetUtils mNet = new NetUtils(RequestDataManager.
                getAPPURL(CommonURlPart.URL_GET_NEWS_NUMBER),
				1);
		mNet.setRequestStr(paramsString);
		mNet.setListense(new NetListener() {
			@Override
			public void onFinish(InputStream data) {
				String result = NetValuesUtils.dealResponseResult(data);
				if(Tool.isEmpty(result)){
					sendWrongHandler("返回为空");
				}else{
					ReqResult reqResult = new ReqResult();
					JsonParser jp=new JsonParser();
					JsonObject obj=jp.parse(result).getAsJsonObject();
					reqResult = JsonUtils.fromJson(obj.toString(),new TypeToken<ReqResult>(){});
					if(reqResult.getRspHeader().getStatus()==Constants.RESULTZERO){
							// JsonElement.toString() returns JSON text. A numeric 3 arrives as
							// "3", while a string value arrives with its quotes.
							sendResultHandler(obj.getAsJsonObject(Constants.QUERRY).
									get("number").toString(), 2);
							
					}else if(reqResult.getRspHeader().getStatus()==Constants.RESULT_F){
						handler.post(new Runnable() {
							@Override
							public void run() {
							}
						});
					}else{
						sendWrongHandler(reqResult.getRspHeader().getMsg());
					}
					DialogUtils.DismissProgressDialog();
				}
			}

			@Override
			public void onError(int errorCode) {
				sendWrongHandler(getString(R.string.netalert));
			}

			@Override
			public void onCancel() {
			}
		});
		mNet.requestWithAsyn();

	}
	

	private void sendResultHandler(String meg,int index){
        Message msg = new Message();
        msg.what = index;
        Bundle bundle = new Bundle();
        bundle.putString(Constants.RESULT, meg);
        msg.setData(bundle);                
        handler.sendMessage(msg);
	}
	private void sendWrongHandler(String meg){
        Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString(Constants.ERROR, meg);
        msg.setData(bundle);                
        handler.sendMessage(msg);
	}
	private void updateMes(String indexString){
		// Only the exact text "0" turns the unread badge off. Any other text, including an empty
		// string, turns it on.
		setMesTab(indexString.equals("0")?false:true);
	}

	private int imgNewsResPre=R.drawable.tab_news_pre;
	private int imgNewsRes=R.drawable.tab_news;
	private void setMesTab(boolean flag){
		if(flag){
			imgNewsResPre=R.drawable.tab_news1_pre;
			imgNewsRes=R.drawable.tab_news1;
			
		}else{
			imgNewsResPre=R.drawable.tab_news_pre;
			imgNewsRes=R.drawable.tab_news;

		}
		// Re-applies the current tab only to repaint iv_news with the new drawable. The index is
		// unchanged, so setIndexTab commits no fragment transaction.
		setIndexTab(selectIndexTab);//设置默认底部导航显示
	}
	
	private void update(){
		dismissLoadingDialog();
		// Cleared so the next start does not log in automatically with the stored credentials.
		SharedPreferencesUtil.setPrefBoolean(Constants.isRemember, false);
		
		for(int i=0;i<fragmentsList.size();i++){
			trx.remove( fragmentsList.get(i));
		}
		if(mPositionFragment!=null){
			mPositionFragment.onDestroy();
		}
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	/**
	 * * 初始化默认启动显示主页
	 */
	private void setDefaultFragment() {
		// Only home is added up front. currentTabIndex is 0 here, so the show targets the same
		// fragment as the hide and home ends up visible.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.tab_content, mHomeFragment)
				.hide(mHomeFragment)
				.show(fragmentsList.get(currentTabIndex))
				.commit();
	}
	
	@Override
	protected void LeftTopButtonClick() {
	}

	@Override
	protected void RightTopButtonClick() {
	}

	@Override
	protected void onBackKeyDown() {
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		} else {
			// Back closes the menu first. Otherwise two presses within 2000 ms leave the app.
			// preTime starts at 0, so the first press always just shows the hint.
			if (System.currentTimeMillis() - preTime > 2000) {
				preTime = System.currentTimeMillis();
				Toast.makeText(this, R.string.string_toast_press_again, Toast.LENGTH_LONG).show();
			} else {
				MainActivity.this.finish();
				// System.exit ends the whole process, not only this activity.
				System.exit(0);
			}
	}
		}
	
	FragmentTransaction trx;
	private int selectIndexTab;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.rl_home:
			setIndexTab(0);
			break;
		case R.id.rl_position:
			trx.remove( mHomeFragment);
			setIndexTab(1);
			break;
		case R.id.rl_news:
			setIndexTab(3);
			break;
		case R.id.rl_service:
			setIndexTab(2);
			break;
			//处理消息中心
		case R.id.ll_checked:
			mNewsFragment.setSelectAll();
			break;
		case R.id.btn_delete_news:

			mNewsFragment.setSelectDelete();;
			break;
			
			//处理右侧滑动信息
		case R.id.tv_logout://退出登陆
		
			new AppDialog(this, "确定要注销账户?", "注销", "取消", new CallBackListener() {
				
				@Override
				public void clickOK() {
					isreadnews=1;
					clickExit();
				}
				@Override
				public void clickCancel() {
				
				}
			}).show();
			break;
		case R.id.tv_appOut://推出应用
			new AppDialog(this, "确定要退出应用?", "退出应用", "取消", new CallBackListener() {
				@Override
				public void clickOK() {
					MainActivity.this.finish();
					System.exit(0);
				}
				@Override
				public void clickCancel() {
				}
			}).show();
			break;
		default:
			break;
		}
	}
	private void clickExit(){
		exit();
	}
	/**
	 * 根据选中的条目设置对应的fragment
	 * 
	 * @param index
	 */
	private void setIndexTab(int index) {
		selectIndexTab=index;
		initTabDefault();// 重置默认对应效果
		// Valid indexes are 0 to 3. Any other value highlights nothing, then fails in
		// fragmentsList.get unless it equals the current index.
		switch (index) {
		case 0:
			rl_home.setBackgroundResource(R.drawable.tab_btn_home_blue);
			iv_home.setBackgroundResource(R.drawable.tab_home_pre);
			break;
		case 1:
			rl_position.setBackgroundResource(R.drawable.tab_btn_position_blue);
			iv_position.setBackgroundResource(R.drawable.tab_position_pre);
			break;
		case 2:
			rl_service.setBackgroundResource(R.drawable.tab_btn_service_blue);
			iv_service.setBackgroundResource(R.drawable.tab_service_pre);
			break;
		case 3:
			rl_news.setBackgroundResource(R.drawable.tab_btn_news_blue);
			iv_news.setBackgroundResource(imgNewsResPre);
			break;
		
		default:
			break;
		}
		trx =  getSupportFragmentManager().beginTransaction();
		// Picking the tab already shown changes no fragments, so repeated taps never add a
		// fragment twice.
		if (currentTabIndex != index) {
			trx.hide(fragmentsList.get(currentTabIndex));
			 // Fragments other than home are added on their first visit. After that they are only
			 // hidden and shown, which keeps their state across tab switches.
			 if(!fragmentsList.get(index).isAdded()) {
					trx.add(R.id.tab_content, fragmentsList.get(index));
				}
			trx.show(fragmentsList.get(index)).commit();
		}
		// Updated after the transaction because the hide above needs the previous index.
		currentTabIndex=index;
	}
	/**
	 * * Tab页恢复默认状态
	 */
	private void initTabDefault() {
		rl_home.setBackgroundResource(0);
		rl_position.setBackgroundResource(0);
		rl_news.setBackgroundResource(0);
		rl_service.setBackgroundResource(0);
		iv_home.setBackgroundResource(R.drawable.tab_home);
		iv_position.setBackgroundResource(R.drawable.tab_position);
		// Uses imgNewsRes rather than a fixed drawable so the unread badge survives the reset.
		iv_news.setBackgroundResource(imgNewsRes);
		iv_service.setBackgroundResource(R.drawable.tab_service);
	} 
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		}
	}
	/**
	 * * 右滑显示对应的菜单
	 */
	public void showRightMenu() {
		slidingMenu.showMenu();
	}
	private void initslidemenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.RIGHT);
		// 设置触摸屏幕的模式
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// 设置右菜单
		slidingMenu.setMenu(R.layout.menu_right);
		// 设置左右滑菜单的宽度
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// 设置渐入渐出效果的值
		slidingMenu.setFadeDegree(1.0f);
		findViewById(R.id.tv_disclaimer).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(MainActivity.this, HomeResponsibilityContent.class
						));
				
			}
		});
		final com.zcw.togglebutton.ToggleButton tb=(ToggleButton) findViewById(R.id.tb);
		final com.zcw.togglebutton.ToggleButton tb_rl_guard=(ToggleButton) findViewById(R.id.tb_rl_guard);
		RelativeLayout layout=(RelativeLayout) findViewById(R.id.rl_maintain);
		RelativeLayout layout1=(RelativeLayout) findViewById(R.id.rl_guard);
		boolean flag1=SharedPreferencesUtil.getPrefBoolean("news_flag1", false);
		boolean flag2=SharedPreferencesUtil.getPrefBoolean("news_flag2", false);
		// "isFlagGuard" defaults to true, so tb starts on until the user turns it off.
		// "news_flag2" defaults to false.
		boolean isFlagGuard=SharedPreferencesUtil.getPrefBoolean("isFlagGuard", true);
		if(isFlagGuard){
			tb.toggleOn();
		}
		if(flag2){
			tb_rl_guard.toggleOn();
		}
		
		findViewById(R.id.rl_update).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UpdateApk();
				
			}
		});
		// Each toggle writes its preference at once; nothing else saves these values.
		tb.setOnToggleChanged(new OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				if(on){
					SharedPreferencesUtil.setPrefBoolean("isFlagGuard",true);
				}else{
					SharedPreferencesUtil.setPrefBoolean("isFlagGuard",false);
				}
			}
		});
		
		tb_rl_guard.setOnToggleChanged(new OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				if(on){
					SharedPreferencesUtil.setPrefBoolean("news_flag2",true);
				}else{
					SharedPreferencesUtil.setPrefBoolean("news_flag2",false);
				}
			}
		});
		
		
		findViewById(R.id.tv_userSetting).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, HomeAccountSystem.class));
			}
		});
		findViewById(R.id.tv_help).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, HelpActivity.class));
			}
		});
		
		((TextView)findViewById(R.id.tv_updateCode)).setText("V"+VersionUtils.getVersionName(this));
		
		slidingMenu.setOnCloseListener(new OnCloseListener() {
			
			@Override
			public void onClose() {
			}
		});
		slidingMenu.setOnOpenListener(new OnOpenListener() {

			@Override
			public void onOpen() {
			}
		});
		
		initSlidingView(slidingMenu);
		
	}
	private void initSlidingView(View view) {
		// Menu views live in the layout set on slidingMenu, so they are looked up through it.
		tv_logout=(TextView)view.findViewById(R.id.tv_logout);
		tv_appOut=(TextView)view.findViewById(R.id.tv_appOut);
		tv_logout.setOnClickListener(this);
		tv_appOut.setOnClickListener(this);
		iv_head=(ImageView)view.findViewById(R.id.iv_head);
		tv_usename=(TextView)view.findViewById(R.id.tv_usename);
		tv_vin=(TextView)view.findViewById(R.id.tv_vin);
		tv_warning=(TextView)view.findViewById(R.id.tv_warning);
		tv_usename.setText(SharedPreferencesUtil.getPrefString(UserInfor.USER, ""));
		String vin=SharedPreferencesUtil.getPrefString(UserInfor.VIN, "");
		// 只显示VIN的后8位
		if(vin.length()>8){
			vin=	vin.substring(vin.length()-8, vin.length());
		}
		tv_vin.setText("VIN:"+vin);
	}
	
	/**
	 * Persists the warning state, then swaps the head image. While the warning is on, the user
	 * name and VIN are hidden and the warning label is shown.
	 */
	public void setWarning(boolean flag){
		SharedPreferencesUtil.setPrefBoolean(Constants.WARNING, flag);
		if(flag){
			iv_head.setImageBitmap(BitmapUtils.readBitMap(this,
	    			  R.drawable.rightbar_logo_light));
			tv_warning.setVisibility(View.VISIBLE);
			tv_usename.setVisibility(View.GONE);
			tv_vin.setVisibility(View.GONE);
		}else{
			 iv_head.setImageBitmap(BitmapUtils.readBitMap(this,
		    			 R.drawable.rightbar_logo));
			tv_warning.setVisibility(View.GONE);
			tv_usename.setVisibility(View.VISIBLE);
			tv_vin.setVisibility(View.VISIBLE);

		}
	}
	
	 BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
                 // A missing "type" extra reads as 0 and matches no branch, so such broadcasts are
                 // ignored.
                 if(intent.getIntExtra("type",0)==2){
                	// Type 2 forces a logout: the dialog cannot be cancelled and its only button
                	// leads to login.
                	AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity
                				.this).setMessage(intent.getStringExtra("content"))
                               .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                    	   
                                    	   isreadnews=1;
                                    		for(int i=0;i<fragmentsList.size();i++){
                                    			trx.remove( fragmentsList.get(i));
                                    		}
                                    		if(mPositionFragment!=null){
                                    			mPositionFragment.onDestroy();
                                    		}
                                         startActivity(new Intent(MainActivity.this, LoginActivity.class));
                                          MainActivity.this.finish();
                                        }
                                  });
                    
                     builder.setCancelable(false);
                    builder.show();
                
              }else if(intent.getIntExtra("type",0)==3){
                 setMesTab(true);
                   SharedPreferencesUtil.setPrefBoolean(Constants.WARNING , true);
               setWarning(true);
                // The same flag goes to four separate actions so each listening screen updates its
                // own warning display.
                Intent serviceintent=new Intent("com.leejz.action");
                 serviceintent.putExtra("flag", true);
                 context.sendBroadcast(serviceintent);
                 
                 Intent messintent=new Intent("com.leejz.action2");
                 messintent.putExtra("flag", true);
                 context.sendBroadcast(messintent);
                
                 Intent posintent=new Intent("com.leejz.action3");
                 posintent.putExtra("flag", true);
                 context.sendBroadcast(posintent);
                
                 Intent Homeintent=new Intent("com.leejz.action4");
                 Homeintent.putExtra("flag", true);
                 context.sendBroadcast(Homeintent);
                 
                       }else if(intent.getIntExtra("type",0)==4){
                 setMesTab(true);
                  SharedPreferencesUtil.setPrefBoolean(Constants.WARNING , false);
                 setWarning(false);
                 Intent serviceintent=new Intent("com.leejz.action");
                 serviceintent.putExtra("flag", false);
                 context.sendBroadcast(serviceintent);
                
                 Intent messintent=new Intent("com.leejz.action2");
                 messintent.putExtra("flag", false);
                 context.sendBroadcast(messintent);
                
                 Intent posintent=new Intent("com.leejz.action3");
                 posintent.putExtra("flag", false);
                 context.sendBroadcast(posintent);
                 
                 Intent Homeintent=new Intent("com.leejz.action4");
                 Homeintent.putExtra("flag", false);
                 context.sendBroadcast(Homeintent);
          }
          }
  };
  
  BroadcastReceiver broadcastReceiver2 = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
    	  // Every message broadcast reloads the unread count from the server.
    	  getIsNews();
      }
	};
  BroadcastReceiver broadcastReceiverfinish = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
    	  MainActivity.this.finish();
      }};
	@Override
	public void setShow(boolean flag) {
		// The main tab bar and the news edit bar are shown one at a time, never both.
		if (flag) {
				rl_news_bottom.setVisibility(View.GONE);
			rl_bottom.setVisibility(View.VISIBLE);
		} else {
			rl_news_bottom.setVisibility(View.VISIBLE);
			rl_bottom.setVisibility(View.GONE);
		}

	}
	@Override
	public void setSelect(boolean flag) {
		if (flag) {
			iv_select.setImageResource(R.drawable.rb_select);
		} else {
			iv_select.setImageResource(R.drawable.rb_all);

		}

	}
	@Override
	protected void onDestroy() {
		// The warning flag is reset so the next start does not show an old warning.
		SharedPreferencesUtil.setPrefBoolean(Constants.WARNING , false);
		// Each receiver registered in init must be unregistered exactly once. Unregistering one
		// that is not registered throws IllegalArgumentException.
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(broadcastReceiver2);
		unregisterReceiver(broadcastReceiverfinish);
		// binder is set only in onServiceConnected, so unbinding happens only after an update
		// download was started and connected.
		if(binder!=null){
			unbindService(conn);
		}
		if(instance==this){
			instance=null;
		}
		for(int i=0;i<fragmentsList.size();i++){
			trx.remove( fragmentsList.get(i));
		}
		if(mPositionFragment!=null){
			mPositionFragment.onDestroy();
		}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	public void setIsSelect(boolean flag) {
		if(flag){
			btn_delete_news.setBackgroundResource(R.drawable.btn_news_dele_click);
		}else{
			btn_delete_news.setBackgroundResource(R.drawable.btn_next_complete_invalid);
		}
		
	}
	
	public void UpdateApk() {
		Hashtable<String, String> param = new Hashtable<String, String>();
	    ReqHeader.Builder builderHeader = new ReqHeader.Builder();
	    ReqRescuePhone.Builder builderReqCategory = new ReqRescuePhone.Builder();
	    String paramsString = NetValuesUtils.getParam(builderHeader.lang("zh_cn").build(), 
    		builderReqCategory.build());
	 
		param.put("request", paramsString);
		NetUtils mNet = new NetUtils(RequestDataManager.
				getAPPURL(CommonURlPart.URL_GET_APK),
				1);
		mNet.setRequestStr(paramsString);
		mNet.setListense(new NetListener() {
			@Override
			public void onFinish(InputStream data) {
				String result = NetValuesUtils.dealResponseResult(data);
				if(Tool.isEmpty(result)){
					sendWrongHandler("返回为空");
				}else{
					
					ReqResult reqResult = new ReqResult();
					JsonParser jp=new JsonParser();
					JsonObject obj=jp.parse(result).getAsJsonObject();
					reqResult = JsonUtils.fromJson(obj.toString(),new TypeToken<ReqResult>(){});
					// The response is parsed twice: first for the header status, then as a whole
					// into UpdateApk for the body.
					if(reqResult.getRspHeader().getStatus()==Constants.RESULTZERO){
						Log.i("lee",result);
						UpdateApk info=new Gson().fromJson(result, UpdateApk.class);
						// updateUrl is written before message 5 is sent, so updateDialog always
						// receives the URL from this response.
						updateUrl=info.getRspBody().getApkUrl();
						sendResultHandler(info.getRspBody().getVersion(), 5);
					}else if(reqResult.getRspHeader().getStatus()==Constants.RESULT_F){
						handler.post(new Runnable() {
							@Override
							public void run() {
							}
						});
					}else{
						// Any status other than zero or RESULT_F shows the network alert toast
						// through message 6.
						sendResultHandler(result, 6);
					}
					DialogUtils.DismissProgressDialog();
				}
			}
			@Override
			public void onError(int errorCode) {
				sendWrongHandler(getString(R.string.netalert));
			}
			@Override
			public void onCancel() {
			}
		});
		mNet.requestWithAsyn();
	}
	
	
	private void updateDialog(final String url) {
		new UpdateAppDialog(MainActivity.this, "有新版本，是否更新？", "更新", "取消", new AppCallBackListener() {
			
			@Override
			public void clickOK() {
				 // The URL is stored on the application before the service starts so
				 // DownloadService can read it.
				 MyApplication.getInstance().setApkurl(url);
				        Intent it=new Intent(getApplicationContext(),DownloadService.class);
				        // Started as well as bound, so the download can keep running after this
				        // activity unbinds in onDestroy.
				        startService(it);
				        bindService(it, conn, BIND_AUTO_CREATE);
				
			}
			
			@Override
			public void clickCancel() {
			}
		}).show();
	}
	
	
	/**
	 * Returns the manifest versionCode, or 0 if the package lookup fails.
	 */
	public static int getVersionCode(Context mContext) {
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager manager;
			PackageInfo info = null;
			manager = mContext.getPackageManager();
			info = manager.getPackageInfo( mContext.getPackageName(), 0); 
			versionCode =info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	ServiceConnection conn=new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The download starts as soon as the service is bound.
			binder=(DownloadBinder)service;
			binder.start();
		}
	};
	
	//session重新登陆
	public void SessionLoad(){
		// Re-login works only when credentials were remembered. Otherwise the user is sent to the
		// login screen.
		if(SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, false)){
			DialogUtils.startProgressDialog(this);
			
			Hashtable<String, String> param = new Hashtable<String, String>();
		    ReqHeader.Builder builderHeader = new ReqHeader.Builder();
		    UserLoginReq.Builder builderUserLoginReq = new UserLoginReq.Builder();
		    String paramsString = NetValuesUtils.getParam(builderHeader.lang("zh_cn").build(), 
		    		builderUserLoginReq.user(SharedPreferencesUtil.getPrefString("com.neusoft.gellyapp.ui.LoginActivity.username", ""))
		    		.password(SharedPreferencesUtil.getPrefString("com.neusoft.gellyapp.ui.LoginActivity.pwd", ""))
		    		.clientId(SharedPreferencesUtil.getPrefString(UserInfor.CLIENT_ID, ""))
		    		.autoLogin(true)
		    		.build());
			param.put("request", paramsString);
			NetUtils mNet = new NetUtils(RequestDataManager.
	                getMemberURL(CommonURlPart.URL_LOGIN),
					1);
			mNet.setRequestStr(paramsString);
			mNet.setListense(new NetListener() {
				@Override
				public void onFinish(InputStream data) {
					String result = NetValuesUtils.dealResponseResult(data);
					if(Tool.isEmpty(result)){
						DialogUtils.DismissProgressDialog();
						sendWrongHandler("返回为空");
					}else{
						ReqResult reqResult = new ReqResult();
						JsonParser jp=new JsonParser();
						JsonObject obj=jp.parse(result).getAsJsonObject();
						reqResult = JsonUtils.fromJson(obj.toString(),new TypeToken<ReqResult>(){});
						
						if(reqResult.getRspHeader().getStatus()==Constants.RESULTZERO){
							ReqUserInfor listtemp = JsonUtils.fromJson(obj.
									getAsJsonObject(Constants.QUERRY).toString(), new TypeToken<ReqUserInfor>(){});
							SharedPreferencesUtil.setPrefString(UserInfor.RESCUE_PHONE, listtemp.getRescuePhone());
							SharedPreferencesUtil.setPrefString(UserInfor.HOTLINE, listtemp.getHotline());
							SharedPreferencesUtil.setPrefString(UserInfor.VIN, listtemp.getVin());
							SharedPreferencesUtil.setPrefString(UserInfor.JSESSIONID, listtemp.getJSESSIONID());
							SharedPreferencesUtil.setPrefString(UserInfor.SERVICE_REMINDER, listtemp.getServiceReminder());
							SharedPreferencesUtil.setPrefString(UserInfor.HAS_NEW_MESSAGE, listtemp.getHasNewMessage());
							SharedPreferencesUtil.setPrefString(UserInfor.USER, listtemp.getUser());
							handler.post(new Runnable() {
								@Override
								public void run() {
									DialogUtils.DismissProgressDialog();
									// Once the fresh session is stored, the logout that needed it
									// is repeated.
									exit();
								}
							});
						}else{
							handler.post(new Runnable() {
								@Override
								public void run() {
									DialogUtils.DismissProgressDialog();
									ToastCustom.showToast(MainActivity.this, getString(R.string.netalert), 1900);
								}
							});
						}
					}
				}

				@Override
				public void onError(int errorCode) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							DialogUtils.DismissProgressDialog();
							ToastCustom.showToast(MainActivity.this, getString(R.string.netalert), 1900);
						}
					});
				}
				@Override
				public void onCancel() {
				}
			});
			mNet.requestWithAsyn();
		}else{
			Toast.makeText(this, getString(R.string.session), Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
	
	
	}
