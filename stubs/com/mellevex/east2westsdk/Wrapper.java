package com.mellevex.east2westsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Plain stand-in for the publisher SDK's sign-in, billing and licence service (the SDK is not part
 * of this project). It logs each call. The licence server always refuses; billing answers unpaid;
 * only a test's own call signs in a user with a uid, pays for a product, adds an undelivered paid
 * order or sets what a redeem delivers.
 */
public class Wrapper {
	public static final long LICENSE_ANSWER_DELAY_MS = 2000;
	private static final Wrapper instance = new Wrapper();
	private Activity activity;
	private Callback.CallbackListener listener;
	private String accountUid = "";
	private final Set<String> paidProducts = new HashSet<>();
	private final ArrayList<String> undeliveredOrders = new ArrayList<>();
	private String[] redeemDelivery;

	public static Wrapper getInstance() {
		return instance;
	}

	private static void log(String call) {
		Log.i(Logger.TAG, "Wrapper." + call);
	}

	public void Initialise(Activity activity, Callback.CallbackListener listener) {
		log("Initialise");
		this.activity = activity;
		this.listener = listener;
		// The licence server's answer arrives later and is always a refusal.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				Wrapper.this.listener.onLicenseFailed();
			}
		}, LICENSE_ANSWER_DELAY_MS);
	}

	/** A test's call: the account that the next login signs in. */
	public void signInAs(String uid) {
		accountUid = uid;
	}

	/** A test's call: the next purchase of this product index or ID is paid. */
	public void pay(String product) {
		paidProducts.add(product);
	}

	/** A test's call: a paid order of this item index that has not been delivered yet. */
	public void addUndeliveredOrder(String index) {
		undeliveredOrders.add(index);
	}

	/** A test's call: what the next redeem delivers. */
	public void setRedeemDelivery(String type, String number) {
		redeemDelivery = new String[]{type, number};
	}

	public void login(Const.LoginType type) {
		log("login " + type);
		listener.onLoginSuccessCallBack(new Const.GameUser(accountUid));
	}

	public void logout() {
		log("logout");
		accountUid = "";
	}

	public void purchase(ConfigProducts.Item item) {
		log("purchase " + item.sProductIndex + " " + item.sProductName + " " + item.sProductPrice);
		bill(item.sProductIndex);
	}

	public void purchase(String productId) {
		log("purchase " + productId);
		bill(productId);
	}

	private void bill(String product) {
		if (paidProducts.remove(product)) {
			listener.onPurchaseSuccessCallBack(new Const.GameItem(product));
		} else {
			listener.onPurchaseFailedCallBack(new Const.GameItem(product));
		}
	}

	public void supplementPurchase() {
		log("supplementPurchase");
		for (String index : undeliveredOrders) {
			listener.onSupplementPurchaseSuccessCallBack(new Const.GameItem(index));
		}
		undeliveredOrders.clear();
	}

	public void redeem() {
		log("redeem");
		String[] delivery = redeemDelivery;
		redeemDelivery = null;
		if (delivery == null) {
			listener.onExchangeFailedCallBack("404", "no redeem code");
		} else {
			listener.onExchangeSuccessCallBack(delivery[0], delivery[1]);
		}
	}

	public void exitGame() {
		log("exitGame");
		activity.finish();
	}

	public void onPause() {
		log("onPause");
	}

	public void onStop() {
		log("onStop");
	}

	public void onRestart() {
		log("onRestart");
	}

	public void onResume() {
		log("onResume");
	}

	public void onDestroy() {
		log("onDestroy");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log("onActivityResult " + requestCode + " " + resultCode);
	}

	public void onNewIntent(Intent intent) {
		log("onNewIntent " + intent);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		log("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
	}
}
