/*
 * A screen for viewing and editing one stored dealer phone number and saving it to the server. The
 * field is filled from shared preferences, and the top-right button switches between view and edit
 * mode using flag. Saving calls setPhone, which sends an async request; its callback reports
 * results through handler messages (0 for success, which stores the number, 1 for an error toast).
 * If the server returns RESULT_F, SessionLoad logs in again with remembered credentials and
 * retries setPhone; without remembered credentials it sends the user to the login screen.
 */
package com.neusoft.gellyapp.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.neusoft.gellyapp.reqjsonbean.ReqHeader;
import com.neusoft.gellyapp.reqjsonbean.ReqRescuePhone;
import com.neusoft.gellyapp.reqjsonbean.UserLoginReq;
import com.neusoft.gellyapp.service.CommonURlPart;
import com.neusoft.gellyapp.service.NetListener;
import com.neusoft.gellyapp.service.NetUtils;
import com.neusoft.gellyapp.service.NetValuesUtils;
import com.neusoft.gellyapp.service.RequestDataManager;
import com.neusoft.gellyapp.ui.BaseActivity;
import com.neusoft.gellyapp.ui.LoginActivity;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;
import com.neusoft.gellyapp.view.ToastCustom;
import com.mivanor.library.utils.JsonUtils;
import com.mivanor.library.utils.Tool;

import java.io.InputStream;
import java.util.Hashtable;

public class HomeSetDealerPhone extends BaseActivity{
	
	/**
	 * The phone input; it only takes focus while the screen is in edit mode.
	 */
	private EditText et_dealer_hone;
	private ImageView iv_clear;
	/**
	 * True while editing, when the right button reads save. False in view mode. Only
	 * RightTopButtonClick changes it.
	 */
	private boolean flag = false;
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_home_set_dealer_phone;
	}

	@Override
	public void init() {
		setTitleString("经销商电话");
		setTopRightButtonText("编辑");
		initView();
		// The watcher would also hide the icon once the text becomes empty, so hiding it here
		// again is harmless.
		iv_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_dealer_hone.setText("");
				iv_clear.setVisibility(View.GONE);
			}
		});
	}
	
	private void initView(){
		et_dealer_hone = (EditText) generateFindViewById(R.id.et_dealer_hone);
		// setText runs before the watcher is attached and before iv_clear is looked up, so the
		// prefill does not fire afterTextChanged, and no watcher call can touch iv_clear while it
		// is still null.
		et_dealer_hone.setText(SharedPreferencesUtil.getPrefString(UserInfor.RESCUE_PHONE, ""));
		et_dealer_hone.addTextChangedListener(mTextWatcher);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
	}
	
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().equals("")) {
				iv_clear.setVisibility(View.GONE);
			} else {
				iv_clear.setVisibility(View.VISIBLE);
			}
			// The button turns white only when there are more than one character: "5" leaves it
			// gray, "55" turns it white.
			if(et_dealer_hone.getText().toString().length()>1){
				setTopRightButtonWriteColor();
			}else{
				setTopRightButtonGrayColor();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	};
	
	/**
	 * Builds a zh_cn header and a body with the stored USER (default "-1") and the field text,
	 * turns both into one request string with NetValuesUtils.getParam, and posts it to the
	 * rescue-phone update URL asynchronously.
	 */
	private void setPhone(){
		Hashtable<String, String> param = new Hashtable<String, String>();
		ReqHeader.Builder builderHeader = new ReqHeader.Builder();
		ReqRescuePhone.Builder builderReqBody = new ReqRescuePhone.Builder();
		String paramsString = NetValuesUtils.getParam(builderHeader.lang("zh_cn").build(), builderReqBody.user(SharedPreferencesUtil.getPrefString(UserInfor.USER, "-1")).rescuePhone(et_dealer_hone.getText().toString()).build());
		param.put("request", paramsString);
		NetUtils mNet = new NetUtils(RequestDataManager.getAPPURL(CommonURlPart.URL_UPDATE_RESCUE_PHONE), 1);
		mNet.setRequestStr(paramsString);
		mNet.setListense(new NetListener() {
			
			@Override
			public void onFinish(InputStream data) {
				// This runs on the network callback, so UI work is passed to handler through
				// messages or posts.
				String result =NetValuesUtils.dealResponseResult(data);
				if (Tool.isEmpty(result)) {
					sendWrongHandler("返回为空");
				} else {
					ReqResult req = new ReqResult();
					JsonParser parser = new JsonParser();
					// The response is parsed into a JsonObject and then turned back into a string
					// for JsonUtils to map onto ReqResult.
					JsonObject obj = parser.parse(result).getAsJsonObject();
					req = JsonUtils.fromJson(obj.toString(),new TypeToken<ReqResult>() {});
					// Status RESULTZERO means the save succeeded; any status other than RESULTZERO
					// or RESULT_F shows the server's own message.
					if (req.getRspHeader().getStatus() == Constants.RESULTZERO) {
						sendResultHandler("", 0);
					}else if(req.getRspHeader().getStatus()==Constants.RESULT_F){
						// Session expired: log in again on the UI thread
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								SessionLoad();
							}
						});
					} else {
						sendWrongHandler(req.getRspHeader().getMsg());
					}
					// This is reached after any parsed response, whatever its status, but not on
					// the empty-result branch.
					DialogUtils.DismissProgressDialog();
				}
			}
			
			@Override
			public void onError(int errorCode) {
				// A transport failure shows the generic network-alert string.
				sendWrongHandler(getString(R.string.netalert));
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		mNet.requestWithAsyn();

	}
	
	/**
	 * Sends a message with what set to index and the text under the RESULT key; here it is only
	 * called with index 0, which handler treats as success.
	 */
	private void sendResultHandler(String meg, int index) {
		Message msg = new Message();
		msg.what = index;
		Bundle bundle=new Bundle();
		bundle.putString(Constants.RESULT, meg);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Always uses what 1, which handler shows as a toast.
	 */
	private void sendWrongHandler(String meg) {
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle=new Bundle();
		bundle.putString(Constants.ERROR, meg);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	/**
	 * Created with the no-arg constructor while the activity is being built, so it is tied to that
	 * thread's looper, and messages from network callbacks are handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				update(msg.getData().getString(Constants.RESULT));
				break;
			case 1:
				String wrong = msg.getData().getString(Constants.ERROR);
				ToastCustom.showToast(HomeSetDealerPhone.this, wrong, 1900);
				break;
			}
		}
	};
	
	/**
	 * The preference is written only after the server confirms, so reopening the screen shows the
	 * last saved number.
	 */
	private void update(String result){
		ToastCustom.showToast(this, "经销商电话设置成功", 1900);
		SharedPreferencesUtil.setPrefString(UserInfor.RESCUE_PHONE, et_dealer_hone.getText().toString());
	}
	
	

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	/**
	 * In edit mode, an empty field shows a toast and editing continues. Otherwise the field is
	 * locked, the keyboard hidden, the button reset to edit, and the number sent. In view mode,
	 * the field becomes focusable and focused, the keyboard opens, and the button switches to
	 * save.
	 */
	@Override
	protected void RightTopButtonClick() {
		if(flag){
			if (et_dealer_hone.length() == 0) {
				ToastCustom.showToast(this, "经销商电话不能为空", 1900);
			} else {
				hideSoftKeyboard();
				et_dealer_hone.setFocusable(false);
				et_dealer_hone.setFocusableInTouchMode(false);
				setTopRightButtonText("编辑");
				setTopRightButtonWriteColor();
				if(!Tool.isEmpty(et_dealer_hone.getText().toString())){
					setPhone();
				}
				// Cleared only on the branch with a non-empty field, so a rejected save leaves the
				// screen in edit mode.
				flag = false;
			}
		}else{
			et_dealer_hone.setFocusable(true);
			et_dealer_hone.setFocusableInTouchMode(true);
			et_dealer_hone.setFocusableInTouchMode(true);
			et_dealer_hone.requestFocus();
			showSoftKeyboard();
			setTopRightButtonText("保存");
			setTopRightButtonWriteColor();
			flag = true;
		}

	}

	/**
	 * The hardware back key does the same as the left top button and simply finishes the screen.
	 */
	@Override
	protected void onBackKeyDown() {
		LeftTopButtonClick();
	}

	/**
	 * Called on the UI thread after a RESULT_F status. Only works when the isRemember preference
	 * is true; otherwise it falls through to the login screen.
	 */
	public void SessionLoad() {

		if (SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, false)) {
			DialogUtils.startProgressDialog(this);
			Hashtable<String, String> param = new Hashtable<String, String>();
			ReqHeader.Builder builderHeader = new ReqHeader.Builder();
			UserLoginReq.Builder builderUserLoginReq = new UserLoginReq.Builder();
			// Login uses the username, password and client id saved by the login screen, with
			// autoLogin set to true, and is posted to the member login URL.
			String paramsString = NetValuesUtils.getParam(builderHeader
					.lang("zh_cn").build(), builderUserLoginReq
					.user(SharedPreferencesUtil.getPrefString(
							"com.neusoft.gellyapp.ui.LoginActivity.username", ""))
					.password(
							SharedPreferencesUtil.getPrefString(
									"com.neusoft.gellyapp.ui.LoginActivity.pwd", ""))
					.clientId(
							SharedPreferencesUtil.getPrefString(
									UserInfor.CLIENT_ID, "")).autoLogin(true)
					.build());

			param.put("request", paramsString);

			NetUtils mNet = new NetUtils(RequestDataManager
					.getMemberURL(CommonURlPart.URL_LOGIN), 1);
			mNet.setRequestStr(paramsString);

			mNet.setListense(new NetListener() {

				@Override
				public void onFinish(InputStream data) {
					String result = NetValuesUtils.dealResponseResult(data);
					if (Tool.isEmpty(result)) {
						DialogUtils.DismissProgressDialog();
						sendWrongHandler("返回为空");
					} else {
						ReqResult reqLogin = new ReqResult();
						JsonParser parser = new JsonParser();
						JsonObject obj = parser.parse(result).getAsJsonObject();
						reqLogin = JsonUtils.fromJson(obj.toString(),
								new TypeToken<ReqResult>() {
								});
						if (reqLogin.getRspHeader().getStatus() == Constants.RESULTZERO) {
							// The user profile is read from the object under the QUERRY key of the
							// same response.
							ReqUserInfor listtemp = JsonUtils.fromJson(obj
									.getAsJsonObject(Constants.QUERRY).toString(),
									new TypeToken<ReqUserInfor>() {
									});
							// These writes replace the stored profile, including RESCUE_PHONE,
							// USER and JSESSIONID. The retry still sends the field text, not this
							// stored value.
							SharedPreferencesUtil.setPrefString(
									UserInfor.RESCUE_PHONE,
									listtemp.getRescuePhone());
							SharedPreferencesUtil.setPrefString(
									UserInfor.HOTLINE, listtemp.getHotline());
							SharedPreferencesUtil.setPrefString(UserInfor.VIN,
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
							SharedPreferencesUtil.setPrefString(UserInfor.USER,
									listtemp.getUser());
							// Logged in again: retry saving the phone number
							handler.post(new Runnable() {

								@Override
								public void run() {
									DialogUtils.DismissProgressDialog();
									setPhone();
								}
							});
						} else {
							// A login reply with a non-zero status shows the network alert, not
							// the server's message.
							handler.post(new Runnable() {

								@Override
								public void run() {
									DialogUtils.DismissProgressDialog();
									ToastCustom
											.showToast(
													HomeSetDealerPhone.this,
													getString(R.string.netalert),
													1900);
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
							ToastCustom.showToast(HomeSetDealerPhone.this,
									getString(R.string.netalert), 1900);
						}
					});
				}

				@Override
				public void onCancel() {

				}
			});
			mNet.requestWithAsyn();
		} else {
			// Without remembered credentials the user sees the session message, a broadcast with
			// this action is sent, LoginActivity is started, and this screen finishes.
			Toast.makeText(this, getString(R.string.session), Toast.LENGTH_LONG).show();
			Intent finishintent = new Intent("com.leejz.finish");
			sendBroadcast(finishintent);
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
	

}
