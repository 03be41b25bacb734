/*
 * Subclasses must call setNamespace before any get or put, because prefs is null until then. Each
 * put commits synchronously and returns only after the value has been written.
 */
package com.qq.travel.client.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences under a namespace (the file name). A missing string reads as "", a missing
 * boolean as false.
 */
public class BasePrefs {
	protected static final Object LOCK_OBJ = new Object();

	private final Context context;
	private SharedPreferences prefs;

	protected BasePrefs(Context context) {
		// The application context is kept when there is one, so holding these preferences does not
		// keep an activity alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	protected void setNamespace(String namespace) {
		prefs = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
	}

	public String getGlobalString(String key) {
		return prefs.getString(key, "");
	}

	public void putGlobalString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public boolean getGlobalBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void putGlobalBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void putGlobalInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
}
