/*
 * Changes the signed-in user's password. init wires the three fields to their clear icons and the
 * save button, onClick checks the input through isNull, and changePwd posts the old and new
 * password to the member service asynchronously. The request callbacks report through the shared
 * handler, which is created with the activity and so runs on the main thread; it dismisses the
 * loading dialog and shows the outcome. A session-expired status leads to SessionLoad, which logs
 * in again silently with the stored username and password and then repeats changePwd, or sends the
 * user to the login screen when nothing is remembered.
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
import com.neusoft.gellyapp.reqjsonbean.ReqChangePwd;
import com.neusoft.gellyapp.reqjsonbean.ReqHeader;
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

/**
 * 修改密码
 */
public class HomeSetPwd extends BaseActivity implements View.OnClickListener {
	private EditText et_pwdOld, et_new_pwd, et_confirm_new_pwd;

	/**
	 * Message what 0 means success, with the new password under RESULT; what 1 means failure, with
	 * the text under ERROR. Both cases first dismiss the loading dialog opened by changePwd.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 0:
				ToastCustom.showToast(HomeSetPwd.this, "修改成功", 1900);
				// The new password replaces the stored login password only when the user is
				// remembered, so a later silent login in SessionLoad sends the current password;
				// otherwise the stored password is blanked.
				SharedPreferencesUtil.setPrefString("com.neusoft.gellyapp.ui.LoginActivity.pwd",
						SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, false)
								? msg.getData().getString(Constants.RESULT) : "");
				finish();
				break;
			case 1:
				String wrong = msg.getData().getString(Constants.ERROR);
				ToastCustom.showToast(HomeSetPwd.this, wrong, 1900);
				break;
			}
		}
	};

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_home_set_pwd;
	}

	@Override
	public void init() {
		setTitleString("修改密码");
		et_pwdOld = (EditText) findViewById(R.id.et_pwdOld);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_confirm_new_pwd = (EditText) findViewById(R.id.et_confirm_new_pwd);
		bindClear(et_pwdOld, (ImageView) findViewById(R.id.iv_clear_oldpwd));
		bindClear(et_new_pwd, (ImageView) findViewById(R.id.iv_clear_pwd));
		bindClear(et_confirm_new_pwd, (ImageView) findViewById(R.id.iv_clear_confirm_pwd));
		findViewById(R.id.tv_save).setOnClickListener(this);
	}

	/** 输入框有内容时显示清空按钮，点击清空 */
	private void bindClear(final EditText et, final ImageView clear) {
		// The clear icon follows the text length after every edit, so it shows only while the
		// field has text; until the first edit it keeps the visibility set in the layout.
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides the icon again.
				et.setText("");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// isNull returns true only when every check passed; otherwise it has already shown a toast
		// and nothing is sent.
		if (v.getId() == R.id.tv_save && isNull()) {
			hideSoftKeyboard();
			changePwd();
		}
	}

	/** 判断输入 */
	private boolean isNull() {
		// The checks run in order and stop at the first failure, so at most one toast appears; for
		// example, an empty old password hides a mismatch of the new ones. The last check compares
		// the raw strings exactly.
		if (Tool.isEmpty(et_pwdOld.getText().toString())) {
			ToastCustom.showToast(this, "请输入原密码", 1900);
		} else if (Tool.isEmpty(et_new_pwd.getText().toString())) {
			ToastCustom.showToast(this, "请输入新密码", 1900);
		} else if (Tool.isEmpty(et_confirm_new_pwd.getText().toString())) {
			ToastCustom.showToast(this, "请再次输入新密码", 1900);
		} else if (!et_new_pwd.getText().toString().equals(et_confirm_new_pwd.getText().toString())) {
			ToastCustom.showToast(this, "两次密码输入不一致", 1900);
		} else {
			return true;
		}
		return false;
	}

	private void changePwd() {
		showLoadingDialog(0);
		// The value is captured as final, so the callback hands the handler exactly the password
		// that was sent, even if the field changes meanwhile.
		final String newPwd = et_new_pwd.getText().toString();
		// The user name comes from the stored USER preference, which SessionLoad refreshes after a
		// re-login.
		String paramsString = NetValuesUtils.getParam(new ReqHeader.Builder().lang("zh_cn").build(),
				new ReqChangePwd.Builder()
						.user(SharedPreferencesUtil.getPrefString(UserInfor.USER, ""))
						.oldPwd(et_pwdOld.getText().toString()).newPwd(newPwd).build());
		NetUtils mNet = new NetUtils(RequestDataManager.getMemberURL(CommonURlPart.URL_CHANGE_PWD), 1);
		mNet.setRequestStr(paramsString);
		mNet.setListense(new NetListener() {
			@Override
			public void onFinish(InputStream data) {
				String result = NetValuesUtils.dealResponseResult(data);
				// An empty body counts as failure and is never parsed.
				if (Tool.isEmpty(result)) {
					sendWrongHandler("返回为空");
					return;
				}
				// Gson throws here if the body is not a JSON object.
				JsonObject obj = new JsonParser().parse(result).getAsJsonObject();
				ReqResult res = JsonUtils.fromJson(obj.toString(), new TypeToken<ReqResult>() {
				});
				// There are three outcomes: RESULTZERO succeeds with the submitted password,
				// RESULT_F triggers a re-login, and any other status shows the header's msg text.
				if (res.getRspHeader().getStatus() == Constants.RESULTZERO) {
					sendResultHandler(newPwd, 0);
				} else if (res.getRspHeader().getStatus() == Constants.RESULT_F) {
					// Session expired: log in again on the UI thread
					handler.post(new Runnable() {
						@Override
						public void run() {
							DialogUtils.DismissProgressDialog();
							SessionLoad();
						}
					});
				} else {
					sendWrongHandler(res.getRspHeader().getMsg());
				}
			}

			@Override
			public void onError(int errorCode) {
				// The error code is dropped, so every transport failure shows the same netalert
				// text.
				sendWrongHandler(getString(R.string.netalert));
			}

			@Override
			public void onCancel() {
			}
		});
		mNet.requestWithAsyn();
	}

	/**
	 * index selects the handler case; the only caller passes 0, with the new password stored under
	 * RESULT.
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
	 * Always sends case 1, with the text stored under ERROR.
	 */
	private void sendWrongHandler(String meg) {
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString(Constants.ERROR, meg);
		msg.setData(bundle);
		handler.sendMessage(msg);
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
		// The back key behaves like the top-left button and closes the screen without sending
		// anything.
		LeftTopButtonClick();
	}

	/**
	 * SessionLoad is posted from the change callback, so it runs on the main thread. With
	 * isRemember set, it logs in with the username and password stored under the login screen's
	 * keys, with autoLogin true. On success it saves the returned profile fields and calls
	 * changePwd again.
	 */
	public void SessionLoad() {
		if (SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, false)) {
			DialogUtils.startProgressDialog(this);
			String paramsString = NetValuesUtils.getParam(new ReqHeader.Builder().lang("zh_cn").build(),
					new UserLoginReq.Builder()
							.user(SharedPreferencesUtil.getPrefString("com.neusoft.gellyapp.ui.LoginActivity.username", ""))
							.password(SharedPreferencesUtil.getPrefString("com.neusoft.gellyapp.ui.LoginActivity.pwd", ""))
							.clientId(SharedPreferencesUtil.getPrefString(UserInfor.CLIENT_ID, ""))
							.autoLogin(true).build());
			NetUtils mNet = new NetUtils(RequestDataManager.getMemberURL(CommonURlPart.URL_LOGIN), 1);
			mNet.setRequestStr(paramsString);
			mNet.setListense(new NetListener() {
				@Override
				public void onFinish(InputStream data) {
					String result = NetValuesUtils.dealResponseResult(data);
					if (Tool.isEmpty(result)) {
						DialogUtils.DismissProgressDialog();
						sendWrongHandler("返回为空");
					} else {
						JsonObject obj = new JsonParser().parse(result).getAsJsonObject();
						ReqResult reqLogin = JsonUtils.fromJson(obj.toString(), new TypeToken<ReqResult>() {
						});
						if (reqLogin.getRspHeader().getStatus() == Constants.RESULTZERO) {
							// The profile is read from the object under the QUERRY key. Every
							// field is saved before the retry is posted, so the repeated request
							// reads the refreshed USER.
							ReqUserInfor listtemp = JsonUtils.fromJson(obj.getAsJsonObject(Constants.QUERRY).toString(),
									new TypeToken<ReqUserInfor>() {
									});
							SharedPreferencesUtil.setPrefString(UserInfor.RESCUE_PHONE, listtemp.getRescuePhone());
							SharedPreferencesUtil.setPrefString(UserInfor.HOTLINE, listtemp.getHotline());
							SharedPreferencesUtil.setPrefString(UserInfor.VIN, listtemp.getVin());
							SharedPreferencesUtil.setPrefString(UserInfor.JSESSIONID, listtemp.getJSESSIONID());
							SharedPreferencesUtil.setPrefString(UserInfor.SERVICE_REMINDER, listtemp.getServiceReminder());
							SharedPreferencesUtil.setPrefString(UserInfor.HAS_NEW_MESSAGE, listtemp.getHasNewMessage());
							SharedPreferencesUtil.setPrefString(UserInfor.USER, listtemp.getUser());
							// Logged in again: retry changing the password
							handler.post(new Runnable() {
								@Override
								public void run() {
									DialogUtils.DismissProgressDialog();
									changePwd();
								}
							});
						} else {
							// A refused login shows the generic network text, not the server's
							// message.
							handler.post(new Runnable() {
								@Override
								public void run() {
									DialogUtils.DismissProgressDialog();
									ToastCustom.showToast(HomeSetPwd.this, getString(R.string.netalert), 1900);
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
							ToastCustom.showToast(HomeSetPwd.this, getString(R.string.netalert), 1900);
						}
					});
				}

				@Override
				public void onCancel() {
				}
			});
			mNet.requestWithAsyn();
		} else {
			// Without a remembered login there is no stored password to retry with, so the finish
			// broadcast is sent, the login screen opens and this screen closes.
			Toast.makeText(this, getString(R.string.session), Toast.LENGTH_LONG).show();
			sendBroadcast(new Intent("com.leejz.finish"));
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
}
