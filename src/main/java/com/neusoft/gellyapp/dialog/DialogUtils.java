/*
 * Keeps at most one loading dialog and its owning context in static fields, and replaces the old
 * dialog when a different context asks for one.
 */
package com.neusoft.gellyapp.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 全局唯一的加载框
 */
public class DialogUtils {
	private static ProgressBar dialog;
	private static Context owner;

	public static void startProgressDialog(Context context) {
		// Same context with a dialog still showing: nothing to do.
		if (dialog != null && dialog.isShowing() && owner == context) {
			return;
		}
		DismissProgressDialog();
		owner = context;
		dialog = new ProgressBar(context);
		dialog.show();
	}

	public static void DismissProgressDialog() {
		final ProgressBar d = dialog;
		if (d == null) {
			return;
		}
		// A dismiss called off the main thread is posted to the main looper instead.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dismiss(d);
				}
			});
		} else {
			dismiss(d);
		}
	}

	private static void dismiss(ProgressBar d) {
		if (d.isShowing()) {
			d.dismiss();
		}
		// Clears the fields only if no newer dialog was started before a posted dismiss ran.
		if (dialog == d) {
			dialog = null;
			owner = null;
		}
	}
}
