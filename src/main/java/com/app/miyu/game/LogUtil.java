/*
 * Writes a message to the Android info log under one fixed tag.
 */
package com.app.miyu.game;

import android.util.Log;

public class LogUtil {

	public static void showLog(String msg) {
		Log.i("MiYuGame", msg);
	}
}
