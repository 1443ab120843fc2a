/*
 * Service tab with two buttons. One opens a ServiceCallDialog that can place a call; the other
 * opens a ServiceDialog that can place a call or save a new phone number to the server. A save
 * goes through setPhone, whose asynchronous reply becomes a Message for handler: what 0 runs
 * update, which toasts success and stores the number, and what 1 toasts an error. On a
 * Constants.RESULT_F status, SessionLoad logs in again and repeats setPhone with phoneNumNew, or
 * sends the user to LoginActivity. A broadcast receiver, registered from view creation to
 * onDestroy, recolours the title bar from a flag sent with com.leejz.action.
 */
package com.neusoft.gellyapp.ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.application.MyApplication;
import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.common.UserInfor;
import com.neusoft.gellyapp.dialog.DialogUtils;
import com.neusoft.gellyapp.dialog.ServiceCallDialog;
import com.neusoft.gellyapp.dialog.ServiceDialog;
import com.neusoft.gellyapp.jsonbean.ReqResult;
import com.neusoft.gellyapp.jsonbean.ReqUserInfor;
import com.neusoft.gellyapp.reqjsonbean.ReqHeader;
import com.neusoft.gellyapp.reqjsonbean.ReqRescuePhone;
import com.neusoft.gellyapp.reqjsonbean.UserLoginReq;
import com.neusoft.gellyapp.service.CommonURlPart;
import com.neusoft.gellyapp.service.NetListener;
import com.neusoft.gellyapp.service.NetUtils;
import com.neusoft.gellyapp.service.NetValuesUtils;
import com.neusoft.gellyapp.service.RequestDataManager;
import com.neusoft.gellyapp.ui.BaseFragment;
import com.neusoft.gellyapp.ui.LoginActivity;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;
import com.neusoft.gellyapp.view.ToastCustom;
import com.mivanor.library.utils.JsonUtils;
import com.mivanor.library.utils.Tool;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * 注释：服务Fragment
 */

public class ServiceFragment extends BaseFragment implements View.OnClickListener {

	private Button btn_hotline;
	private Button btn_distributor;
	public static String Dealersphone = "com.neusoft.gellyapp.ui.service.Dealersphone";
	/**
	 * Number last saved through ServiceDialog; update stores it and the re-login retry resends it,
	 * because neither gets the number from the reply.
	 */
	private String phoneNumNew;
	/**
	 * Handles com.leejz.action broadcasts; a missing flag extra counts as false and goes to war,
	 * which sets the title background.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			war(intent.getBooleanExtra("flag", false));
		}
	};
	@Override
	protected int getCurrentLayoutID() {

		return R.layout.fragment_service;

	}


	@Override
	protected void onMyViewCreated(View view, Bundle savedInstanceState) {
		hideTopLeftButton();
		setTitleString(getString(R.string.service_fragment_title));
		// The title starts from the stored WARNING flag; later broadcasts change it.
		setTitleBg(SharedPreferencesUtil.getPrefBoolean(Constants.WARNING, false));
		initView(view);
		initListener();
		initData();
		// Only senders holding Constants.BROADCAST_PERMISSION reach the receiver; it is registered
		// on the host activity, so onDestroy must unregister it there.
		IntentFilter filter = new IntentFilter("com.leejz.action");
		getActivity().registerReceiver(broadcastReceiver, filter, Constants.BROADCAST_PERMISSION, null);

	}
	@Override
	protected void LeftTopTextClick() {

	}

	@Override
	protected void LeftTopButtonClick() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onMyViewCreated.
		getActivity().unregisterReceiver(broadcastReceiver);
	}
	public void war(boolean flag) {
		setTitleBg(flag);
	}
	@Override
	protected void RightTopButtonClick() {
	}

	private void initView(View view) {
		btn_hotline = (Button)view.findViewById(R.id.btn_hotline);
		btn_hotline.setBackgroundResource(R.drawable.service_btn_hotline_click);
		btn_distributor = (Button) view.findViewById(R.id.btn_distributor);
		btn_distributor.setBackgroundResource(R.drawable.service_btn_distributor_click);

	}
	
	private void initListener() {
		btn_hotline.setOnClickListener(this);
		btn_distributor.setOnClickListener(this);

	}

	private void initData() {
	}
	
	ServiceCallDialog mServiceCallDialog;
	ServiceDialog mServiceDialog;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_distributor:
			clickDistributor();
			break;
		case R.id.btn_hotline:
			clickHotline();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a new ServiceDialog unless the hotline dialog is on screen; a new dialog is built on
	 * every click, so the field always refers to the latest one.
	 */
	private void clickDistributor() {
		if(mServiceCallDialog == null || !mServiceCallDialog.isShowing()){
			mServiceDialog = new ServiceDialog(getActivity(), new ServiceDialog.CallBackListener() {
				@Override
				public void clickSave(String phoneNum) {
					// Stored before the request starts, so update and the retry in SessionLoad
					// read the same number.
					phoneNumNew = phoneNum;
				setPhone(phoneNum);	
				}
				
				@Override
				public void clickCancel() {
					
				}

				@Override
				public void callPhone(final String phoneNum) {
					Intent intent = new Intent();
					// ACTION_CALL places the call at once instead of opening the dialer, and
					// Android allows it only with the CALL_PHONE permission.
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + phoneNum));
					startActivity(intent);
				}
			});
			mServiceDialog.show();
		}
	}
	private void clickHotline() {
		// Mirror of clickDistributor: blocked only while the ServiceDialog is showing.
		if(mServiceDialog == null || !mServiceDialog.isShowing()){
			mServiceCallDialog = new ServiceCallDialog(getActivity(), new ServiceCallDialog.CallBackListener() {
				
				@Override
				public void clickCancel() {
					
				}

				@Override
				public void clickCall(final String phoneNum) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + phoneNum));
					startActivity(intent);
				}
			});
			mServiceCallDialog.show();
		}
	}
	/**
	 * Sends the user name (or "-1" if none is stored) and the new number to the
	 * URL_UPDATE_RESCUE_PHONE endpoint; results reach the UI only through handler messages or a
	 * posted SessionLoad.
	 */
	private void setPhone(String phoneNum) {
		
		Hashtable<String, String> param = new Hashtable<String, String>();
		ReqHeader.Builder builderHeader = new ReqHeader.Builder();
		ReqRescuePhone.Builder builderReqBody = new ReqRescuePhone.Builder();
		String paramsString = NetValuesUtils.getParam(
				builderHeader.lang("zh_cn").build(), builderReqBody.user(
						SharedPreferencesUtil.getPrefString(UserInfor.USER, "-1"))
						.rescuePhone(phoneNum).build());
		param.put("request", paramsString);
		NetUtils mNet = new NetUtils(RequestDataManager.getAPPURL(CommonURlPart.URL_UPDATE_RESCUE_PHONE),
				1);
		mNet.setRequestStr(paramsString);
		mNet.setListense(new NetListener() {

			@Override
			public void onFinish(InputStream data) {
				String result = NetValuesUtils.dealResponseResult(data); // 网络正常状态下返回数据
				if (Tool.isEmpty(result)) {
					// An empty reply becomes a what 1 message, so the user sees this text as a
					// toast.
					sendWrongHandler("返回为空");
				} else {
					ReqResult res = new ReqResult();
					JsonParser parser = new JsonParser();
                    JsonObject obj = parser.parse(result)
                                    .getAsJsonObject();
					res = JsonUtils.fromJson(obj.toString(), new TypeToken<ReqResult>() {
					});
					// Success sends what 0 with an empty string; update ignores it and stores
					// phoneNumNew instead.
					if(res.getRspHeader().getStatus()==Constants.RESULTZERO){
						sendResultHandler("", 0);
					}else if(res.getRspHeader().getStatus()==Constants.RESULT_F){
						handler.post(new Runnable() {
							@Override
							public void run() {
								 SessionLoad();
							}
						
						});
					}else{
						sendWrongHandler(res.getRspHeader().getMsg());
					}
					DialogUtils.DismissProgressDialog();
				}
			}

			@Override
			public void onError(int errorCode) {
				// A transport error toasts the app's network alert string, fetched through
				// MyApplication.
				sendWrongHandler(MyApplication.getInstance().getString(R.string.netalert));
			}

			@Override
			public void onCancel() {

			}
		});
		mNet.requestWithAsyn();
	}
	/**
	 * Runs on the main thread: what 0 calls update with the Constants.RESULT string, what 1 toasts
	 * the Constants.ERROR string, and other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = null;
			switch (msg.what) {
			case 0:
				bundle = msg.getData();
				String resultRequest = bundle
						.getString(Constants.RESULT);
				update(resultRequest);
				break;
			case 1:
				bundle = msg.getData();
				String wrong = bundle
				.getString(Constants.ERROR);
				ToastCustom.showToast(getActivity(), wrong, 1900);
				break;
			default:
				break;
			}
		}
	};
    /**
     * Carries meg under Constants.RESULT with the caller's what code; setPhone uses code 0 for
     * success.
     */
    private void sendResultHandler(String meg, int index) {
    	Message msg = new Message();
    	msg.what = index;

        Bundle bundle = new Bundle();
        bundle.putString(Constants.RESULT, meg);

        msg.setData(bundle);
		handler.sendMessage(msg);
    } 
    /**
     * Always uses what 1, so handler shows meg as a toast.
     */
    private void sendWrongHandler(String meg) {
    	Message msg = new Message();
    	msg.what = 1;

        Bundle bundle = new Bundle();
        bundle.putString(Constants.ERROR, meg);

        msg.setData(bundle);
		handler.sendMessage(msg);
    }
    /**
     * Toasts success, then stores phoneNumNew under UserInfor.RESCUE_PHONE; the result argument is
     * not read.
     */
    private void update(String result) {
			ToastCustom.showToast(getActivity(), "经销商电话设置成功", 1900);
			SharedPreferencesUtil.setPrefString(UserInfor.RESCUE_PHONE, phoneNumNew);
    }
    /**
     * With isRemember set, logs in again using the stored username, password and client id, with
     * autoLogin true, behind a progress dialog. Without it, toasts the session message, opens
     * LoginActivity and finishes the host activity, so the whole screen holding this tab closes.
     */
    public void SessionLoad(){
		if (SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, false)) {
			DialogUtils.startProgressDialog(getActivity());
			Hashtable<String, String> param = new Hashtable<String, String>();
			ReqHeader.Builder builderHeader = new ReqHeader.Builder();
			UserLoginReq.Builder builderUserLoginReq = new UserLoginReq.Builder();
			String paramsString = NetValuesUtils.getParam(builderHeader.lang("zh_cn").build(), builderUserLoginReq
					.user(SharedPreferencesUtil.getPrefString("com.neusoft.gellyapp.ui.LoginActivity.username", ""))
					.password(SharedPreferencesUtil.getPrefString("com.neusoft.gellyapp.ui.LoginActivity.pwd", ""))
					.clientId(SharedPreferencesUtil.getPrefString(UserInfor.CLIENT_ID, ""))
					.autoLogin(true).build());
			param.put("request", paramsString);
			NetUtils mNet = new NetUtils(RequestDataManager.getMemberURL(CommonURlPart.URL_LOGIN), 1);
			mNet.setRequestStr(paramsString);
			mNet.setListense(new NetListener() {

				@Override
				public void onFinish(InputStream data) {
					String result = NetValuesUtils.dealResponseResult(data); // 网络正常状态下返回数据
					if (Tool.isEmpty(result)) {
						DialogUtils.DismissProgressDialog();
						// An empty login reply dismisses the dialog and toasts the same
						// empty-reply text through what 1.
						sendWrongHandler("返回为空");
					} else {
						ReqResult res = new ReqResult();
						JsonParser parser = new JsonParser();
						
                        JsonObject obj = parser.parse(result)
                                        .getAsJsonObject();
						res = JsonUtils.fromJson(obj.toString(), new TypeToken<ReqResult>() {
						});
						// Success maps the Constants.QUERRY object to ReqUserInfor and overwrites
						// seven stored values, USER among them, before the posted retry of
						// setPhone reads it.
						if(res.getRspHeader().getStatus()==Constants.RESULTZERO){
							ReqUserInfor listtemp= JsonUtils.fromJson(obj.getAsJsonObject(Constants.QUERRY).toString(), new TypeToken<ReqUserInfor>() {});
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
									// Retries with phoneNumNew; if RESULT_F comes back again,
									// another login starts, and this repeats while logins succeed.
									setPhone(phoneNumNew);
								}


							});
							
						}else{
							// A failed login status, like a transport error below, dismisses the
							// dialog and toasts the network alert; the phone update is not
							// retried.
							handler.post(new Runnable() {
								@Override
								public void run() {
									DialogUtils.DismissProgressDialog();
									ToastCustom.showToast(getActivity(), R.string.netalert, 1900);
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
							ToastCustom.showToast(getActivity(), R.string.netalert, 1900);
						}
					
					});
				}

				@Override
				public void onCancel() {

				}
			});
			mNet.requestWithAsyn();
			}else{
				Toast.makeText(getActivity(), getString(R.string.session), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
	}
}
