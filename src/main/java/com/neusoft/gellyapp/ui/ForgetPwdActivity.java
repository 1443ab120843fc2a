/*
 * Starts password recovery: the user types a VIN, and the next button is enabled only when it is
 * exactly 8 characters long. The VIN is posted asynchronously to the reset-password endpoint. A
 * success opens ForgetPwdPhoneActivity with the returned mobile number and the VIN. Network
 * callbacks report back through the handler field, which closes the loading dialog and then either
 * navigates or shows a toast. A RESULT_F status sends control to SessionLoad, which logs in again
 * with saved credentials and retries, or sends the user to LoginActivity. A receiver for
 * CLOSE_TAG, registered during init and unregistered in onDestroy, lets other screens finish this
 * one.
 */
package com.neusoft.gellyapp.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.common.UserInfor;
import com.neusoft.gellyapp.dialog.DialogUtils;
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
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;
import com.neusoft.gellyapp.view.ToastCustom;
import com.mivanor.library.utils.JsonUtils;
import com.mivanor.library.utils.Tool;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * 忘记密码
 */

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_vin;// 输入vin码
	private TextView tv_next;// 下一步
	private ImageView clear;// 清空vin按钮
	private CloseBroadCastReceiver mCloseBroadCastReceiver;
	/**
	 * Broadcast action that finishes this screen; it is only delivered from senders holding
	 * Constants.BROADCAST_PERMISSION, because the receiver is registered with that permission.
	 */
	public static final String CLOSE_TAG = "com.neusoft.gellyapp.ui.ForgetPwdActivity.closetag";
	/**
	 * 监听vin码输入情况，控制清空按钮显示及下一步按钮状态
	 */
	private TextWatcher watcherVin = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Runs after every edit, including the setText("") from the clear button, so the clear
		// icon's visibility and TAG always match the current text.
		@Override
		public void afterTextChanged(Editable s) {
			// vin码输入情况监听
			if (s.toString().length() > 0) {
				clear.setVisibility(View.VISIBLE);
			} else {
				clear.setVisibility(View.GONE);
			}
			// 判断是否能下一步
			judgeNext();
		}

	};
	/**
	 * 1 when the VIN is exactly 8 characters, otherwise 0; clickNext ignores taps while it is 0.
	 */
	private int TAG = 0;// 是否能点击下一步
	/**
	 * Message protocol: what 0 carries the phone number under Constants.RESULT, and what 1 carries
	 * an error text under Constants.ERROR.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Dismissed before the switch, so the loading dialog closes for every message,
			// including unknown codes.
			dismissLoadingDialog();
			switch (msg.what) {

			case 0:
				String result = msg.getData().getString(
						Constants.RESULT);
				update(result);
				break;
			case 1:
				String error = msg.getData().getString(Constants.ERROR);
				ToastCustom.showToast(ForgetPwdActivity.this, error, 1900);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_forget_pwd;
	}

	@Override
	public void init() {
		initView();
		initListener();
		initData();

	}

	/** 初始化各种控件 */
	private void initView() {
		setTitleString(getResources().getString(R.string.forget_pwd_title));
		et_vin = (EditText) findViewById(R.id.et_vin);
		tv_next = (TextView) findViewById(R.id.tv_next);
		clear = (ImageView) findViewById(R.id.iv_clear_vin);
	}

	/** 初始化监听器 */
	private void initListener() {
		this.et_vin.addTextChangedListener(watcherVin);
		this.tv_next.setOnClickListener(this);
		this.clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_vin.setText("");
				clear.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 通过vin码输入情况判断下一步按钮是否可点击，规则1：vin码长度为8
	 */
	private void judgeNext() {
		// 规则1：
		if (et_vin.getText().toString().length() == 8) {
			tv_next.setBackgroundResource(R.drawable.btn_next_complete_agree_landing_click);
			TAG = 1;
		} else {
			tv_next.setBackgroundResource(R.drawable.btn_next_complete_invalid);
			TAG = 0;
		}
	}

	/** 初始化数据 */
	private void initData() {
		initBroadCast();
	}

	/**
	 * Builds a request from a header with lang zh_cn plus the VIN taken from the field, then sends
	 * it asynchronously. Results reach the UI only through handler messages or handler.post.
	 */
	private void sendVin() {
		showLoadingDialog(0);
		Hashtable<String, String> param = new Hashtable<String, String>();
		ReqHeader.Builder builderHeader = new ReqHeader.Builder();
		ReqCarposition.Builder builderReqCarposition = new ReqCarposition.Builder();
		String paramsString = NetValuesUtils.getParam(builderHeader.lang(
				"zh_cn").build(), builderReqCarposition.vin(
				this.et_vin.getText().toString()).build());
		param.put("request", paramsString);
		NetUtils mNet = new NetUtils(RequestDataManager.getMemberURL(CommonURlPart.URL_RESET_PWD),
				1);
		mNet.setRequestStr(paramsString);
		mNet.setListense(new NetListener() {

			@Override
			public void onFinish(InputStream data) {
				String result = NetValuesUtils.dealResponseResult(data);
				if (Tool.isEmpty(result)) {
					sendWrongHandler("返回为空");
				} else {
					ReqResult res = new ReqResult();
					
					
					JsonParser parser = new JsonParser();
					// The raw JSON object is kept because ReqResult only supplies the status
					// header, while the mobile number is read straight from the Constants.QUERRY
					// object.
					JsonObject obj = parser.parse(result).getAsJsonObject();
					res = JsonUtils.fromJson(obj.toString(),
							new TypeToken<ReqResult>() {
							});
					if (res.getRspHeader().getStatus() == Constants.RESULTZERO) {
						// JsonElement.toString() keeps the JSON quotes around a string value, so
						// the phone number arrives quoted; getReturnPhone strips the quotes later.
						String phone = obj.getAsJsonObject(Constants.QUERRY).get("mobile")
								.toString();
						sendResultHandler(phone, 0);
					} else if(res.getRspHeader().getStatus() == Constants.RESULT_F){
						handler.post(new Runnable() {
							@Override
							public void run() {
								SessionLoad();
							}
						});
					}else {
						sendWrongHandler(res.getRspHeader().getMsg());
					}
					// Closes the DialogUtils progress dialog that SessionLoad may have opened. It
					// runs for every non-empty response, whatever its status.
					DialogUtils.DismissProgressDialog();
				}
			}

			@Override
			public void onError(int errorCode) {
				// The error code is discarded; the user only sees the generic netalert text.
				sendWrongHandler(getString(R.string.netalert));
			}

			@Override
			public void onCancel() {

			}
		});
		mNet.requestWithAsyn();
	}

	/**
	 * Callers pass index 0, which the handler treats as success and uses to navigate.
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
	 * Always uses what 1, which the handler shows as a toast.
	 */
	private void sendWrongHandler(String meg) {
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString(Constants.ERROR, meg);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	private void update(String result) {
		nextIntent(result);
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next:
			clickNext();
			break;
		}
	}

	/** 点击下一步按钮 */
	private void clickNext() {
		// Both checks must pass: TAG needs exactly 8 characters, and isNull rejects empty text.
		if (TAG == 1) {
			if (isNull()) {
				sendVin();
			}
		}
	}

	private void nextIntent(String phone) {
		Intent intent = new Intent();
		intent.setClass(ForgetPwdActivity.this, ForgetPwdPhoneActivity.class);
		intent.putExtra(
				"com.neusoft.gellyapp.ui.ForgetPwdPhoneActivity.phone_num",
				getReturnPhone(phone));
		// The VIN is read from the field when the success message is handled, not when the request
		// was sent.
		intent.putExtra("com.neusoft.gellyapp.ui.ForgetPwdPhoneActivity.vin", et_vin.getText().toString());
		startActivity(intent);
	}
	
	private String getReturnPhone(String phone) {
		// Removes every double quote. For example, the JSON text "abc" wrapped in quotes becomes
		// abc.
		return phone.replaceAll("\"", "");
	}
	
	

	/**
	 * vin码验证
	 */
	private boolean isNull() {
		if (Tool.isEmpty(this.et_vin.getText().toString())) {
			ToastCustom.showToast(this, "请输入vin号", 1900);
			return false;
		} else {
			return true;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initBroadCast, which runs from init through
		// initData.
		unregisterReceiver(mCloseBroadCastReceiver);
	}

	private void initBroadCast() {
		mCloseBroadCastReceiver = new CloseBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter(CLOSE_TAG);
		// The null scheduler delivers onReceive on the main thread.
		registerReceiver(mCloseBroadCastReceiver, intentFilter, Constants.BROADCAST_PERMISSION, null);
	}

	/** 接收关闭页面广播的接收器 */
	public class CloseBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching broadcast closes this screen, whatever extras it carries.
			ForgetPwdActivity.this.finish();
		}

	}
	
	/**
	 * Called when the server reports status RESULT_F. If "remember" is set, it logs in again with
	 * the stored username, password and client id, with autoLogin true. On success it saves the
	 * returned user fields and reruns sendVin. Otherwise it sends the user back to login.
	 */
	public void SessionLoad() {
		if (SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, false)) {
			DialogUtils.startProgressDialog(this);
			Hashtable<String, String> param = new Hashtable<String, String>();
			ReqHeader.Builder builderHeader = new ReqHeader.Builder();
			UserLoginReq.Builder builderUserLoginReq = new UserLoginReq.Builder();
			String paramsString = NetValuesUtils.getParam(
					builderHeader.lang("zh_cn").build(),
					builderUserLoginReq
							.user(
									SharedPreferencesUtil.getPrefString(
											"com.neusoft.gellyapp.ui.LoginActivity.username",
											"")).password(
									SharedPreferencesUtil
											.getPrefString(
													"com.neusoft.gellyapp.ui.LoginActivity.pwd",
													"")).clientId(
									SharedPreferencesUtil.getPrefString(
											UserInfor.CLIENT_ID, ""))
							.autoLogin(true).build());
			param.put("request", paramsString);
			NetUtils mNet = new NetUtils(RequestDataManager.getMemberURL(CommonURlPart.URL_LOGIN),
					1);
			mNet.setRequestStr(paramsString);
			mNet.setListense(new NetListener() {

				@Override
				public void onFinish(InputStream data) {
					String result = NetValuesUtils.dealResponseResult(data);
					if (Tool.isEmpty(result)) {
						sendWrongHandler("返回为空");
					} else {
						ReqResult res = new ReqResult();
						JsonParser parser = new JsonParser();
						JsonObject obj = parser.parse(result).getAsJsonObject();
						res = JsonUtils.fromJson(obj.toString(),
								new TypeToken<ReqResult>() {
								});
						if (res.getRspHeader().getStatus() == Constants.RESULTZERO) {
							// The user record sits under Constants.QUERRY. Each field is copied
							// into preferences under its UserInfor key before the retry, so the
							// retried request runs after the new session values are saved.
							ReqUserInfor listtemp = 
									JsonUtils.fromJson(obj.getAsJsonObject(Constants.QUERRY).toString(),new TypeToken<ReqUserInfor>(){});
							SharedPreferencesUtil.setPrefString(
									UserInfor.RESCUE_PHONE,
									listtemp.getRescuePhone());
							SharedPreferencesUtil.setPrefString(
									UserInfor.HOTLINE,
									listtemp.getHotline());
							SharedPreferencesUtil.setPrefString(
									UserInfor.VIN,
									listtemp.getVin());
							SharedPreferencesUtil.setPrefString(
									UserInfor.JSESSIONID,
									listtemp.getJSESSIONID());
							SharedPreferencesUtil.setPrefString(
									UserInfor.SERVICE_REMINDER,
									listtemp.getServiceReminder());
							SharedPreferencesUtil.setPrefString(
									UserInfor.HAS_NEW_MESSAGE,
									listtemp.getHasNewMessage());
							SharedPreferencesUtil.setPrefString(
									UserInfor.USER,
									listtemp.getUser());
							// The retry is posted to the handler. If the server answers RESULT_F
							// again, this login-and-retry cycle repeats.
							handler.post(new Runnable() {

								@Override
								public void run() {

									DialogUtils.DismissProgressDialog();
									sendVin();
								}
							});
						} else {
							// A login failure shows the generic netalert message instead of the
							// server's own text.
							handler.post(new Runnable() {
								@Override
								public void run() {
									DialogUtils.DismissProgressDialog();
									ToastCustom.showToast(
											ForgetPwdActivity.this,
											getString(R.string.netalert), 1900);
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
							ToastCustom.showToast(ForgetPwdActivity.this,
									getString(R.string.netalert), 1900);
						}
					});

				}

				@Override
				public void onCancel() {

				}
			});
			mNet.requestWithAsyn();
		}else{
			// Without saved credentials the session cannot be restored. The user is told, other
			// screens listening for "com.leejz.finish" are asked to close, and the login screen
			// opens.
			Toast.makeText(this, getString(R.string.session), Toast.LENGTH_LONG).show();

			Intent finishintent = new Intent("com.leejz.finish");

			sendBroadcast(finishintent);
			startActivity(new Intent(this, LoginActivity.class));
			// Finishes this screen after starting LoginActivity, so Back does not return to
			// password recovery.
			this.finish();
		}
	}
}
