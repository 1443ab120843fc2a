/*
 * Login screen: it checks the two fields, posts a login request, and on success saves the session,
 * account details and remember-me choice to shared preferences before opening the main screen.
 * Network callbacks arrive on a background thread, so results reach the UI through the handler as
 * message 0 for success or message 1 with error text. On start, the saved username is filled back
 * in, and so is the password when remember-me was on.
 */
package com.neusoft.gellyapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.common.UserInfor;
import com.neusoft.gellyapp.jsonbean.ReqResult;
import com.neusoft.gellyapp.jsonbean.ReqUserInfor;
import com.neusoft.gellyapp.reqjsonbean.ReqHeader;
import com.neusoft.gellyapp.reqjsonbean.UserLoginReq;
import com.neusoft.gellyapp.service.CommonURlPart;
import com.neusoft.gellyapp.service.NetListener;
import com.neusoft.gellyapp.service.NetUtils;
import com.neusoft.gellyapp.service.NetValuesUtils;
import com.neusoft.gellyapp.service.RequestDataManager;
import com.neusoft.gellyapp.ui.home.HomeResponsibilityContent;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;
import com.neusoft.gellyapp.view.ToastCustom;
import com.mivanor.library.utils.JsonUtils;
import com.mivanor.library.utils.Tool;

import java.io.InputStream;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_userName, et_password;
	private ImageView iv_clear_username, iv_clear_password;
	private CheckBox rbt_remember_passwords;

	/**
	 * Created on the main thread along with the activity, so its messages run there. Every message
	 * first dismisses the loading dialog that login() showed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 0:
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
				break;
			case 1:
				// Error text sent by sendWrongHandler: a server message, the empty-reply text or
				// the network alert.
				String wrong = msg.getData().getString(Constants.ERROR);
				ToastCustom.showToast(LoginActivity.this, wrong, 1900);
				break;
			}
		}
	};

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_login;
	}

	@Override
	public void init() {
		initView();
		initListener();
		initData();
	}

	private void initView() {
		setTitleString(getString(R.string.login));
		hideTopLeftButton();
		et_userName = (EditText) findViewById(R.id.et_userName);
		et_password = (EditText) findViewById(R.id.et_password);
		iv_clear_username = (ImageView) findViewById(R.id.iv_clear_username);
		iv_clear_password = (ImageView) findViewById(R.id.iv_clear_password);
		rbt_remember_passwords = (CheckBox) findViewById(R.id.rbt_remember_passwords);
	}

	private void initListener() {
		bindClear(et_userName, iv_clear_username);
		bindClear(et_password, iv_clear_password);
		findViewById(R.id.bt_login).setOnClickListener(this);
		findViewById(R.id.tv_forgetPass).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
	}

	/** 输入框有内容时显示清空按钮，点击清空 */
	private void bindClear(final EditText et, final ImageView clear) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after each edit, including setText calls from initData or the clear button.
				clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et.setText("");
			}
		});
	}

	/** 填入保存的用户名，记住密码时填入密码 */
	private void initData() {
		// Same key that login() writes after a successful login.
		et_userName.setText(SharedPreferencesUtil.getPrefString("com.neusoft.gellyapp.ui.LoginActivity.username", ""));
		boolean remember = SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, false);
		rbt_remember_passwords.setChecked(remember);
		// The password is restored only when the remember flag was saved as true; otherwise the
		// field stays empty.
		if (remember) {
			et_password.setText(SharedPreferencesUtil.getPrefString("com.neusoft.gellyapp.ui.LoginActivity.pwd", ""));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			// Rejects only an empty field; input made only of spaces passes.
			if (Tool.isEmpty(et_userName.getText().toString())) {
				ToastCustom.showToast(this, R.string.login_username_null, 1900);
			} else if (Tool.isEmpty(et_password.getText().toString())) {
				ToastCustom.showToast(this, R.string.login_password_null, 1900);
			} else {
				hideSoftKeyboard();
				// The loading dialog shown in login() is dismissed by the handler, whatever the
				// outcome.
				login();
			}
			break;
		case R.id.tv_forgetPass:
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		case R.id.tv_register:
			Intent intent = new Intent(this, HomeResponsibilityContent.class);
			intent.putExtra(HomeResponsibilityContent.STATE_BOTTOM, true);
			startActivity(intent);
			break;
		}
	}

	private void login() {
		showLoadingDialog(0);
		// Values are read once on the UI thread, and the background callback uses these copies.
		final String user = et_userName.getText().toString();
		final String pwd = et_password.getText().toString();
		final boolean remember = rbt_remember_passwords.isChecked();
		String paramsString = NetValuesUtils.getParam(new ReqHeader.Builder().lang("zh_cn").build(),
				new UserLoginReq.Builder().user(user).password(pwd)
						.clientId(SharedPreferencesUtil.getPrefString(UserInfor.CLIENT_ID, ""))
						.autoLogin(false).build());
		NetUtils mNet = new NetUtils(RequestDataManager.getMemberURL(CommonURlPart.URL_LOGIN), 1);
		mNet.setRequestStr(paramsString);
		mNet.setListense(new NetListener() {
			@Override
			public void onFinish(InputStream data) {
				String result = NetValuesUtils.dealResponseResult(data);
				if (Tool.isEmpty(result)) {
					sendWrongHandler("返回为空");
					return;
				}
				// A reply that is not a JSON object throws here; NetUtils catches the exception
				// and calls onError(-1), which shows the network alert.
				JsonObject obj = new JsonParser().parse(result).getAsJsonObject();
				ReqResult res = JsonUtils.fromJson(obj.toString(), new TypeToken<ReqResult>() {
				});
				// Only the header is mapped; the user data is re-read from the raw object under
				// Constants.QUERRY.
				if (res.getRspHeader().getStatus() == Constants.RESULTZERO) {
					ReqUserInfor listtemp = JsonUtils.fromJson(obj.getAsJsonObject(Constants.QUERRY).toString(),
							new TypeToken<ReqUserInfor>() {
							});
					SharedPreferencesUtil.setPrefString(UserInfor.RESCUE_PHONE, listtemp.getRescuePhone());
					SharedPreferencesUtil.setPrefString(UserInfor.HOTLINE, listtemp.getHotline());
					SharedPreferencesUtil.setPrefString(UserInfor.VIN, listtemp.getVin());
					// NetUtils sends this as the JSESSIONID cookie on later requests.
					SharedPreferencesUtil.setPrefString(UserInfor.JSESSIONID, listtemp.getJSESSIONID());
					SharedPreferencesUtil.setPrefString(UserInfor.SERVICE_REMINDER, listtemp.getServiceReminder());
					SharedPreferencesUtil.setPrefString(UserInfor.HAS_NEW_MESSAGE, listtemp.getHasNewMessage());
					SharedPreferencesUtil.setPrefString(UserInfor.USER, listtemp.getUser());
					SharedPreferencesUtil.setPrefString("com.neusoft.gellyapp.ui.LoginActivity.username", user);
					// Without remember-me, an empty string overwrites any password saved earlier.
					SharedPreferencesUtil.setPrefString("com.neusoft.gellyapp.ui.LoginActivity.pwd", remember ? pwd : "");
					SharedPreferencesUtil.setPrefBoolean(Constants.isRemember, remember);
					// 记住的登录十天后失效
					SharedPreferencesUtil.setPrefLong(Constants.time10, System.currentTimeMillis() + 10L * 24 * 60 * 60 * 1000);
					// The expiry written above is now plus 10 * 24 * 60 * 60 * 1000 = 864000000
					// ms. All preferences are written before this success message, so the main
					// screen can read them.
					sendResultHandler("", 0);
				} else {
					sendWrongHandler(res.getRspHeader().getMsg());
				}
			}

			@Override
			public void onError(int errorCode) {
				// Any non-200 code or failure maps to the same network alert, and the error code
				// itself is not shown.
				sendWrongHandler(getString(R.string.netalert));
			}

			@Override
			public void onCancel() {
			}
		});
		mNet.requestWithAsyn();
	}

	private void sendResultHandler(String meg, int index) {
		Message msg = new Message();
		// 0 selects the success case in the handler; the handler does not read the RESULT string.
		msg.what = index;
		Bundle bundle = new Bundle();
		bundle.putString(Constants.RESULT, meg);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	private void sendWrongHandler(String meg) {
		Message msg = new Message();
		// Message 1 makes the handler show this text as a toast.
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
		finish();
	}
}
