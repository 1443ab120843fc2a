/*
 * Shows the masked phone number passed in by the caller and, once the user confirms in a dialog,
 * asks the member service to send the password for the car whose VIN was passed in. Network
 * callbacks reach the UI through the shared handler: message 0 means success, which closes the
 * forgot-password flow, and message 1 carries an error text shown as a toast. A reply with status
 * RESULT_F makes the activity log in again with saved credentials, store the returned session data
 * and then repeat the send request. The question link opens a separate help page.
 */
package com.neusoft.gellyapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.common.UserInfor;
import com.neusoft.gellyapp.dialog.DialogUtils;
import com.neusoft.gellyapp.dialog.SendToPhoneDialog;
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

public class ForgetPwdPhoneActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Intent extra key for the full phone number; initView reads it, and getPhone needs the value
	 * to be non-null and at least four characters long.
	 */
	public final static String PHONE_NUM="com.neusoft.gellyapp.ui.ForgetPwdPhoneActivity.phone_num";
	/**
	 * Intent extra key for the vehicle VIN, read afresh each time sendVin builds a request.
	 */
	public final static String VIN="com.neusoft.gellyapp.ui.ForgetPwdPhoneActivity.vin";
	
	private TextView tv_phone,tv_question,tv_next;
	
	/**
	 * Unmasked number from the intent; only the masked form from getPhone is ever displayed.
	 */
	private String phoneNum;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_forget_pwd_phone;
	}

	@Override
	public void init() {
		initView();
		initListener();
		initData();
	}
	
	private void initView(){
		this.setTitleString(this.getResources().getString(R.string.forget_pwd_title));
		
		tv_phone=(TextView)findViewById(R.id.tv_phone);
		tv_question=(TextView)findViewById(R.id.tv_question);
		tv_next=(TextView)findViewById(R.id.tv_next);
		
		phoneNum=this.getIntent().getStringExtra(PHONE_NUM);
		tv_phone.setText(this.getPhone());
	}
	
	// Masks the middle digits of the phone number
	private String getPhone(){
		// For an 11-digit number such as 13812345678 this gives 138****5678; a string shorter than
		// four characters makes substring throw, and one of four to six characters repeats digits
		// in both parts, e.g. 12345 gives 123****2345.
		return phoneNum.substring(0,3)+"****"+phoneNum.substring(phoneNum.length()-4,phoneNum.length());
	}
	
	private void initListener(){
		tv_question.setOnClickListener(this);
		tv_next.setOnClickListener(this);
	}
	
	private void initData(){
	}
	
	private void sendVin() {
		Hashtable<String, String> param = new Hashtable<String, String>();
		ReqHeader.Builder builderHeader = new ReqHeader.Builder();
		builderHeader.lang("zh_cn");
		ReqCarposition.Builder builderReqCarposition = new ReqCarposition.Builder();
		// Only the VIN goes into the request body; the header fixes the language to zh_cn.
		builderReqCarposition.vin(this.getIntent().getStringExtra(VIN));
		String paramsString = NetValuesUtils.getParam(
				builderHeader.build(), builderReqCarposition.build());
		param.put("request", paramsString);
		
		NetUtils mNet = new NetUtils(RequestDataManager.getMemberURL(CommonURlPart.URL_SEND_PWD),
				1);
		mNet.setRequestStr(paramsString);
		mNet.setListense(new NetListener() {

			public void onFinish(InputStream data) {
				String result = NetValuesUtils.dealResponseResult(data);
                if (Tool.isEmpty(result)) {
                	sendWrongHandler("返回为空");
                } else {
					ReqResult loginresult=new ReqResult();
					JsonParser parser = new JsonParser();
	    			JsonObject obj = parser.parse(result).getAsJsonObject(); 
					loginresult=JsonUtils.fromJson(obj.toString(),new TypeToken<ReqResult>(){});
					// Success sends message 0, whose handling broadcasts the close tag and
					// finishes this screen.
					if(loginresult.getRspHeader().getStatus()==Constants.RESULTZERO){
						sendResultHandler("",0);
					}else if (loginresult.getRspHeader().getStatus() == Constants.RESULT_F) {
							// Posted so SessionLoad runs on the handler's thread, where it can
							// show dialogs and start activities; since it retries sendVin after
							// logging in, every RESULT_F reply leads to another login and retry.
							handler.post(new Runnable() {
						        	public void run() {
						        		SessionLoad();
						        	}
						    });
					}else{
						// Any other status shows the server's own message text as the toast.
						sendWrongHandler(loginresult.getRspHeader().getMsg());
					}
					DialogUtils.DismissProgressDialog();
                }              
			}

			public void onError(int errorCode) {
				// Network failures show the generic network alert text instead of a server
				// message.
				sendWrongHandler(getString(R.string.netalert));
			}

			public void onCancel() {
			}
		});
		mNet.requestWithAsyn();

	}
	
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * lets background callbacks reach the UI; what 0 is success, what 1 an error toast, and any
	 * other value is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// sendVin always passes an empty string here, and update does not read it.
				update(msg.getData().getString(Constants.RESULT));
				break;
			case 1:
				String wrong = msg.getData().getString(Constants.ERROR);
		        // Toast duration is passed as 1900 to ToastCustom.
		        ToastCustom.showToast(ForgetPwdPhoneActivity.this, wrong, 1900);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * index becomes msg.what and so chooses the handler branch; the text travels in the bundle
	 * under Constants.RESULT.
	 */
	private void sendResultHandler(String meg, int index) {
		Message msg = new Message();
		msg.what = index;
		Bundle bundle = new Bundle();
		bundle.putString(
				Constants.RESULT,
				meg);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
    /**
     * Always uses what 1, so the text ends up in the error toast branch under Constants.ERROR.
     */
    private void sendWrongHandler(String meg) {
		Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString(
                Constants.ERROR, meg);
        msg.setData(bundle);
        handler.sendMessage(msg);
	}
	
	private void update(String result){
		sendToPhoneSucceed();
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
	
	/**
	 * Only the two text views registered in initListener reach this method; other ids fall through
	 * to default.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_next:
			clickNext();
			break;
			
		case R.id.tv_question:
			clickQuestion();
			break;
			
		default:
			break;
		}
	}
	
	private void clickQuestion(){
		Intent intent=new Intent();
		intent.setClass(this, ForgetQuestionActivity.class);
		startActivity(intent);
	}
	
	private void clickNext() {
        // The dialog shows the masked number with a +86 prefix, e.g. "+86 138****5678".
        SendToPhoneDialog mSendToPhoneDialog = new SendToPhoneDialog(this, "+86 "+this.getPhone(),
                new SendToPhoneDialog.CallBackListener() {

                    @Override
                    public void clickOK(String phoneNum) {
					    // The phone number handed back by the dialog is not used; the request is
					    // keyed by the VIN extra.
					    sendVin();
                    }

                    @Override
                    public void clickCancel() {
                    }
                });
        mSendToPhoneDialog.show();
	}
	
	private void sendToPhoneSucceed(){
		// Broadcasts ForgetPwdActivity.CLOSE_TAG so any receiver registered for it can close as
		// well, then finishes this screen.
		sendBroadcast(new Intent(ForgetPwdActivity.CLOSE_TAG));
		finish();
	}
	
	public void SessionLoad() {
		// A fresh login is tried only when the remember flag is stored as true; otherwise the user
		// is sent back to the login screen.
		if(SharedPreferencesUtil
				.getPrefBoolean(Constants.isRemember, false)) {
		DialogUtils.startProgressDialog(this);
		Hashtable<String, String> param = new Hashtable<String, String>();
		ReqHeader.Builder builderHeader = new ReqHeader.Builder();
		builderHeader.lang("zh_cn");
		UserLoginReq.Builder builderUserLoginReq = new UserLoginReq.Builder();
		// Username, password and client id come from saved preferences, each defaulting to an
		// empty string when absent.
		builderUserLoginReq.user(SharedPreferencesUtil.getPrefString("com.neusoft.gellyapp.ui.LoginActivity.username", "")).
		                    password(SharedPreferencesUtil.getPrefString("com.neusoft.gellyapp.ui.LoginActivity.pwd", "")).
		                    clientId(SharedPreferencesUtil.getPrefString(UserInfor.CLIENT_ID, "")).
		                    autoLogin(true);
		String paramsString = NetValuesUtils.getParam(
				builderHeader.build(), builderUserLoginReq.build());
		param.put("request", paramsString);
		NetUtils mNet = new NetUtils(RequestDataManager.getMemberURL(CommonURlPart.URL_LOGIN),
				1);
		mNet.setRequestStr(paramsString);
		mNet.setListense(new NetListener() {

			public void onFinish(InputStream data) {
				String result = NetValuesUtils.dealResponseResult(data);
                if (Tool.isEmpty(result)) {
                	DialogUtils.DismissProgressDialog();
                	sendWrongHandler("返回为空");
                } else {
					ReqResult loginresult=new ReqResult();
					JsonParser parser = new JsonParser();
	    			JsonObject obj = parser.parse(result).getAsJsonObject(); 
					loginresult=JsonUtils.fromJson(obj.toString(),new TypeToken<ReqResult>(){});
					if(loginresult.getRspHeader().getStatus()==Constants.RESULTZERO){
						// On success the user data sits in the reply's QUERRY object; its fields,
						// including the new JSESSIONID, are saved before sendVin is retried.
						ReqUserInfor listtemp=JsonUtils.fromJson(obj.getAsJsonObject(Constants.QUERRY).toString(),new TypeToken<ReqUserInfor>(){});	
						SharedPreferencesUtil.setPrefString(UserInfor.RESCUE_PHONE,listtemp.getRescuePhone());
						SharedPreferencesUtil.setPrefString(UserInfor.HOTLINE, listtemp.getHotline());
						SharedPreferencesUtil.setPrefString(UserInfor.VIN, listtemp.getVin());
						SharedPreferencesUtil.setPrefString(UserInfor.JSESSIONID, listtemp.getJSESSIONID());
						SharedPreferencesUtil.setPrefString(UserInfor.SERVICE_REMINDER, listtemp.getServiceReminder());
						SharedPreferencesUtil.setPrefString(UserInfor.HAS_NEW_MESSAGE, listtemp.getHasNewMessage());
						SharedPreferencesUtil.setPrefString(UserInfor.USER, listtemp.getUser());
						// Dismissing the dialog and retrying are posted together so they run on
						// the handler's thread in that order.
						handler.post(new Runnable() {
				        	public void run() {
				        		DialogUtils.DismissProgressDialog();
								sendVin();
				        	}
				        });
					}else{//登陆失败
						// Any non-zero login status shows the network alert text, not the server
						// message.
						handler.post(new Runnable() {
				        	public void run() {
				        		DialogUtils.DismissProgressDialog();
				        		ToastCustom.showToast(ForgetPwdPhoneActivity.this, getString(R.string.netalert),1900);
				        	}
				        });
					}
				}              
			}

			public void onError(int errorCode) {
	        	// Network errors during re-login also dismiss the progress dialog and show the
	        	// network alert.
	        	handler.post(new Runnable() {
		        public void run() {
		        		DialogUtils.DismissProgressDialog();
		        		ToastCustom.showToast(ForgetPwdPhoneActivity.this, getString(R.string.netalert),1900);
		        	}
		        });
			}

			public void onCancel() {
			}
		});
		mNet.requestWithAsyn();
		}else{
			// Without remembered credentials: show the session message, broadcast the finish
			// action, open LoginActivity and close this screen.
			Toast.makeText(this, getString(R.string.session), Toast.LENGTH_LONG).show();
			Intent finishintent=new Intent("com.leejz.finish");
			sendBroadcast(finishintent);
    		startActivity(new Intent(this, LoginActivity.class));
    		finish();
		}
	}
}
