/*
 * Handles broadcasts from the push library, branching on the integer "action" extra. A
 * pass-through message is acknowledged, decoded as JSON into PushInfo, and its type string picks
 * the reaction: a system notification, in-app broadcasts on the two action strings, or both. For
 * type 2 it also clears the remembered-login flag. A client-id message stores the id in shared
 * preferences. Types 3 and 4 read the isFlagGuard and isRemember preferences to decide whether to
 * notify and which screen a tap opens.
 */
package com.neusoft.gellyapp.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.PushManager;
import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.common.UserInfor;
import com.neusoft.gellyapp.jsonbean.PushInfo;
import com.neusoft.gellyapp.ui.LoginActivity;
import com.neusoft.gellyapp.ui.MainActivity;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;

public class PushGeelyReceiver extends BroadcastReceiver {

	/**
	 * Action of the broadcast sent for types 2, 3 and 4, carrying an int "type" extra and the
	 * message content.
	 */
	public static final String action = "Geely.broadcast.Loginaction";
	/**
	 * Action of a second broadcast sent only for type 2, carrying just the content.
	 */
	public static final String baseaction = "Geely.broadcast.Loginbaseaction";

	public static StringBuilder payloadData = new StringBuilder();
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		// A missing "action" extra reads as 0 and matches no case, so the broadcast is ignored.
		switch (bundle.getInt("action")) {
		case 10001: // 透传消息
			byte[] payload = bundle.getByteArray("payload");

			 String taskid = bundle.getString("taskid");
	         String messageid = bundle.getString("messageid");
	         // 第三方回执调用接口
	         boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
	         // The acknowledgement above is sent before the payload is checked, so it goes out
	         // even for a null or unparseable payload; its result is only printed.
	         System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				// Payload bytes are decoded with the platform default charset before Gson parsing.
				String data = new String(payload);
				// 接收服务器消息
				Log.i("tui", data);
				Gson gson = new Gson();
				PushInfo p;
				try {
					// Malformed JSON, or a message without a type, ends processing with no
					// notification and no broadcast.
					p = gson.fromJson(data, PushInfo.class);
				} catch (JsonSyntaxException e) {
					break;
				}
				if (p == null || p.getType() == null) {
					break;
				}
				// Type "1" gets notification id 3, which opens MainActivity.
				if (p.getType().equals("1")) {// 车辆消息通知
					NotificationManager mgr = (NotificationManager) context
							.getSystemService(context.NOTIFICATION_SERVICE);
					Intent i = new Intent(context, MainActivity.class);
					PendingIntent pi = PendingIntent.getActivity(context, 0, i,
							0);
					Notification n = new Notification.Builder(context)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(p.getTitle())
							.setContentText(p.getContent()).setContentIntent(pi)
							.build();
					n.defaults = Notification.DEFAULT_SOUND;
					n.flags |= Notification.FLAG_AUTO_CANCEL;
					// Each branch uses its own notification id: type 1 uses 3, type 2 uses 4, type
					// 3 uses 5, type 4 uses 6 and any other type uses 7. A new message therefore
					// replaces only the previous one of the same kind.
					mgr.notify(3, n);
				} else if (p.getType().equals("2")) {// 其他设备登录通知
					NotificationManager mgr = (NotificationManager) context
							.getSystemService(context.NOTIFICATION_SERVICE);
					// Type 2 sends the user to LoginActivity rather than MainActivity.
					Intent i = new Intent(context, LoginActivity.class);
					PendingIntent pi = PendingIntent.getActivity(context, 0, i,
							0);
					Notification n = new Notification.Builder(context)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(p.getTitle())
							.setContentText(p.getContent()).setContentIntent(pi)
							.build();
					n.defaults = Notification.DEFAULT_SOUND;
					n.flags |= Notification.FLAG_AUTO_CANCEL;
					mgr.notify(4, n);
					
					Intent loginintent = new Intent(action);
					loginintent.putExtra("type", 2);
					loginintent.putExtra("content", p.getContent());
					context.sendBroadcast(loginintent);
					Intent baseLoginintent = new Intent(baseaction);
					baseLoginintent.putExtra("content", p.getContent());
					context.sendBroadcast(baseLoginintent);
					// Clearing isRemember here affects later type 3 and 4 messages, whose
					// notifications then open LoginActivity instead of MainActivity.
					SharedPreferencesUtil.setPrefBoolean(Constants.isRemember, false);
				} else if (p.getType().equals("3")) {// 预警

					// The in-app broadcast is sent first and regardless of isFlagGuard, which only
					// controls the system notification.
					Intent loginintent = new Intent(action);
					loginintent.putExtra("type", 3);
					loginintent.putExtra("content", p.getContent());
					context.sendBroadcast(loginintent);
					
					// isFlagGuard defaults to true, so the notification is shown until that
					// preference is set to false.
					if(SharedPreferencesUtil.getPrefBoolean("isFlagGuard", true)){
						
					NotificationManager mgr = (NotificationManager) context
							.getSystemService(context.NOTIFICATION_SERVICE);
					Intent i ;
					// With isRemember true a tap opens MainActivity; when it is false or unset, it
					// opens LoginActivity.
					if(SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, false)){
						 i = new Intent(context, MainActivity.class);
					}else{
						 i = new Intent(context, LoginActivity.class);
					}
					
					PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
					Notification n = new Notification.Builder(context) // 开启报警信息
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(p.getTitle())
							.setContentText(p.getContent()).setContentIntent(pi)
							.build();
					n.defaults = Notification.DEFAULT_SOUND;
					n.flags |= Notification.FLAG_AUTO_CANCEL;
					mgr.notify(5, n);
			
					}
					
				} else if (p.getType().equals("4")) {// 寻车通知
					// Type "4" repeats the type 3 flow, with type extra 4 and notification id 6.
					Intent loginintent = new Intent(action);
					loginintent.putExtra("type", 4);
					loginintent.putExtra("content", p.getContent());
					context.sendBroadcast(loginintent);
					
					if(SharedPreferencesUtil.getPrefBoolean("isFlagGuard", true)){
					
					NotificationManager mgr = (NotificationManager) context
							.getSystemService(context.NOTIFICATION_SERVICE);
					Intent i ;
					if(SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, false)){
						 i = new Intent(context, MainActivity.class);
					}else{
						 i = new Intent(context, LoginActivity.class);
					}
					PendingIntent pi = PendingIntent.getActivity(context, 0, i,
							0);
					Notification n = new Notification.Builder(context)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(p.getTitle())
							.setContentText(p.getContent()).setContentIntent(pi)
							.build();
					n.defaults = Notification.DEFAULT_SOUND;
					n.flags |= Notification.FLAG_AUTO_CANCEL;
					mgr.notify(6, n);
					}

				} else {// 公告消息
					// Any other type string gets notification id 7, which opens MainActivity.
					NotificationManager mgr = (NotificationManager) context
							.getSystemService(context.NOTIFICATION_SERVICE);
					Intent i = new Intent(context, MainActivity.class);
					PendingIntent pi = PendingIntent.getActivity(context, 0, i,
							0);
					Notification n = new Notification.Builder(context)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(p.getTitle())
							.setContentText(p.getContent()).setContentIntent(pi)
							.build();
					n.defaults = Notification.DEFAULT_SOUND;
					n.flags |= Notification.FLAG_AUTO_CANCEL;
					mgr.notify(7, n);
				}
			}
			break;
		case 10002: // 获取 clientid
		// Bundle.getString gives null when the extra is absent; either way the stored value is
		// overwritten.
		String cid = bundle.getString("clientid");
		 SharedPreferencesUtil.setPrefString(UserInfor.CLIENT_ID, cid);
			break;
		}
	}
}
