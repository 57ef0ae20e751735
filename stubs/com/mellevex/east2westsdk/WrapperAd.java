package com.mellevex.east2westsdk;

import android.app.Activity;

/**
 * Plain stand-in for the publisher SDK's ad service (the SDK is not part of this project):
 * it keeps the activity and the video callback and shows no ads.
 */
public class WrapperAd {
	private static final WrapperAd instance = new WrapperAd();
	private Activity activity;
	private Callback.VideoAdCallback callback;

	public static WrapperAd getInstance() {
		return instance;
	}

	public void Initialise(Activity activity, Callback.VideoAdCallback callback) {
		Logger.LOGE("WrapperAd.Initialise");
		this.activity = activity;
		this.callback = callback;
	}
}
