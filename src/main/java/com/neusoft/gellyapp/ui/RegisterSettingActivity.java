/*
 * Final registration step: it checks the username, password and confirmation, then posts a create
 * request with the VIN saved under "car_vin" and the stored client id. Callbacks run on the
 * NetUtils background thread and reach the UI through the handler. On success it shows a toast,
 * sends the close broadcasts defined by RegisterActivity and HomeResponsibilityContent, and
 * finishes.
 */
package com.neusoft.gellyapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.common.UserInfor;
import com.neusoft.gellyapp.jsonbean.ReqResult;
import com.neusoft.gellyapp.reqjsonbean.ReqCarCreate;
import com.neusoft.gellyapp.reqjsonbean.ReqHeader;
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
 * 注册：设置用户名和密码
 */
public class RegisterSettingActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_userName, et_pwd, et_confirm_pwd;

	/**
	 * Bound to the main thread; each message first dismisses the dialog shown by create().
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 0:
				ToastCustom.showToast(RegisterSettingActivity.this, "注册成功", 1900);
				sendBroadcast(new Intent(RegisterActivity.CLOSE_TAG));
				sendBroadcast(new Intent(HomeResponsibilityContent.CLOSE_TAG));
				finish();
				break;
			case 1:
				String wrong = msg.getData().getString(Constants.ERROR);
				ToastCustom.showToast(RegisterSettingActivity.this, wrong, 1900);
				break;
			}
		}
	};

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_register_setting;
	}

	@Override
	public void init() {
		setTitleString(getString(R.string.register_setting_title));
		et_userName = (EditText) findViewById(R.id.et_userName);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		// Each field gets its own clear button, wired the same way as on the login screen.
		bindClear(et_userName, (ImageView) findViewById(R.id.iv_clear_username));
		bindClear(et_pwd, (ImageView) findViewById(R.id.iv_clear_pwd));
		bindClear(et_confirm_pwd, (ImageView) findViewById(R.id.iv_clear_confirm_pwd));
		findViewById(R.id.tv_done).setOnClickListener(this);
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
				// Hides the clear button whenever the field becomes empty, including after the
				// button is clicked.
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

	@Override
	public void onClick(View v) {
		// create() runs only when isNull() returns true, which means every check passed.
		if (v.getId() == R.id.tv_done && isNull()) {
			hideSoftKeyboard();
			create();
		}
	}

	/** 判断输入 */
	private boolean isNull() {
		// Checks stop at the first failure, so only one toast shows; e.g. an empty name and an
		// empty password report just the name.
		if (Tool.isEmpty(et_userName.getText().toString())) {
			ToastCustom.showToast(this, R.string.register_setting_username_empty, 1900);
		} else if (Tool.isEmpty(et_pwd.getText().toString())) {
			ToastCustom.showToast(this, R.string.register_setting_pwd_empty, 1900);
		} else if (Tool.isEmpty(et_confirm_pwd.getText().toString())) {
			ToastCustom.showToast(this, R.string.register_setting_pwd_again_empty, 1900);
		} else if (!et_pwd.getText().toString().equals(et_confirm_pwd.getText().toString())) {
			ToastCustom.showToast(this, "两次密码输入不一致", 1900);
		} else {
			// True here means all four checks passed.
			return true;
		}
		return false;
	}

	private void create() {
		// Shown before the request starts, and only the handler dismisses it.
		showLoadingDialog(0);
		// A VIN or client id that was never saved is sent as an empty string.
		String paramsString = NetValuesUtils.getParam(new ReqHeader.Builder().lang("zh_cn").build(),
				new ReqCarCreate.Builder().user(et_userName.getText().toString())
						.passWord(et_pwd.getText().toString())
						.vin(SharedPreferencesUtil.getPrefString("car_vin", ""))
						.clientId(SharedPreferencesUtil.getPrefString(UserInfor.CLIENT_ID, ""))
						.build());
		NetUtils mNet = new NetUtils(RequestDataManager.getMemberURL(CommonURlPart.URL_CREATE), 1);
		mNet.setRequestStr(paramsString);
		mNet.setListense(new NetListener() {
			@Override
			public void onFinish(InputStream data) {
				String result = NetValuesUtils.dealResponseResult(data);
				if (Tool.isEmpty(result)) {
					sendWrongHandler("返回为空");
					return;
				}
				// A reply that is not a JSON object throws here; NetUtils turns that into
				// onError(-1) and the network alert.
				JsonObject obj = new JsonParser().parse(result).getAsJsonObject();
				ReqResult res = JsonUtils.fromJson(obj.toString(), new TypeToken<ReqResult>() {
				});
				// Success needs only the header status; the body is not read.
				if (res.getRspHeader().getStatus() == Constants.RESULTZERO) {
					sendResultHandler("", 0);
				} else {
					// The server's message is shown as the error toast.
					sendWrongHandler(res.getRspHeader().getMsg());
				}
			}

			@Override
			public void onError(int errorCode) {
				// Every HTTP or connection failure shows the same alert text.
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
		// Only 0 is passed here, which selects the success branch.
		msg.what = index;
		Bundle bundle = new Bundle();
		bundle.putString(Constants.RESULT, meg);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	private void sendWrongHandler(String meg) {
		Message msg = new Message();
		// Message 1 carries the text under Constants.ERROR for the toast.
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
