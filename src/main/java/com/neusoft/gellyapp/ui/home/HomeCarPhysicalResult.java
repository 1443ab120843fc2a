/*
 * Shows a vehicle check result as an expandable list of system groups, fetched from the warning
 * endpoint. init builds five placeholder groups in a loading state, starts the asynchronous
 * request and registers a broadcast receiver, which onDestroy unregisters. The network callbacks
 * send Messages or post Runnables to handler, which either refills the shared mCarStateParents
 * list or clears it and shows a toast. A session-expired status triggers SessionLoad. If
 * credentials were remembered, it logs in again with the stored values and, on success, repeats
 * getWarningInfo. Otherwise it sends the user to LoginActivity.
 */
package com.neusoft.gellyapp.ui.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.adapter.HomeCarPhysicalExpandableAdapter;
import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.common.UserInfor;
import com.neusoft.gellyapp.dialog.DialogUtils;
import com.neusoft.gellyapp.jsonbean.CarStateParent;
import com.neusoft.gellyapp.jsonbean.ReqResult;
import com.neusoft.gellyapp.jsonbean.ReqUserInfor;
import com.neusoft.gellyapp.reqjsonbean.ReqCarposition;
import com.neusoft.gellyapp.reqjsonbean.ReqHeader;
import com.neusoft.gellyapp.reqjsonbean.UserLoginReq;
import com.neusoft.gellyapp.service.CommonURlPart;
import com.neusoft.gellyapp.service.NetListener;
import com.neusoft.gellyapp.service.NetUtils;
import com.neusoft.gellyapp.service.NetValuesUtils;
import com.neusoft.gellyapp.service.PushGeelyReceiver;
import com.neusoft.gellyapp.service.RequestDataManager;
import com.neusoft.gellyapp.ui.BaseActivity;
import com.neusoft.gellyapp.ui.LoginActivity;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;
import com.neusoft.gellyapp.view.ToastCustom;
import com.mivanor.library.utils.JsonUtils;
import com.mivanor.library.utils.Tool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class HomeCarPhysicalResult extends BaseActivity {
    private ExpandableListView lv_physical_examination;
    /**
     * This is the same list instance handed to the adapter in initView; update and the error case
     * mutate it in place instead of reassigning the field.
     */
    private List<CarStateParent> mCarStateParents;
    private HomeCarPhysicalExpandableAdapter mHomeCarPhysicalExpandableAdapter;

    @Override
    protected int getCurrentLayoutID() {
        return R.layout.acitvity_home_physical;
    }

    @Override
    public void init() {
        initView();
        initListener();
        initData();
        // Delivery requires the sender to hold Constants.BROADCAST_PERMISSION; onDestroy pairs
        // this registration with unregisterReceiver.
        IntentFilter filter = new IntentFilter(PushGeelyReceiver.baseaction);
        registerReceiver(broadcastReceiver, filter, Constants.BROADCAST_PERMISSION, null);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast shows its "content" extra as the dialog message.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    HomeCarPhysicalResult.this)
                    .setMessage(intent.getStringExtra("content"))
                    .setPositiveButton(
                            "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    startActivity(new Intent(HomeCarPhysicalResult.this, LoginActivity.class));
                                    finish();
                                }
                            });
            // Because the dialog cannot be cancelled, the only way out is the button, which opens
            // LoginActivity and finishes this screen.
            builder.setCancelable(false);

            builder.show();
        }
    };

    private void initView() {
        setTitleString("体检结果");

        lv_physical_examination = (ExpandableListView) generateFindViewById(R.id.lv_physical_examination);
        //设置图标不占空间
        lv_physical_examination.setGroupIndicator(null);
        // These five named groups are placeholders while the request runs; update replaces them
        // with whatever list the server returns, so the group count after loading can differ.
        mCarStateParents = new ArrayList<CarStateParent>();
        mCarStateParents.add(new CarStateParent("整车系统"));
        mCarStateParents.add(new CarStateParent("动力电池系统"));
        mCarStateParents.add(new CarStateParent("驱动电机系统"));
        mCarStateParents.add(new CarStateParent("电压变换器（DC/DC）"));
        mCarStateParents.add(new CarStateParent("充电机"));

        mHomeCarPhysicalExpandableAdapter = new HomeCarPhysicalExpandableAdapter(this, mCarStateParents);
        // The loading flag stays true until handler processes either a result or an error; both
        // cases set it back to false.
        mHomeCarPhysicalExpandableAdapter.setLoading(true);
        lv_physical_examination.setAdapter(mHomeCarPhysicalExpandableAdapter);

    }

    private void initListener() {

    }

    private void initData() {
        getWarningInfo();
    }

    /**
     * 获取车体状态
     */
    private void getWarningInfo() {
        // The request body combines a zh_cn header with the stored VIN, which defaults to "-1"
        // when none is saved, and the stored client ID, which defaults to an empty string.
        Hashtable<String, String> param = new Hashtable<String, String>();
        ReqHeader.Builder builderHeader = new ReqHeader.Builder();
        ReqCarposition.Builder builderReqCarposition = new ReqCarposition.Builder();
        String paramsString = NetValuesUtils.getParam(builderHeader
                        .lang("zh_cn").build(),
                builderReqCarposition.vin(SharedPreferencesUtil.getPrefString(UserInfor.VIN, "-1"))
                        .clientId(SharedPreferencesUtil.getPrefString(UserInfor.CLIENT_ID, "")).build());
        param.put("request", paramsString);
        NetUtils mNet = new NetUtils(RequestDataManager.getCarURL(CommonURlPart.URL_WARNING),
                1);
        mNet.setRequestStr(paramsString);
        mNet.setListense(new NetListener() {

            @Override
            public void onFinish(InputStream data) {
                String result = NetValuesUtils.dealResponseResult(data);

                // An empty body becomes an error message with what 1, which clears the
                // placeholders.
                if (Tool.isEmpty(result)) {
                    sendWrongHandler("返回为空");
                } else {
                    ReqResult listtemp = new ReqResult();

                    JsonParser parser = new JsonParser();
                    // The response is read twice: once into ReqResult for the header status, and
                    // once from the same JsonObject to pull the query's results array as raw JSON
                    // text for update.
                    JsonObject obj = parser.parse(result).getAsJsonObject();
                    listtemp = JsonUtils.fromJson(obj.toString(),
                            new TypeToken<ReqResult>() {
                            }
                    );

                    // There are three outcomes: success passes the results on with what 0, the
                    // RESULT_F status starts re-login, and any other status shows the server's
                    // message as an error.
                    if (listtemp.getRspHeader().getStatus() == Constants.RESULTZERO) {
                        sendResultHandler(obj.getAsJsonObject(Constants.QUERRY).getAsJsonArray("results").toString(), 0);
                    } else if (listtemp.getRspHeader().getStatus() == Constants.RESULT_F) {
                        // SessionLoad shows dialogs and may start activities, so it runs through
                        // handler rather than inside the network callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                SessionLoad();
                            }
                        });
                    } else {
                        sendWrongHandler(listtemp.getRspHeader().getMsg());
                    }
                    // The progress dialog is dismissed for every parsed response, but not on the
                    // empty-body path or in onError.
                    DialogUtils.DismissProgressDialog();
                }

            }

            @Override
            public void onError(int errorCode) {
                sendWrongHandler(HomeCarPhysicalResult.this.getString(R.string.netalert));
            }

            @Override
            public void onCancel() {

            }
        });
        mNet.requestWithAsyn();
    }

    /**
     * index becomes msg.what, and this method is called with 0 in getWarningInfo; handleMessage
     * case 0 reads the payload back under the same Constants.RESULT key.
     */
    private void sendResultHandler(String meg, int index) {
        Message msg = new Message();
        msg.what = index;
        Bundle bundle = new Bundle();
        bundle.putString(Constants.RESULT, meg);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private void sendResultHandlerNull(String meg, int index) {
        Message msg = new Message();
        msg.what = index;
        Bundle bundle = new Bundle();
        bundle.putString(Constants.RESULT, meg);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /*
 * Error log in to the Handler handler.handleMessage information.
 */
    private void sendWrongHandler(String meg) {
        // what 1 together with the Constants.ERROR key matches handleMessage case 1, which toasts
        // the text and empties the list.
        Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString(Constants.ERROR, meg);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private void update(String result) {
        // The payload is the results array text taken from the response's query object.
        List<CarStateParent> listtemps = JsonUtils.fromJson(result,
                new TypeToken<List<CarStateParent>>() {
                });

        // The loading flag is turned off before the list changes, so the notify call that follows
        // redraws in the loaded state.
        mHomeCarPhysicalExpandableAdapter.setLoading(false);
        mCarStateParents.clear();
        mCarStateParents.addAll(listtemps);
        mHomeCarPhysicalExpandableAdapter.notifyDataSetChanged();
    }

    /**
     * The Handler is created without a Looper argument, so it binds to the thread that constructs
     * the activity, the main thread; UI work posted here from the callbacks runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    update(message.getData().getString(
                            Constants.RESULT));
                    break;
                case 1:
                    String error = message.getData().getString(
                            Constants.ERROR);
                    // The toast shows the error message that sendWrongHandler packed under
                    // Constants.ERROR.
                    ToastCustom.showToast(HomeCarPhysicalResult.this, error, 1900);

                    mHomeCarPhysicalExpandableAdapter.setLoading(false);
                    // Clearing also removes the five placeholders, so a failure leaves an empty
                    // list rather than stale group names.
                    mCarStateParents.clear();
                    mHomeCarPhysicalExpandableAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    protected void LeftTopButtonClick() {
        finish();
    }

    @Override
    protected void RightTopButtonClick() {

    }

    @Override
    protected void onBackKeyDown() {
        // Back key and top-left button both just finish the screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in init; init must have run before destruction
        // for the unregister to find the receiver.
        unregisterReceiver(broadcastReceiver);
    }
    /**
     * This is called when the warning request reports RESULT_F. It either logs in again silently
     * or forces a return to the login screen, depending on the isRemember preference, which
     * defaults to false.
     */
    public void SessionLoad() {
        if (SharedPreferencesUtil.getPrefBoolean(
                Constants.isRemember, false)) {
            // Each outcome of the login request below dismisses this progress dialog.
            DialogUtils.startProgressDialog(this);
            Hashtable<String, String> param = new Hashtable<String, String>();
            ReqHeader.Builder builderHeader = new ReqHeader.Builder();
            UserLoginReq.Builder builderUserLoginReq = new UserLoginReq.Builder();
            // The login request reuses the username and password saved under
            // LoginActivity-qualified preference keys, adds the client ID, and sets autoLogin to
            // true.
            String paramsString = NetValuesUtils.getParam(builderHeader
                            .lang("zh_cn").build(),
                    builderUserLoginReq
                            .user(SharedPreferencesUtil.getPrefString(
                                    "com.neusoft.gellyapp.ui.LoginActivity.username", ""))
                            .password(SharedPreferencesUtil.getPrefString(
                                    "com.neusoft.gellyapp.ui.LoginActivity.pwd", ""))
                            .clientId(SharedPreferencesUtil.getPrefString(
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
                        DialogUtils.DismissProgressDialog();
                        sendWrongHandler("返回为空");
                    } else {
                        ReqResult listtemp = new ReqResult();

                        JsonParser parser = new JsonParser();
                        JsonObject obj = parser.parse(result).getAsJsonObject();
                        listtemp = JsonUtils.fromJson(obj.toString(),
                                new TypeToken<ReqResult>() {
                                }
                        );
                        if (listtemp.getRspHeader().getStatus() == Constants.RESULTZERO) {
                            ReqUserInfor listtemp1 = JsonUtils.fromJson(obj.getAsJsonObject(Constants.QUERRY).toString(),
                                    new TypeToken<ReqUserInfor>() {
                                    }
                            );
                            // Saving the returned VIN and JSESSIONID before the retry means
                            // getWarningInfo builds its next request from the refreshed values.
                            SharedPreferencesUtil.setPrefString(UserInfor.RESCUE_PHONE, listtemp1.getRescuePhone());
                            SharedPreferencesUtil.setPrefString(UserInfor.HOTLINE, listtemp1.getHotline());
                            SharedPreferencesUtil.setPrefString(UserInfor.VIN, listtemp1.getVin());
                            SharedPreferencesUtil.setPrefString(UserInfor.JSESSIONID, listtemp1.getJSESSIONID());
                            SharedPreferencesUtil.setPrefString(UserInfor.SERVICE_REMINDER, listtemp1.getServiceReminder());
                            SharedPreferencesUtil.setPrefString(UserInfor.HAS_NEW_MESSAGE, listtemp1.getHasNewMessage());
                            SharedPreferencesUtil.setPrefString(UserInfor.USER, listtemp1.getUser());
                            // After a successful login, the warning request is repeated from the
                            // start on handler's thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.DismissProgressDialog();
                                    getWarningInfo();
                                }
                            });

                        } else {
                            // A login rejected by the server only shows the generic network toast;
                            // the list keeps its placeholders and the loading state.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.DismissProgressDialog();
                                    ToastCustom.showToast(HomeCarPhysicalResult.this, getString(R.string.netalert), 1900);
                                }
                            });
                        }

                    }
                }

                @Override
                public void onError(int errorCode) {
                    // On a transport error the dialog is dismissed and the same toast is shown; no
                    // retry follows.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.DismissProgressDialog();
                            ToastCustom.showToast(HomeCarPhysicalResult.this, getString(R.string.netalert), 1900);
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
            mNet.requestWithAsyn();

        } else {
            // Without remembered credentials, the user is told the session ended.
            Toast.makeText(this, getString(R.string.session), Toast.LENGTH_LONG).show();
            // Sends a broadcast with a fixed finish action, then opens LoginActivity and finishes
            // this screen.
            Intent finishintent = new Intent("com.leejz.finish");
            sendBroadcast(finishintent);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }

    }

}
