/*
 * Reads and writes one private preferences file, named by NAME, through static getters and setters
 * for strings, booleans and longs. Every call looks the file up again through the application
 * instance. Setters use commit, which writes synchronously and blocks the calling thread until the
 * write is done.
 */
package com.neusoft.gellyapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.neusoft.gellyapp.application.MyApplication;

/**
 * 应用配置的读写
 */
public class SharedPreferencesUtil {
    private static final String NAME = "gellyapp";

    /**
     * Depends on MyApplication.getInstance() returning the running application.
     */
    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getPrefString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setPrefString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static boolean getPrefBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setPrefBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static long getPrefLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void setPrefLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }
}
