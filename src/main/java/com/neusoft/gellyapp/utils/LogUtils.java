/*
 * Static logging helper that sends info, warning, error and debug messages to android.util.Log
 * under one shared tag. A single process-wide switch silences all four methods at once, and the
 * tag can be replaced at any time.
 */
package com.neusoft.gellyapp.utils;

import android.annotation.SuppressLint;
import android.util.Log;

public class LogUtils {
    private static boolean sIsEnable = true;
    private static String sTag = "denza";

    public static void setEnabled(boolean enable) {
        sIsEnable = enable;
    }

    public static boolean isEnabled() {
        return sIsEnable;
    }

    @SuppressLint("NewApi")
    public static void setLogTag(String tag) {
        // A null or empty tag is ignored, so the previous tag stays in use.
        if (tag == null || tag.isEmpty()) {
            return;
        }
        sTag = tag;
    }

    public static void pI(String msg) {
        // Null messages are dropped here instead of being passed to Log.
        if (sIsEnable && msg != null) {
            Log.i(sTag, msg);
        }
    }

    public static void pW(String msg) {
        if (sIsEnable && msg != null) {
            Log.w(sTag, msg);
        }
    }

    public static void pE(String msg) {
        if (sIsEnable && msg != null) {
            Log.e(sTag, msg);
        }
    }

    public static void pD(String msg) {
        if (sIsEnable && msg != null) {
            Log.d(sTag, msg);
        }
    }
}
