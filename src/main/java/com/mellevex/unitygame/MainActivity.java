/*
 * Connects the Unity game scripts to a payment and login SDK reached through Wrapper and
 * WrapperAd. onCreate stores the activity in the static mContext and hides the navigation bar. It
 * then starts the SDK straight away, or waits for the phone-state permission result. Lifecycle
 * events are passed on to Wrapper. Unity calls public methods such as Login, purchaseProduct and
 * Exchange, and each of these posts a Wrapper call to the UI thread. Results come back through the
 * _listener callbacks, which answer Unity with UnitySendMessage to named game objects or show a
 * toast. The static _strProductId holds the product of the purchase in progress, from the purchase
 * call until the success callback.
 */
package com.mellevex.unitygame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mellevex.east2westsdk.Callback;
import com.mellevex.east2westsdk.ConfigProducts;
import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.Wrapper;
import com.mellevex.east2westsdk.WrapperAd;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity{
	public static final String TAG = "east2west";
	/**
	 * Set in onCreate before anything else runs. The callbacks, Message, AndroidActionPopup,
	 * showToast and getInstance all read this static, so each of them depends on onCreate having
	 * run first.
	 */
	public static MainActivity mContext = null;
	private static final String UNCHECKPAYREQUESTID = "UN_CHECK_PAY_REQUEST_IDS";
	private static Map<String, String> CheckPayRequestIdmap = null;
	/**
	 * Holds the order id that getCpOrederId builds for the latest seven-argument purchaseProduct
	 * call.
	 */
	private String _requestId;
	/**
	 * Keeps "east2west" until getChannel or getChannelID reads the manifest metadata. If that
	 * lookup throws NameNotFoundException, the previous value is kept and returned.
	 */
	private String ChannelUid = "east2west";

	private String _cpRequestID;
	
	//<editor-fold desc="SDK">
	Callback.CallbackListener _listener = new Callback.CallbackListener() {
		// Sends a fixed token to DontDestroy_Qin, then reports the login id. The id is the SDK
		// user's uid, or the telephony device id when userInfo is null or its uid is null or
		// empty; for example, uid "" sends the device id. getDeviceId needs the phone-state
		// permission that onCreate asks for before InitSDK.
		@Override
		public void onLoginSuccessCallBack(Const.GameUser userInfo) {
			TelephonyManager TelephonyMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);  
	        String DeviceID = TelephonyMgr.getDeviceId();
			UnityPlayer.UnitySendMessage("DontDestroy_Qin", "SetTfyToken", "88888888");
			if(userInfo == null)
			{
				UnityPlayer.UnitySendMessage("DontDestroy_Qin", "LoginSeccess", DeviceID);
			}
			else{
				if(userInfo.uid != null && !userInfo.uid.isEmpty())
				{
					DeviceID = userInfo.uid;
				}
				UnityPlayer.UnitySendMessage("DontDestroy_Qin", "LoginSeccess", DeviceID);
			}
		}

		// Login failure, invalid login and cancelled login each only show a toast with a different
		// err tag. Unity gets no message for these.
		@Override
		public void onLoginFailedCallBack() {
			Message("登陆失败！err:fail");
		}

		@Override
		public void onLoginInvalidCallBack() {
			Message("登陆失败！err:Invalid");
		}

		@Override
		public void onLoginCancelCallBack() {
			Message("登陆失败！err:cancel");
		}

		// Only the type is passed on to Unity's purchaseSucessUnity handler; number is only
		// ignored here.
		@Override
		public void onExchangeSuccessCallBack(String type, String number) {
			UnityPlayer.UnitySendMessage("ToAndroidManager", "purchaseSucessUnity", type);	//游戏币到账，
			Logger.LOGE("onExchangeSuccessCallBack" + " type : " + type, true);
		}

		@Override
		public void onExchangeFailedCallBack(String errCode, String errMsg) {
			Message("兑换失败！ errcode："+errCode+"  errMsg:"+errMsg);
		}

		@Override
		public void onExchangeCancelCallBack() {
		}

		@Override
		public void onPurchaseSuccessCallBack(Const.GameItem _gameItem) {
			if (_gameItem != null){
				// The SDK item's index wins when it is non-empty; otherwise the id stored by
				// purchaseProduct is used. For example, index "" with a stored "gem_10" reports
				// "gem_10". purchaseSucessUnity then sends that id and clears it.
				_strProductId = _gameItem.index != null && !_gameItem.index.isEmpty() ? _gameItem.index : _strProductId;
				purchaseSucessUnity();
			} else {
				Log.e("east2west", "purchase sucess call back gameitem err!!");
				Message("支付返回数据异常，请反馈客服！kf@service.example");
			}
		}

		@Override
		public void onPurchaseFailedCallBack(Const.GameItem _gameItem) {
			// Failure and cancel both send BuyFail, using the stored id when the item is null.
			// _strProductId is not cleared here, so the next purchase call overwrites it.
			UnityPlayer.UnitySendMessage("ToAndroidManager", "BuyFail", _gameItem == null ? _strProductId : _gameItem.index);
		}

		@Override
		public void onPurchaseCancelCallBack(Const.GameItem _gameItem) {
			UnityPlayer.UnitySendMessage("ToAndroidManager", "BuyFail", _gameItem == null ? _strProductId : _gameItem.index);
		}

		@Override
		public void onLicenseSuccess() {
			UnityPlayer.UnitySendMessage("InteractiveManager", "LicensedSuccess", "");
		}

		// On failure the SDK is initialised again with the same listener, so the license outcome
		// arrives through these callbacks again.
		@Override
		public void onLicenseFailed() {
			Message("验证失败，需重新验证！");
			Wrapper.getInstance().Initialise(mContext, _listener);
		}

		@Override
		public void onGameItemPackage(ArrayList<Const.PackageGameItem> packageItems) {

		}

		@Override
		public void onGameItemState(ArrayList<Const.GameItem> gameItems) {

		}

		@Override
		public void onIsShowAds(boolean isShow) {

		}

		@Override
		public void onSupplementPurchaseSuccessCallBack(Const.GameItem gi) {
			// Reports gi.index directly and leaves _strProductId untouched, so a replayed purchase
			// does not disturb one that is still in progress.
			Logger.LOGE("arg0 : "+gi.index);
			UnityPlayer.UnitySendMessage("ToAndroidManager", "purchaseSucessUnity", gi.index); //补发成功
		}

		@Override
		public void onSupplementPurchaseFailedCallBack(Const.GameItem gameItem, String errCode, String errMsg) {
		}
	};
	//广告回调
	Callback.VideoAdCallback _ADListener = new Callback.VideoAdCallback() {
		@Override
		public void onVideoCompleted() {
		}

		@Override
		public void onVideoFailed(int errCode) {
		}
	};
	//</editor-fold>

	//<editor-fold desc="UnityActivity相关和初始化">
	public static Object getInstance() {
		// Returns the activity stored by onCreate, or null before onCreate has run.
		Log.e("game", "getInstance");
		return mContext;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned right after super.onCreate and before InitSDK, because the callbacks and Toast
		// calls use mContext.
		mContext = this;
		hideBottomUIMenu();

		int retInt = 0;

		// 2 = 读取设备信息权限
		try {
			// Index 2 of PermissionUtils.requestPermissions is the phone-state permission. If the
			// check throws a RuntimeException, the SDK is started without asking for it.
			retInt = ActivityCompat.checkSelfPermission(mContext,
					PermissionUtils.requestPermissions[2]);
		} catch (RuntimeException e) {
			Log.e("east2west", "check RuntimeException:" + e.getMessage());
			InitSDK();
			return;
		}
		if (retInt != PackageManager.PERMISSION_GRANTED) {
			// Request code 2 matches case 2 in onRequestPermissionsResult, which calls InitSDK
			// once the user grants the permission.
			ActivityCompat.requestPermissions(this, new String[]{PermissionUtils.requestPermissions[2]},
					2);
		} else {
			InitSDK();
		}
    }
	
	/**
	 * Each lifecycle override calls super first and then the matching Wrapper method, so the SDK
	 * sees every pause, stop, restart, resume, destroy, activity result and new intent.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Wrapper.getInstance().onPause();
	}
	

	@Override
	public void onStop() {
		super.onStop();
		Wrapper.getInstance().onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Wrapper.getInstance().onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Wrapper.getInstance().onResume();
		// The navigation and fullscreen flags are set again on every resume as well as in
		// onCreate, so they come back after the activity returns to the foreground.
		hideBottomUIMenu();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		Wrapper.getInstance().onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Wrapper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Wrapper.getInstance().onNewIntent(intent);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Wrapper gets every permission result first. After that, only code 2 changes the flow;
		// the other codes are only logged.
		Wrapper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case 0: {
				Log.w("east2west", "Result Permission Grant CODE_RECORD_AUDIO");
				break;
			}
			case 1: {
				Log.w("east2west", "Result Permission Grant CODE_GET_ACCOUNTS");
				break;
			}
			case 2: {
				Log.w("east2west", "Result Permission Grant CODE_READ_PHONE_STATE");
				Log.e("east2west", "CODE_READ_PHONE_STATE-"+(grantResults.length > 0 ? grantResults[0] : "none"));
				// Only the first result is read, because request 2 asks for a single permission. An
				// interrupted request delivers no results and counts as refused.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					InitSDK();
				} else {
					Toast.makeText(this, "设备信息权限获取失败，无法正常进行游戏！可以重新启动游戏以获取该权限！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 3: {
				Log.w("east2west", "Result Permission Grant CODE_CALL_PHONE");
				break;
			}
			case 4: {
				Log.w("east2west", "Result Permission Grant CODE_CAMERA");
				break;
			}
			case 5: {
				Log.w("east2west", "Result Permission Grant CODE_ACCESS_FINE_LOCATION");
				break;
			}
			case 6: {
				Log.w("east2west", "Result Permission Grant CODE_ACCESS_COARSE_LOCATION");
				break;
			}
			case 7: {
				Log.w("east2west", "Result Permission Grant CODE_READ_EXTERNAL_STORAGE");
				break;
			}
			case 8 : {
				Log.w("east2west", "Result Permission Grant CODE_WRITE_EXTERNAL_STORAGE");
				break;
			}
			default: {
				Log.w("east2west", "Result Permission is " + requestCode);
			}
		}
	}


	/**
	 * Registers _listener with Wrapper and _ADListener with WrapperAd. It is reached from
	 * onCreate, from a granted code-2 permission result, or after a failed permission check.
	 */
	public void InitSDK()
	{
		Log.e("east2west", "InitSDK");
		Wrapper.getInstance().Initialise(mContext, _listener);
		WrapperAd.getInstance().Initialise(mContext, _ADListener);
	}

	public void setsupplementPurchase()
	{
		Wrapper.getInstance().supplementPurchase();
	}

	public String getChannel()
	{
		// Reads the channel entry from the application metadata and removes every "channel"
		// substring; for example, "channel123" becomes "123". getChannelID below does exactly the
		// same.
		try{
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			ChannelUid =appInfo.metaData.getString("UMENG_CHANNEL");
			ChannelUid = ChannelUid.replace("channel","");
		}catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		Log.e("east2west", "channelid:"+ChannelUid);
		return ChannelUid;
	}
	//隐藏虚拟按键的代码
	protected void hideBottomUIMenu() {
		//隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
			// On API 12 to 18 only the navigation bar is hidden. On API 19 and above, sticky
			// immersive mode also hides the status bar. On API 11 and below neither branch runs,
			// because the first test is a strict greater-than.
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	//</editor-fold>

	//<editor-fold desc="登录,登出">
	/**
	 * 游戏内登陆
	 */
	public void Login() {
		// Posts to the UI thread, so Unity can call this from its own thread. The outcome arrives
		// through the login callbacks of _listener.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() { 
			public void run() { 
							Wrapper.getInstance().login(Const.LoginType.LOGIN_HUAWEI_REQUIRED);
			} 
		}); 
	}

	/**
	 * 游戏内登出
	 */
	public void Logout() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() { 
			public void run() { 
				Wrapper.getInstance().logout();
			} 
		}); 
	}
	/**
	 * 切换账号
	 */
	
	public void exchangeAccount() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() { 
			public void run() { 
			} 
		}); 
	}

	//</editor-fold>

	//<editor-fold desc="支付">
	public String getChannelID()
	{
		try{
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			ChannelUid =appInfo.metaData.getString("UMENG_CHANNEL");
			ChannelUid = ChannelUid.replace("channel","");
		}catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		Log.e("east2west", "channelid:"+ChannelUid);
		return ChannelUid;
	}

	/**
	 * Static and shared by both purchaseProduct overloads and the purchase callbacks. Only one
	 * purchase is tracked at a time: a second call before the callback replaces the first id.
	 */
	private static String _strProductId = "";
	/**
	 * @param String productId 商品ID
	 * @param String productName 商品名称
	 * @param String productPrice 商品价格
	 * @param String cporderid 用户ID
	 * @param String targetId 渠道商品ID
	 * @param String samsungId 三星商品ID
	 * @param String xiaomiId 小米商品ID
	 * @return Void 产品内支付
	 */
	public void purchaseProduct(String productId, String productName, String productPrice ,  String cporderid, String targetId,String samsungId,String xiaomiId) {
		Log.e("east2west", "purchaseProduct"+ productId+" "+productName+" "+productPrice+" "+cporderid);
		// Both fields are set on the calling thread before the post, so they hold this purchase's
		// values before Wrapper.purchase runs.
		_requestId = getCpOrederId();
		_strProductId = productId;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Builds the SDK item from the arguments. cporderid goes into sUserId, and
				// targetId goes into sProductId.
				ConfigProducts.Item _productItem = new ConfigProducts.Item();

				_productItem.sProductIndex = productId;	//商品ID
				_productItem.sProductName = productName;	//商品名称
				_productItem.sProductPrice = productPrice;		//商品价格
				_productItem.sUserId = cporderid;
				_productItem.sProductId = targetId;
				_productItem.sProductSamsungId = samsungId;
				_productItem.sProductXiaomiId = xiaomiId;
				Wrapper.getInstance().purchase(_productItem);

			}
		});
	}

	/**
	 * @param String productId 商品ID
	 * @return Void 游戏内支付
	 */
	public void purchaseProduct(String productId) {
		Log.e("east2west", "purchaseProduct"+ productId);
		_strProductId = productId;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Wrapper.getInstance().purchase(productId);
			}
		});
	}

	public void purchaseSucessUnity(){
		// Clearing after sending means a later success callback whose item has an empty index
		// reports "" rather than an old product.
		UnityPlayer.UnitySendMessage("ToAndroidManager", "purchaseSucessUnity", _strProductId);
		_strProductId = "";
	}
	/**
	 * 兑换游戏币
	 */
	public void Exchange()
	{
		// Wrapper.redeem runs on the UI thread. Its outcome comes back through the exchange
		// callbacks of _listener.
		Log.e("east2west", "Exchange");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						Wrapper.getInstance().redeem();
					}
				});
			}
		});
	}
	//</editor-fold>

	//<editor-fold desc="信息提示模块">
	public void Message(String news)
	{
		// Logs, then shows the toast on the UI thread. This lets the listener callbacks call it
		// from whatever thread the SDK uses.
		Log.e("east2west", "Message"+ news);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(mContext, news, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	



	public void ExitGame()
	{
		// Posts Wrapper.exitGame to the UI thread. Any exit prompt or shutdown is handled by the
		// SDK.
		Log.e("east2west", "ExitGame");

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() { 
		    public void run() { 
		    	Wrapper.getInstance().exitGame();
		    } 
		}); 
	}

	public void AndroidActionPopup(String title, String message, String positiveButton, String neutralButton, String negativeButton)
	{
		// Unity receives "1" for the positive button, "2" for neutral and "3" for negative.
		// Passing "nil" for neutral or negative leaves that button out. The dialog cannot be
		// cancelled by the back key or by touching outside, so it closes only through a button or
		// a dismiss, and a plain dismiss also reports "1".
		Log.e("east2west", "AndroidActionPopup");

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int theme = 0;
						// Uses the Material alert style on API 21 and above, and the device
						// default dark theme on older versions.
						if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
							theme = android.R.style.Theme_Material_Dialog_Alert;
						}
						else {
							theme = AlertDialog.THEME_DEVICE_DEFAULT_DARK;
						}
						AlertDialog dialog = new AlertDialog.Builder(UnityPlayer.currentActivity, theme).create();
						dialog.setTitle(title);
						dialog.setMessage(message);
						dialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButton, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((AlertDialog) dialog).setOnDismissListener(null);
								UnityPlayer.UnitySendMessage("ToAndroidInteractive", "PopupActionBack", "1");
							}
						});
						if (!neutralButton.equals("nil")) {
							dialog.setButton(AlertDialog.BUTTON_NEUTRAL, neutralButton, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									((AlertDialog) dialog).setOnDismissListener(null);
									UnityPlayer.UnitySendMessage("ToAndroidInteractive", "PopupActionBack", "2");
								}
							});
						}
						if (!negativeButton.equals("nil")) {
							dialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButton, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									((AlertDialog) dialog).setOnDismissListener(null);
									UnityPlayer.UnitySendMessage("ToAndroidInteractive", "PopupActionBack", "3");
								}
							});
						}
						// Every button click also dismisses the dialog; each button drops this
						// listener first, so Unity gets only that button's code.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								UnityPlayer.UnitySendMessage("ToAndroidInteractive", "PopupActionBack", "1");
							}
						});
						dialog.setIcon(android.R.drawable.ic_dialog_alert);
						dialog.setCancelable(false);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
				});
			}
		});
	}


	//</editor-fold>

	static String sendPost(String url, String param) {
		// Sends param as the request body and returns the response lines joined without
		// separators; for example, a body of "a\nb" returns "ab". Any exception is logged and
		// yields whatever was read so far, which is "" if nothing was read.
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(conn.getOutputStream());
			// 发送请求参数
			out.print(param);
			// flush输出流的缓冲
			out.flush();
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(
					new InputStreamReader(conn.getInputStream()));
			String line;
			// readLine removes the line terminators, which is why the lines join without
			// separators.
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			Log.e("east2west", "sendpostt err:" + e);
			e.printStackTrace();
		}
		//使用finally块来关闭输出流、输入流
		finally{
			// Both streams are closed whether the request succeeded or not. A close failure is
			// only printed.
			try{
				if(out!=null){
					out.close();
				}
				if(in!=null){
					in.close();
				}
			}
			catch(IOException ex){
				ex.printStackTrace();
			}
		}
		return result;
	}

	public static String rsaSign(String content, String privateKey) {
		// Returns null when content or privateKey is null, or when decoding, key parsing or
		// signing throws. The key must be Base64 PKCS#8 RSA and is parsed through the "BC"
		// provider. The content is signed as UTF-8 bytes with SHA256withRSA.
		String charset = "UTF-8";
		String signVerified = null;
		try {
			if (content == null || privateKey == null) {
				return signVerified;
			}
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			KeyFactory keyf = KeyFactory.getInstance("RSA", "BC");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			Signature signature = Signature.getInstance("SHA256WithRSA");

			signature.initSign(priKey);
			signature.update( content.getBytes(charset) );

			byte[] signed = signature.sign();

			// Base64.DEFAULT wraps the output with line breaks, so the returned signature can span
			// several lines.
			signVerified = android.util.Base64.encodeToString(signed, android.util.Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return signVerified;
	}

	public String getCpOrederId() {
		// Builds a 22-digit id: a 17-digit local timestamp, where hh is the 12-hour clock,
		// followed by 5 random digits.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");
		// nextInt() % 100000 lies between -99999 and 99999. Flipping the sign gives 0 to 99999,
		// and %05d pads it; for example, 42 becomes "00042".
		int rdn = new SecureRandom().nextInt() % 100000;
		if (rdn < 0) {
			rdn = -rdn;
		}
		String timeMillis = mSimpleDateFormat.format(new Date());
		return String.format("%s%05d",timeMillis,rdn);
	}

	public static void showToast(String str) {
		// Posts to the main looper so any thread can call this; mContext must already be set.
		new Handler(mContext.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext,str, 5000).show();
			}
		});
	}

}
