package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Plain stand-in for the Unity engine's UnityPlayer (the engine is not part of this project):
 * it holds the current activity and logs each message that the game's scripts would receive.
 */
public class UnityPlayer {
	public static final String TAG = "Unity";
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + "." + method + "(" + message + ")");
	}
}
