/*
 * Downloads the apk whose URL MyApplication holds and writes it under Constants.FILE_PATH while an
 * ongoing notification shows progress, then opens the system installer. Clients bind to the
 * service and call DownloadBinder.start, which runs download on a new thread. When download
 * returns, success or failure, the service stops itself. On failure a dismissable notice replaces
 * the progress notice under the same id.
 */
package com.neusoft.gellyapp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.application.MyApplication;
import com.neusoft.gellyapp.common.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本apk，通知栏显示进度，完成后打开安装
 */
public class DownloadService extends Service {
	private static final int NOTIFY_ID = 100;
	private final DownloadBinder binder = new DownloadBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class DownloadBinder extends Binder {
		/**
		 * Each call starts its own thread that runs a full download.
		 */
		public void start() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					download();
				}
			}).start();
		}
	}

	private void download() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText("正在下载").setOngoing(true);
		HttpURLConnection conn = null;
		try {
			String url = MyApplication.getInstance().getApkurl();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any non-200 code goes straight to the failure notice, before a file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			File dir = new File(Constants.FILE_PATH);
			dir.mkdirs();
			String name = Uri.parse(url).getLastPathSegment();
			// Falls back to a fixed file name when the URL has no last path segment.
			File file = new File(dir, name == null || name.length() == 0 ? "geely.apk" : name);
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				// A long, so done * 100 cannot overflow for files over about 21 MB.
				long done = 0;
				int len, last = -1;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					// E.g. 500000 of 2000000 bytes gives 25. With an unknown length of -1, percent
					// stays 0 and the bar is indeterminate.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					// Notifies only when the whole-number percent changes, so at most 101 times.
					if (percent != last) {
						last = percent;
						manager.notify(NOTIFY_ID, builder.setProgress(100, percent, total <= 0).build());
					}
				}
			} finally {
				out.close();
				in.close();
			}
			manager.cancel(NOTIFY_ID);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		} catch (Exception e) {
			manager.notify(NOTIFY_ID, new Notification.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(getString(R.string.app_name))
					.setContentText("下载失败").setAutoCancel(true).build());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		stopSelf();
	}
}
