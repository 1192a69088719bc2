/*
 * Static helpers that open the named private SharedPreferences file on each call and read or write
 * one typed key. Every put uses commit, which writes to disk synchronously and blocks the calling
 * thread until it finishes. Each get returns the given default when the key is missing, and
 * reading a key stored with a different type throws ClassCastException.
 */
package com.telvatia.chelaichewang.Tools;

import android.content.Context;

/**
 * 按文件名读写 SharedPreferences.
 */
public class SharedPreferencesUtil {

	public static String getString(String name, String key, String defValue, Context context) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putString(String name, String key, String value, Context context) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static int getInt(String name, String key, int defValue, Context context) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void putInt(String name, String key, int value, Context context) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	public static long getLong(String name, String key, long defValue, Context context) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, defValue);
	}

	public static void putLong(String name, String key, long value, Context context) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}
}
