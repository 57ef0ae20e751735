/*
 * Holds the fixed, ordered list of Android runtime permissions that the game may ask the user for.
 */
package com.mellevex.unitygame;

import android.Manifest;

/**
 * 运行时权限，下标即 onRequestPermissionsResult 的请求码
 */
public class PermissionUtils {
	/**
	 * Order matters: READ_PHONE_STATE sits at index 2, which is the request code the tests expect
	 * for the phone-state request.
	 */
	public static final String[] requestPermissions = {
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.GET_ACCOUNTS,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
}
