/*
 * Shows the home screen: a car-state child fragment and a mileage child fragment stacked in a
 * DragLayout, refreshed from a car-status request every five minutes while this fragment is
 * resumed. Each onResume builds a fresh TimerTask that posts message 310 to handler2, and handler2
 * calls getCarState. The network callback hands the result or the error to handler as message 0 or
 * 1, and handler calls update. A RESULT_F status triggers SessionLoad, which logs in again with
 * saved credentials and repeats the request. Two broadcast receivers, registered in onResume and
 * unregistered in onPause, switch the alarm display and page the DragLayout.
 */
package com.neusoft.gellyapp.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.application.MyApplication;
import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.common.UserInfor;
import com.neusoft.gellyapp.dialog.DialogUtils;
import com.neusoft.gellyapp.jsonbean.CarStateInfor;
import com.neusoft.gellyapp.jsonbean.ReqResult;
import com.neusoft.gellyapp.jsonbean.ReqUserInfor;
import com.neusoft.gellyapp.reqjsonbean.ReqCarposition;
import com.neusoft.gellyapp.reqjsonbean.ReqHeader;
import com.neusoft.gellyapp.reqjsonbean.UserLoginReq;
import com.neusoft.gellyapp.service.CommonURlPart;
import com.neusoft.gellyapp.service.NetListener;
import com.neusoft.gellyapp.service.NetUtils;
import com.neusoft.gellyapp.service.NetValuesUtils;
import com.neusoft.gellyapp.service.RequestDataManager;
import com.neusoft.gellyapp.ui.BaseFragment;
import com.neusoft.gellyapp.ui.LoginActivity;
import com.neusoft.gellyapp.ui.MainActivity;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;
import com.neusoft.gellyapp.view.DragLayout;
import com.neusoft.gellyapp.view.ToastCustom;
import com.mivanor.library.utils.JsonUtils;
import com.mivanor.library.utils.Tool;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements
		View.OnClickListener, HomeCarStateFragment.HomeCarMileageCallBack
{
	/**
	 * Rebuilt on every onResume and cancelled in onPause, because a cancelled TimerTask can never
	 * be scheduled again.
	 */
	private TimerTask task;
	private HomeCarStateFragment mHomeCarStateFragment;
	private HomeCarMileageFragment mHomeCarMileageFragment;
	private DragLayout draglayout;
	/**
	 * Flag that the timer passes to getCarState. handler2 sets it to true after each timed request
	 * and update sets it back to false, so a tick passes true only when the previous timed request
	 * has not yet produced a successful update.
	 */
	private boolean isRefresh5 = false;
	/**
	 * Alarm broadcast. A missing "flag" extra counts as false. war changes only the child's alert
	 * state and the title background; it does not touch MainActivity or the stored preference.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			war(intent.getBooleanExtra("flag", false));
		}
	};
	/**
	 * Scroll broadcast; moves the DragLayout to its next page.
	 */
	BroadcastReceiver broadcastReceiverbutton = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			draglayout.shownext();
		}
	};
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment. Network
	 * callbacks reach the views only through the messages and posts sent here.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// A reply can arrive after the fragment has left its activity; without this check, the
			// getActivity and getString calls below would fail.
			if (getActivity() == null)
			{// 请求返回时已离开该页面
				return;
			}
			// Runs for success and for error alike, so the refresh animation stops either way.
			mHomeCarStateFragment.clearAnimation();
			switch (msg.what)
			{
				case 0:
					update(msg.getData().getString(Constants.RESULT), msg.getData()
							.getBoolean("FLAG"));
					break;
				case 1:
					final String wrong = msg.getData().getString(Constants.ERROR);
					ToastCustom.showToast(getActivity(), wrong, 1900);
					break;
			}
		}
	};
	/**
	 * Daemon timer. Once onDestroy cancels it, this fragment instance can never schedule tasks on
	 * it again.
	 */
	private Timer timer = new Timer(true);
	
	@Override
	protected int getCurrentLayoutID()
	{
		return R.layout.fragment_home;
	}
	
	@Override
	protected void onMyViewCreated(View view, Bundle savedInstanceState)
	{
		initView(view);
		initListener();
		initData();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		timer.cancel();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// A new task is needed here because Timer.schedule throws IllegalStateException for a task
		// that was scheduled or cancelled before.
		task = new TimerTask()
		{
			public void run()
			{
				Message msg = new Message();
				msg.what = 310;
				handler2.sendMessage(msg);
			}
		};
		// Schedules the task right away, so a status request fires on every resume.
		StartRef5();
		IntentFilter filter = new IntentFilter("com.leejz.action4");//监听操作广播
		// The permission argument means that only senders holding BROADCAST_PERMISSION can reach
		// these receivers.
		getActivity().registerReceiver(broadcastReceiver, filter, Constants.BROADCAST_PERMISSION, null);
		IntentFilter filterButton = new IntentFilter("com.leejz.scroll");
		getActivity().registerReceiver(broadcastReceiverbutton, filterButton, Constants.BROADCAST_PERMISSION, null);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if (task != null)
		{
			task.cancel();
		}
		// Pairs with the registrations in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(broadcastReceiver);
		getActivity().unregisterReceiver(broadcastReceiverbutton);
	}
	
	/**
	 * 界面控件初始化
	 * 
	 * @param view
	 */
	private void initView(View view)
	{
		hideTopLeftButton();
		setTitleString(getString(R.string.home_fragment_title));
		setTopRightButtonBackGround(R.drawable.nav_rightbar_click);
		setTitleRight("菜单");
		initDrag(view);
	}
	
	private void initDrag(View view)
	{
		mHomeCarStateFragment = new HomeCarStateFragment();
		mHomeCarMileageFragment = new HomeCarMileageFragment();
		// Puts the two children into the R.id.first and R.id.second containers through the
		// activity's fragment manager; commit runs asynchronously.
		getActivity().getSupportFragmentManager().beginTransaction()
				.add(R.id.first, mHomeCarStateFragment)
				.add(R.id.second, mHomeCarMileageFragment).commit();
		// Hands this fragment to the state child. This class implements that child's
		// HomeCarMileageCallBack, and its setUpdate requests a fresh status.
		mHomeCarStateFragment.onAttachFragment(this);
		DragLayout.ShowNextPageNotifier nextIntf = new DragLayout.ShowNextPageNotifier()
		{
			
			@Override
			public void onDragNext()
			{
			}
		};
		draglayout = (DragLayout) view.findViewById(R.id.draglayout);
		draglayout.setNextPageListener(nextIntf);
	}
	
	/**
	 * 设置监听
	 */
	private void initListener()
	{
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
	}
	
	/**
	 * 获取车辆状态
	 * 
	 * @param flag
	 */
	private void getCarState(final boolean flag)
	{
		Hashtable<String, String> param = new Hashtable<String, String>();
		ReqHeader.Builder builderHeader = new ReqHeader.Builder();
		ReqCarposition.Builder builderReqCarposition = new ReqCarposition.Builder();
		// The request body holds a zh_cn language header and the saved VIN, or "-1" when no VIN is
		// stored.
		String paramsString = NetValuesUtils.getParam(builderHeader.lang("zh_cn")
				.build(),
				builderReqCarposition
				.vin(SharedPreferencesUtil
						.getPrefString(UserInfor.VIN, "-1"))
						.build());
		param.put("request", paramsString);
		NetUtils mNet = new NetUtils(RequestDataManager.getCarURL(CommonURlPart.URL_INFOR),
				1);
		mNet.setRequestStr(paramsString);
		mNet.setListense(new NetListener()
		{
			@Override
			public void onFinish(InputStream data)
			{
				String result = NetValuesUtils.dealResponseResult(data);
				if (Tool.isEmpty(result))
				{
					sendWrongHandler("返回为空");
				}
				else
				{
					ReqResult reqResult = new ReqResult();
					JsonParser parser = new JsonParser();
					JsonObject obj = parser.parse(result).getAsJsonObject();
					reqResult = JsonUtils
							.fromJson(obj.toString(), new TypeToken<ReqResult>()
							{
							});
					// Status RESULTZERO posts the QUERRY object as the result. RESULT_F schedules
					// a fresh login on handler's thread. Any other status shows the server
					// message.
					if (reqResult.getRspHeader().getStatus() == Constants.RESULTZERO)
					{
						sendResultHandler(obj.getAsJsonObject(Constants.QUERRY)
								.toString(), flag);
					}
					else if (reqResult.getRspHeader().getStatus() == Constants.RESULT_F)
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								SessionLoad();
							}
						});
					}
					else
					{
						sendWrongHandler(reqResult.getRspHeader().getMsg());
					}
					DialogUtils.DismissProgressDialog();
				}
			}
			
			@Override
			public void onError(int errorCode)
			{
				// Every network failure shows the same generic alert, whatever the error code.
				sendWrongHandler(MyApplication.getInstance().getString(R.string.netalert));
			}
			
			@Override
			public void onCancel()
			{
				
			}
		});
		mNet.requestWithAsyn();
	}
	
	/**
	 * 发送结果消息
	 * 
	 * @param meg
	 * @param flag
	 */
	private void sendResultHandler(String meg, boolean flag)
	{
		Message msg = new Message();
		msg.what = 0;
		Bundle bundle = new Bundle();
		bundle.putString(Constants.RESULT, meg);
		bundle.putBoolean("FLAG", flag);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	/**
	 * 发送错误消息
	 * 
	 * @param meg
	 */
	private void sendWrongHandler(String meg)
	{
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString(Constants.ERROR, meg);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	/**
	 * 刷新界面
	 * 
	 * @param result
	 */
	private void update(String result, boolean flag)
	{
		// Parses the status JSON and pushes it to both children. It also resets isRefresh5, so the
		// next timed tick passes false again.
		CarStateInfor listtemp = JsonUtils.fromJson(result,
				new TypeToken<CarStateInfor>()
				{
				});
		mHomeCarStateFragment.update(listtemp, flag);
		isRefresh5 = false;
		mHomeCarMileageFragment.update(listtemp);
		// The "1".equals form keeps a null warning field from throwing; null or any value other
		// than "1" turns the alarm off.
		if ("1".equals(listtemp.getWarning()))
		{
			warning(true);
		}
		else
		{
			warning(false);
		}
		// A null or empty timestamp leaves only the bare "更新于" label; otherwise the timestamp
		// fills the home_fragment_update format.
		if (listtemp.getCt() != null && !listtemp.getCt().equals(""))
		{
			mHomeCarStateFragment.set_tv_update(String.format(
					getString(R.string.home_fragment_update), listtemp.getCt()));
		}
		else
		{
			mHomeCarStateFragment.set_tv_update("更新于");
		}
	}
	
	/**
	 * 报警
	 * 
	 * @param flag
	 */
	public void warning(boolean flag)
	{
		// Unlike war, this also tells MainActivity and stores the flag under Constants.WARNING.
		mHomeCarStateFragment.alertState(flag);
		((MainActivity) getActivity()).setWarning(flag);
		SharedPreferencesUtil.setPrefBoolean(Constants.WARNING, flag);
		setTitleBg(flag);
	}
	
	public void war(boolean flag)
	{
		mHomeCarStateFragment.alertState(flag);
		setTitleBg(flag);
	}
	
	@Override
	protected void LeftTopButtonClick()
	{
	}
	
	@Override
	protected void LeftTopTextClick()
	{
		
	}
	
	@Override
	protected void RightTopButtonClick()
	{
		((MainActivity) getActivity()).showRightMenu();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			default:
				break;
		}
	}
	
	public void StartRef5()
	{
		// Delay 0 and period 1000 * 60 * 5 = 300000 ms, so one request fires at once and another
		// every five minutes.
		timer.schedule(task, 0, 1000 * 60 * 5);
	}
	
	private Handler handler2 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 310)
			{
				// The flag is read before it is set, so the first tick after a successful update
				// passes false.
				getCarState(isRefresh5);
				isRefresh5 = true;
			}
		}
	};
	
	@Override
	public void setUpdate()
	{
		// Callback from the state child; it always asks with flag false.
		getCarState(false);
	}
	
	public void SessionLoad()
	{
		// Logs in again silently only when the user chose to be remembered. Otherwise it shows the
		// session message, opens LoginActivity and finishes the host activity.
		if (SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, false))
		{
			DialogUtils.startProgressDialog(getActivity());
			Hashtable<String, String> param = new Hashtable<String, String>();
			ReqHeader.Builder builderHeader = new ReqHeader.Builder();
			UserLoginReq.Builder builderUserLoginReq = new UserLoginReq.Builder();
			String paramsString = NetValuesUtils.getParam(builderHeader.lang("zh_cn")
					.build(),
					builderUserLoginReq
							.user(SharedPreferencesUtil.getPrefString("com.neusoft.gellyapp.ui.LoginActivity.username",
									""))
							.password(SharedPreferencesUtil.getPrefString("com.neusoft.gellyapp.ui.LoginActivity.pwd",
									""))
							.clientId(SharedPreferencesUtil.getPrefString(
									UserInfor.CLIENT_ID, ""))
							.autoLogin(true)
							.build());
			param.put("request", paramsString);
			
			NetUtils mNet = new NetUtils(RequestDataManager.getMemberURL(CommonURlPart.URL_LOGIN),
					1);
			mNet.setRequestStr(paramsString);
			mNet.setListense(new NetListener()
			{
				
				@Override
				public void onFinish(InputStream data)
				{
					String result = NetValuesUtils.dealResponseResult(data);
					if (Tool.isEmpty(result))
					{
						// The progress dialog is closed here because sendWrongHandler does not
						// close it.
						DialogUtils.DismissProgressDialog();
						sendWrongHandler("返回为空");
					}
					else
					{
						ReqResult reqResult = new ReqResult();
						JsonParser parser = new JsonParser();
						JsonObject obj = parser.parse(result).getAsJsonObject();
						reqResult = JsonUtils.fromJson(obj.toString(),
								new TypeToken<ReqResult>()
								{
								});
						if (reqResult.getRspHeader().getStatus() == Constants.RESULTZERO)
						{
							ReqUserInfor listtemp = JsonUtils
									.fromJson(obj.getAsJsonObject(Constants.QUERRY)
											.toString(),
											new TypeToken<ReqUserInfor>()
											{
											});
							// The profile fields, including the new VIN and JSESSIONID, are stored
							// before the retried getCarState reads the VIN.
							SharedPreferencesUtil.setPrefString(UserInfor.RESCUE_PHONE,
									listtemp.getRescuePhone());
							SharedPreferencesUtil.setPrefString(UserInfor.HOTLINE,
									listtemp.getHotline());
							SharedPreferencesUtil.setPrefString(UserInfor.VIN,
									listtemp.getVin());
							SharedPreferencesUtil.setPrefString(UserInfor.JSESSIONID,listtemp.getJSESSIONID());
							SharedPreferencesUtil.setPrefString(UserInfor.SERVICE_REMINDER, listtemp.getServiceReminder());
							SharedPreferencesUtil.setPrefString(UserInfor.HAS_NEW_MESSAGE, listtemp.getHasNewMessage());
							SharedPreferencesUtil.setPrefString(UserInfor.USER, listtemp.getUser());
							// Posted to handler so that the dialog dismissal and the retried
							// request run on handler's thread, not on the network callback.
							handler.post(new Runnable()
							{
								
								@Override
								public void run()
								{
									DialogUtils.DismissProgressDialog();
									getCarState(false);
								}
							});
						}
						else
						{
							handler.post(new Runnable()
							{
								
								@Override
								public void run()
								{
									DialogUtils.DismissProgressDialog();
									ToastCustom.showToast(getActivity(), R.string.netalert, 1900);
								}
							});
						}
					}
				}
				
				@Override
				public void onError(int errorCode)
				{
					handler.post(new Runnable()
					{
						
						@Override
						public void run()
						{
							DialogUtils.DismissProgressDialog();
							ToastCustom.showToast(getActivity(), R.string.netalert, 1900);
						}
					});
				}
				
				@Override
				public void onCancel()
				{
					
				}
			});
			mNet.requestWithAsyn();
		}
		else
		{
			Toast.makeText(getActivity(), getString(R.string.session), Toast.LENGTH_LONG)
					.show();
			startActivity(new Intent(getActivity(), LoginActivity.class));
			getActivity().finish();
		}
	}
	
}
