package com.mellevex.east2westsdk;

import android.util.Log;

/**
 * Plain stand-in for the publisher SDK's logger (the SDK is not part of this project).
 */
public class Logger {
	public static final String TAG = "east2westsdk";

	public static void LOGE(String msg) {
		Log.e(TAG, msg);
	}

	public static void LOGE(String msg, boolean force) {
		LOGE(msg);
	}
}
