package com.mellevex.east2westsdk;

import java.util.ArrayList;

/**
 * Plain stand-in for the publisher SDK's callbacks (the SDK is not part of this project):
 * the listeners that the game's activity hands to Wrapper and WrapperAd.
 */
public class Callback {
	public interface CallbackListener {
		void onLoginSuccessCallBack(Const.GameUser userInfo);
		void onLoginFailedCallBack();
		void onLoginInvalidCallBack();
		void onLoginCancelCallBack();
		void onExchangeSuccessCallBack(String type, String number);
		void onExchangeFailedCallBack(String errCode, String errMsg);
		void onExchangeCancelCallBack();
		void onPurchaseSuccessCallBack(Const.GameItem gameItem);
		void onPurchaseFailedCallBack(Const.GameItem gameItem);
		void onPurchaseCancelCallBack(Const.GameItem gameItem);
		void onLicenseSuccess();
		void onLicenseFailed();
		void onGameItemPackage(ArrayList<Const.PackageGameItem> packageItems);
		void onGameItemState(ArrayList<Const.GameItem> gameItems);
		void onIsShowAds(boolean isShow);
		void onSupplementPurchaseSuccessCallBack(Const.GameItem gameItem);
		void onSupplementPurchaseFailedCallBack(Const.GameItem gameItem, String errCode, String errMsg);
	}

	public interface VideoAdCallback {
		void onVideoCompleted();
		void onVideoFailed(int errCode);
	}
}
