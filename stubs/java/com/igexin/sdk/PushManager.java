// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), whose push service and servers can't be had here: it gives the device a client id and delivers it to the app's push receiver as the SDK does (action 10002).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Makes the client id once (kept in the SharedPreferences file "getui") and broadcasts it on "com.igexin.sdk.action." + the manifest's PUSH_APPID, to this package only. */
    public void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences("getui", Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
        String appId = null;
        try {
            Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            appId = meta == null ? null : meta.getString("PUSH_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            // handled below
        }
        if (appId == null) {
            Log.e(TAG, "no PUSH_APPID meta-data in the manifest; client id not delivered");
            return;
        }
        app.sendBroadcast(new Intent("com.igexin.sdk.action." + appId).setPackage(app.getPackageName())
                .putExtra("action", 10002).putExtra("clientid", clientId));
    }

    /** Logs the receipt the SDK would send to Getui's servers. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        Log.i(TAG, "feedback taskid=" + taskid + " messageid=" + messageid + " actionid=" + actionid);
        return true;
    }
}
