/*
 * Runs the registration step where the user enters a phone number, an SMS verification code and a
 * VIN. Tapping the get-code button posts the phone number to the verification-code endpoint and
 * starts a 60-second countdown on a background thread. Next posts the code, the returned
 * clientMark and the VIN to the binding endpoint; on success the VIN is saved and
 * RegisterSettingActivity is opened. Network callbacks and the countdown thread only post Messages
 * to handler, which changes the views. The fields tag, isWrong2 and clientMark decide whether Next
 * may proceed, and the static currntTime is shared with the countdown thread.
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
import com.neusoft.gellyapp.dialog.DialogUtils;
import com.neusoft.gellyapp.jsonbean.ReqResult;
import com.neusoft.gellyapp.jsonbean.VcodeRegister;
import com.neusoft.gellyapp.reqjsonbean.ReqCode;
import com.neusoft.gellyapp.reqjsonbean.ReqCodeNext;
import com.neusoft.gellyapp.reqjsonbean.ReqHeader;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 显示发送时间
	 */
	private TextView tv_getCode;
	/**
	 * 界面EditText
	 */
	private EditText et_account, et_vin, et_code;
	/**
	 * 下一步
	 */
	private TextView tv_next;
	/**
	 * 清空account
	 */
	private ImageView iv_clearAccount, iv_clearCode, iv_clearVin;

	/**
	 * clientMark
	 */
	private String clientMark;

	// 广播接收
	public static final String CLOSE_TAG = "com.neusoft.gellyapp.ui.RegisterActivity.closetag";
	/**
	 * Set in init and cleared in onDestroy only while it still points at this object, so a stale
	 * instance being destroyed does not wipe a newer one.
	 */
	public static RegisterActivity instance = null;

	/**
	 * 监听电话号码EditText变化
	 */
	private TextWatcher watcherAccount = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The get-code button is enabled only for exactly 11 characters while no countdown
			// runs; e.g. 11 digits with currntTime 42 leaves it as it is, and the tick handler
			// keeps it disabled.
			if (Tool.isEmpty(s.toString())) {
				iv_clearAccount.setVisibility(View.INVISIBLE);
				setCodeBg(0);
			} else {
				iv_clearAccount.setVisibility(View.VISIBLE);
				if (et_account.getText().toString().length() == 11) {
					if (currntTime <= 0) {
						setCodeBg(1);
					}
				} else {
					setCodeBg(0);
				}
			}
			// Every edit of any of the three fields re-evaluates the Next button through
			// judgeNext.
			judgeNext();
		}
	};
	/**
	 * 监听CodeEditText变化
	 */
	private TextWatcher watcherCode = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (Tool.isEmpty(s.toString())) {
				iv_clearCode.setVisibility(View.INVISIBLE);
			} else {
				iv_clearCode.setVisibility(View.VISIBLE);
			}

			judgeNext();
		}
	};
	/**
	 * 监听VINEditText变化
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

		@Override
		public void afterTextChanged(Editable s) {
			if (Tool.isEmpty(s.toString())) {
				iv_clearVin.setVisibility(View.INVISIBLE);
			} else {
				iv_clearVin.setVisibility(View.VISIBLE);
			}

			judgeNext();
		}
	};

	/**
	 * 广播
	 */
	private CloseBroadCastReceiver mCloseBroadCastReceiver;
	/**
	 * 1 when judgeNext last saw all three fields non-empty, otherwise 0; clickNext requires 1.
	 */
	private int tag = 0;
	/**
	 * Stays empty until the first code response; becomes "ok" on success or the error text on
	 * failure, and clickNext only checks that it is non-empty.
	 */
	private String isWrong2 = "";
	/**
	 * Set by any error message; when the countdown ends it selects the register_code text instead
	 * of reregister_code, then is reset.
	 */
	private boolean isWrong = false;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_register;
	}

	@Override
	public void init() {
		// The views must be looked up before initListener attaches click listeners to them.
		initView();
		initListener();
		initData();

		instance = this;

	}

	private void initView() {
		setTitleString(getResources().getString(R.string.register_title));
		et_account = (EditText) findViewById(R.id.et_account);
		et_vin = (EditText) findViewById(R.id.et_vin);
		et_code = (EditText) findViewById(R.id.et_code);

		et_account.addTextChangedListener(watcherAccount);
		et_vin.addTextChangedListener(watcherVin);
		et_code.addTextChangedListener(watcherCode);

		iv_clearAccount = (ImageView) findViewById(R.id.iv_clearAccount);
		iv_clearCode = (ImageView) findViewById(R.id.iv_clearCode);
		iv_clearVin = (ImageView) findViewById(R.id.iv_clearVin);

		tv_getCode = (TextView) findViewById(R.id.tv_getCode);
		tv_next = (TextView) findViewById(R.id.tv_next);
	}

	/**
	 * 是否允许点击下一步
	 */
	private void judgeNext() {

		// Needs only non-empty fields; length and format are not checked here.
		if (!Tool.isEmpty(et_account.getText().toString())
				&& !Tool.isEmpty(et_code.getText().toString())
				&& !Tool.isEmpty(et_vin.getText().toString())) {
			tv_next.setBackgroundResource(R.drawable.btn_next_complete_agree_landing_click);
			tag = 1;
		} else {
			tv_next.setBackgroundResource(R.drawable.btn_next_complete_invalid);
			tag = 0;
		}
	}

	private void initListener() {
		tv_getCode.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		iv_clearAccount.setOnClickListener(this);
		iv_clearCode.setOnClickListener(this);
		iv_clearVin.setOnClickListener(this);
	}

	private void initData() {
		initBroadCast();
	}

	/**
	 * Created without a Looper argument, so messages run on the thread that builds the activity;
	 * this is what makes the UI calls in the callbacks safe to route here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 code-request success, 1 error, 2 countdown tick, 3 binding success.
			// Ticks arrive every second and would otherwise close a loading dialog opened by
			// next().
			if (msg.what != 2) {// 倒计时不关闭加载框
				dismissLoadingDialog();
			}
			switch (msg.what) {
			case 0:// 成功数据
				update(msg.getData().getString(Constants.RESULT));
				break;
			case 1:// 失败数据
				String wrong = msg.getData().getString(Constants.ERROR);
				ToastCustom.showToast(RegisterActivity.this, wrong, 1900);
				isWrong = true;
				isWrong2 = wrong;
				break;

			case 2:
				// While time remains the label shows the seconds left and the button stays
				// disabled; at zero it is re-enabled if the account field is non-empty, while
				// onClick still demands exactly 11 characters before sending.
				if (currntTime > 0) {
					tv_getCode.setText(String.format(
							getString(R.string.register_time),
							String.valueOf(currntTime)));
					setCodeBg(0);
				} else {
					if (isWrong) {
						tv_getCode.setText(R.string.register_code);
						isWrong = false;
					} else {
						tv_getCode.setText(R.string.reregister_code);
					}
					if (!Tool.isEmpty(et_account.getText().toString())) {
						setCodeBg(1);
					} else {
						setCodeBg(0);
					}
				}
				break;
			case 3:// 第二步数据
				updateVin(msg.getData().getString(Constants.RESULT));
				break;
			}
		}
	};

	/**
	 * 发送code
	 */
	private void sndCode() {
		// 创建Hashtable对象
		Hashtable<String, String> param = new Hashtable<>();
		ReqHeader.Builder builderHeader = new ReqHeader.Builder();
		ReqCode.Builder builderReqCode = new ReqCode.Builder();
		// The request body combines a header with language "zh_cn" and the phone number; it is
		// handed to NetUtils through setRequestStr.
		String paramsString = NetValuesUtils.getParam(builderHeader
				.lang("zh_cn").build(), builderReqCode.mobile(
				et_account.getText().toString()).build());

		param.put("request", paramsString);
		// 数据提交网络 NetUtils 参数 url+method
		NetUtils mNet = new NetUtils(RequestDataManager.getMemberURL(CommonURlPart.URL_VCODE),
				1);
		mNet.setRequestStr(paramsString);
		mNet.setListense(new NetListener() {

			@Override
			public void onFinish(InputStream data) {
				// Results go back through sendResultHandler or sendWrongHandler, so no view is
				// touched from this callback.
				String result = NetValuesUtils.dealResponseResult(data);
				if (Tool.isEmpty(result)) {
					sendWrongHandler("返回为空");
				} else {
					ReqResult bean = new ReqResult();
					JsonParser parser = new JsonParser();
					JsonObject oo = parser.parse(result).getAsJsonObject();
					bean = JsonUtils.fromJson(oo.toString(),
							new TypeToken<ReqResult>() {
							});
					// A status equal to RESULTZERO means success, and the QUERRY object is
					// forwarded as message 0 to update. On failure currntTime is set to 0 so the
					// countdown thread leaves its loop after its current sleep.
					if (bean.getRspHeader().getStatus() == Constants.RESULTZERO) {
						isWrong2 = "ok";
						sendResultHandler(oo.getAsJsonObject(Constants.QUERRY)
								.toString(), 0);
					} else {
						currntTime = 0;
						sendWrongHandler(bean.getRspHeader().getMsg());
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

	/**
	 * 第二部操作
	 */
	private void next() {
		// The loading dialog is closed by handler on the next message of any kind except a
		// countdown tick.
		showLoadingDialog(0);
		// 创建Hashtable对象
		Hashtable<String, String> param = new Hashtable<>();
		ReqHeader.Builder builderHeader = new ReqHeader.Builder();
		ReqCodeNext.Builder builderReqCodeNext = new ReqCodeNext.Builder();
		// The binding request carries the typed code, the clientMark from the code request and the
		// VIN.
		String paramsString = NetValuesUtils.getParam(builderHeader
				.lang("zh_cn").build(), builderReqCodeNext.vcode(
				et_code.getText().toString()).clientMark(clientMark).vin(
				et_vin.getText().toString()).build());
		param.put("request", paramsString);
		// 数据提交网络 NetUtils 参数 url+method
		NetUtils mNet = new NetUtils(RequestDataManager.getMemberURL(CommonURlPart.URL_BINDING),
				1);
		mNet.setRequestStr(paramsString);
		mNet.setListense(new NetListener() {

			@Override
			public void onFinish(InputStream data) {
				String result = NetValuesUtils.dealResponseResult(data);
				if (Tool.isEmpty(result)) {
					sendWrongHandler("返回为空");
				} else {
					ReqResult bean = new ReqResult();
					JsonParser parser = new JsonParser();
					JsonObject oo = parser.parse(result).getAsJsonObject();
					bean = JsonUtils.fromJson(oo.toString(),
							new TypeToken<ReqResult>() {
							});
					if (bean.getRspHeader().getStatus() == Constants.RESULTZERO) {
						// Message 3 routes the result to updateVin.
						sendResultHandler(oo.getAsJsonObject(Constants.QUERRY)
								.toString(), 3);
					} else {
						currntTime = 0;

						sendWrongHandler(bean.getRspHeader().getMsg());
					}
				}
			}

			@Override
			public void onError(int errorCode) {
				sendWrongHandler("网络错误，请稍后再试");
			}

			@Override
			public void onCancel() {

			}
		});
		mNet.requestWithAsyn();
	}

	/**
	 * The what value picks the handler branch: 0 for the code response, 3 for the binding
	 * response.
	 */
	private void sendResultHandler(String meg, int i) {
		Message msg = new Message();
		msg.what = i;
		Bundle bundle = new Bundle();
		bundle.putString(Constants.RESULT, meg);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Always sent as message 1, which shows the text as a toast and marks isWrong.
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
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_next:
			clickNext();
			break;
		case R.id.iv_clearAccount:
			et_account.setText("");
			break;
		case R.id.tv_getCode:

			// The button is disabled at once so a second tap cannot send another request before
			// the first countdown tick.
			if (et_account.getText().toString().length() == 11) {
				tv_getCode.setClickable(false);
				clickSendCode();
			}
			break;
		case R.id.iv_clearCode:
			et_code.setText("");
			break;
		case R.id.iv_clearVin:
			et_vin.setText("");
			break;
		default:
			break;
		}
	}

	private void clickSendCode() {
		updateSendMess();
		sndCode();
	}

	private void clickNext() {
		// Proceeds only after a code response has arrived, a clientMark is stored from a
		// successful code request and all fields were non-empty at the last edit.
		if (!isWrong2.equals("") && clientMark != null && tag == 1) {
			if (isNull()) {
				next();
			}
		}
	}

	/**
	 * 判断输入框空
	 */
	private boolean isNull() {
		// Returns true only when all three fields are non-empty; otherwise it toasts about the
		// first empty one, checked in the order account, code, VIN.
		if (Tool.isEmpty(et_account.getText().toString())) {
			ToastCustom.showToast(this, R.string.register_account_empty, 1900);
			return false;
		} else {
			if (Tool.isEmpty(et_code.getText().toString())) {
				ToastCustom.showToast(this, R.string.register_code_empty, 1900);
				return false;
			} else {
				if (Tool.isEmpty(et_vin.getText().toString())) {
					ToastCustom.showToast(this, R.string.register_vin_empty,
							1900);
					return false;
				} else {
					return true;
				}
			}

		}
	}

	/**
	 * 验证码时间
	 */
	public static volatile int currntTime = 0;

	/**
	 * 开始计时
	 */
	private void updateSendMess() {
		// The thread sleeps 1 s, decrements and posts message 2, so 60 yields 60 ticks, the last
		// carrying 0. If another path sets 0 during a sleep, the decrement gives -1, one more tick
		// is posted, and the handler treats it as finished.
		currntTime = 60;
		new Thread(new Runnable() {

			@Override
			public void run() {

				while (currntTime > 0) {
					try {
						Thread.sleep(1000);
						currntTime--;
						handler.sendEmptyMessage(2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();
	}

	/**
	 * 根据是否有验证码设置背景
	 * 
	 * @param i
	 *            0表示获取验证码不可点击 1表示获取验证码可点击
	 */
	private void setCodeBg(int i) {
		// 0 disables the button and 1 enables it; any other value changes nothing.
		switch (i) {
		case 0:
			tv_getCode.setClickable(false);
			tv_getCode
					.setBackgroundResource(R.drawable.verification_code_btn_invalid);
			break;
		case 1:
			tv_getCode.setClickable(true);
			tv_getCode
					.setBackgroundResource(R.drawable.verification_code_btn_click);
			break;

		default:
			break;
		}
	}

	/**
	 * 第一步数据
	 */
	private void update(String result) {
		// The clientMark parsed here is required by clickNext and sent by next().
		VcodeRegister listtemp = JsonUtils.fromJson(result,
				new TypeToken<VcodeRegister>() {
				});
		clientMark = listtemp.getClientMark();
		Toast.makeText(RegisterActivity.this, "发送成功", Toast.LENGTH_LONG).show();

	}

	/**
	 * 第二步数据
	 */
	private void updateVin(String result) {
		// Saves the VIN returned by the server under "car_vin" before opening the settings screen;
		// this activity is not finished here and can be closed later through the CLOSE_TAG
		// broadcast.
		SharedPreferencesUtil.setPrefString("car_vin",
				JsonUtils.fromJson(result, new TypeToken<VcodeRegister>() {
				}).getVin());
		Intent intent = new Intent();
		intent.setClass(RegisterActivity.this, RegisterSettingActivity.class);
		startActivity(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting the static counter stops this instance's countdown thread, so a new
		// RegisterActivity does not start with a stale count.
		currntTime = 0;
		// Balances the registerReceiver call in initBroadCast.
		unregisterReceiver(mCloseBroadCastReceiver);
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * 广播
	 */
	private void initBroadCast() {
		mCloseBroadCastReceiver = new CloseBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter(CLOSE_TAG);
		// Passing a permission means only senders holding BROADCAST_PERMISSION can deliver
		// CLOSE_TAG; the null scheduler runs onReceive on the main thread.
		registerReceiver(mCloseBroadCastReceiver, intentFilter, Constants.BROADCAST_PERMISSION, null);
	}

	public class CloseBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any intent matching the CLOSE_TAG filter closes the screen; its extras are ignored.
			finish();
		}

	}

}
