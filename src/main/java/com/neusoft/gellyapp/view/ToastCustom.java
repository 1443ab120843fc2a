package com.neusoft.gellyapp.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Maps a millisecond duration onto Toast's two lengths, under 2000 short and otherwise long, and
 * skips a null context; for example, 1900 gives LENGTH_SHORT.
 */
public class ToastCustom {

	/**
	 * @param duration 显示时长(毫秒)
	 */
	public static void showToast(Context context, String text, int duration) {
		if (context != null) {
			Toast.makeText(context, text, duration < 2000 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
		}
	}

	public static void showToast(Context context, int resId, int duration) {
		if (context != null) {
			showToast(context, context.getString(resId), duration);
		}
	}
}
