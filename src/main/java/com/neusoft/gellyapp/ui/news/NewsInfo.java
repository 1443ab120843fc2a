/*
 * Shows one notice whose text arrives in the launching Intent, then sends the current user and the
 * notice id to the URL_VIEW_NOTICE endpoint. init reads the extras, fills the text view and calls
 * getInfo, which sends the request asynchronously and only logs the reply status. When the status
 * equals Constants.RESULT_F, SessionLoad is posted to the main-thread handler. It either logs in
 * again with the remembered credentials and repeats getInfo with the saved id, or sends the user
 * to LoginActivity. The id is kept in a field because that retry happens after init has returned.
 */
package com.neusoft.gellyapp.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.neusoft.gellyapp.reqjsonbean.ReqHeader;
import com.neusoft.gellyapp.reqjsonbean.ReqNewInfo;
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

public class NewsInfo extends BaseActivity {
	
	/**
	 * Keys for the Intent extras a caller sets before starting this activity; each is prefixed
	 * with the full class name so it does not clash with other components' extras, and init reads
	 * the content and id keys.
	 */
	public static final String news_content = "com.neusoft.gellyapp.ui.news.NewsInfo.news_content";
	public static final String news_id = "com.neusoft.gellyapp.ui.news.NewsInfo.news_id";
	public static final String news_title = "com.neusoft.gellyapp.ui.news.NewsInfo.news_title";
	
	private TextView tv_content;
	/**
	 * Notice id from the Intent, kept so SessionLoad can repeat getInfo after a successful
	 * re-login.
	 */
	private String new_id;
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_news_info;
	}

	@Override
	public void init() {
		setTitleString("消息");
		tv_content = (TextView) generateFindViewById(R.id.tv_content);
		// The text comes straight from the extra, so the screen shows content whatever the request
		// below returns; a missing extra gives a null id.
		new_id = getIntent().getStringExtra(news_id);
		tv_content.setText(getIntent().getStringExtra(news_content));
		getInfo(new_id);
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
		// The back key behaves like the top-left button and closes the screen.
		LeftTopButtonClick();
	}
	
	/**
	 * Builds the request JSON from a header with language zh_cn and a body holding the stored user
	 * name (empty string if none) and the notice id, then sends it asynchronously; the reply is
	 * handled only in the listener below.
	 */
	private void getInfo(String id) {
		Hashtable<String, String> param = new Hashtable<String, String>();
		ReqHeader.Builder builderHeader = new ReqHeader.Builder();
		ReqNewInfo.Builder builderReqBody = new ReqNewInfo.Builder();
		String paramsString = NetValuesUtils.getParam(
				builderHeader.lang("zh_cn").build(), builderReqBody.user(
						SharedPreferencesUtil.getPrefString(UserInfor.USER, ""))
						.noticeIds(id).build());
		param.put("request", paramsString);
		NetUtils mNet = new NetUtils(RequestDataManager.getMessageURL(CommonURlPart.URL_VIEW_NOTICE),
				1);
		mNet.setRequestStr(paramsString);
		mNet.setListense(new NetListener() {

			@Override
			public void onFinish(InputStream data) {
				// An empty result is only logged; nothing is shown to the user.
				String result = NetValuesUtils.dealResponseResult(data); // 网络正常状态下返回数据
				if (Tool.isEmpty(result)) {
					Log.e("log", "返回为空");
				} else {
					ReqResult res = new ReqResult();
					JsonParser parser = new JsonParser();
                    JsonObject obj = parser.parse(result)
                                    .getAsJsonObject();
					// The reply is first parsed to a JsonObject and re-serialised before mapping
					// to ReqResult, so text that is not a JSON object throws here.
					res = JsonUtils.fromJson(obj.toString(), new TypeToken<ReqResult>() {
					});
					// RESULTZERO and status 204 are only logged, and any other unmatched status
					// logs its raw value.
					if(res.getRspHeader().getStatus()==Constants.RESULTZERO){
						Log.e("log", "200");
					}else if(res.getRspHeader().getStatus()==Constants.RESULT_F){
						// Posted so SessionLoad runs on the main thread, where it shows a dialog
						// or toast or starts an activity.
						handler.post(new Runnable() {
							@Override
							public void run() {
								 SessionLoad();
							} 
						});
					}
					else if(res.getRspHeader().getStatus()==204){
						Log.e("log", "204"+res.getRspHeader().getMsg());
					}else{
						Log.e("res.getRspHeader().getStatus()", res.getRspHeader().getStatus()+"");
					}
					// Runs for every non-empty reply, whatever its status.
					DialogUtils.DismissProgressDialog();
				}
			}

			@Override
			public void onError(int errorCode) {
			}

			@Override
			public void onCancel() {

			}
		});
		mNet.requestWithAsyn();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run there;
	 * handleMessage ignores every message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};
    private void sendResultHandler(String meg, int index) {
    	Message msg = new Message();
    	msg.what = index;

        Bundle bundle = new Bundle();
        bundle.putString(Constants.RESULT, meg);

        msg.setData(bundle);
		handler.sendMessage(msg);
    } 
    private void sendWrongHandler(String meg) {
    	Message msg = new Message();
    	msg.what = 1;

        Bundle bundle = new Bundle();
        bundle.putString(Constants.ERROR, meg);

        msg.setData(bundle);
		handler.sendMessage(msg);
    }
    /**
     * If the user chose to be remembered (isRemember), logs in again with the stored username,
     * password and client id, with autoLogin true, behind a progress dialog. Otherwise it toasts
     * the session message, broadcasts com.leejz.finish, opens LoginActivity and closes this
     * screen.
     */
    public void SessionLoad(){
		if (SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, false)) {
			DialogUtils.startProgressDialog(this);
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
					// An empty login reply only dismisses the dialog, with no message and no
					// retry.
					if (Tool.isEmpty(result)) {
						DialogUtils.DismissProgressDialog();
					} else {
						ReqResult res = new ReqResult();
						JsonParser parser = new JsonParser();
						
                        JsonObject obj = parser.parse(result)
                                        .getAsJsonObject();
						res = JsonUtils.fromJson(obj.toString(), new TypeToken<ReqResult>() {
						});
						// On success the reply's Constants.QUERRY object is mapped to
						// ReqUserInfor, and seven of its fields overwrite the stored preferences,
						// including USER, which getInfo reads for its next request.
						if(res.getRspHeader().getStatus()==Constants.RESULTZERO){
							ReqUserInfor listtemp= JsonUtils.fromJson(obj.getAsJsonObject(Constants.QUERRY).toString(), new TypeToken<ReqUserInfor>() {});
							SharedPreferencesUtil.setPrefString(UserInfor.RESCUE_PHONE, listtemp.getRescuePhone());
							SharedPreferencesUtil.setPrefString(UserInfor.HOTLINE, listtemp.getHotline());
							SharedPreferencesUtil.setPrefString(UserInfor.VIN, listtemp.getVin());
							SharedPreferencesUtil.setPrefString(UserInfor.JSESSIONID, listtemp.getJSESSIONID());
							SharedPreferencesUtil.setPrefString(UserInfor.SERVICE_REMINDER, listtemp.getServiceReminder());
							SharedPreferencesUtil.setPrefString(UserInfor.HAS_NEW_MESSAGE, listtemp.getHasNewMessage());
							SharedPreferencesUtil.setPrefString(UserInfor.USER, listtemp.getUser());
							// The retry is posted after the new values are saved, so getInfo
							// builds its body from the refreshed USER.
							handler.post(new Runnable() {
								@Override
								public void run() {
									DialogUtils.DismissProgressDialog();
									getInfo(new_id);
								}


							});
							
						}else{
							// Any other login status, like the transport error below, only
							// dismisses the dialog and shows the network alert with duration 1900;
							// no retry follows.
							handler.post(new Runnable() {
								@Override
								public void run() {
									DialogUtils.DismissProgressDialog();
									ToastCustom.showToast(NewsInfo.this,getString(R.string.netalert), 1900);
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
							ToastCustom.showToast(NewsInfo.this,getString(R.string.netalert), 1900);
						}
					
					});
				}

				@Override
				public void onCancel() {

				}
			});
			mNet.requestWithAsyn();
			}else{
				Toast.makeText(NewsInfo.this, getString(R.string.session), Toast.LENGTH_LONG).show();
				Intent finishintent = new Intent("com.leejz.finish");
				sendBroadcast(finishintent);
				Intent intent = new Intent(NewsInfo.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
	}
}
