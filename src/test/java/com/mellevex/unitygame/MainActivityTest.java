/*
 * Exercises MainActivity under Robolectric by launching it with or without the phone-state
 * permission and then calling its methods the way the game and the SDK would. Each outcome is
 * checked in three places: messages logged under UnityPlayer.TAG (what Unity would receive), calls
 * logged under Logger.TAG (what reached Wrapper and WrapperAd), and toasts or dialogs. The Wrapper
 * singleton decides each SDK answer, so a test arms it with pay, signInAs, addUndeliveredOrder or
 * setRedeemDelivery before the call that consumes it. Work posted to the main looper runs only
 * when something idles it, so every log read idles first.
 */
package com.mellevex.unitygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;

import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.Wrapper;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
	/**
	 * The immersive-mode flags that MainActivity is expected to set; checks mask with them so that
	 * unrelated visibility bits don't affect the result.
	 */
	private static final int HIDDEN_BARS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

	/**
	 * setup() drives onCreate, onStart and onResume in one go, so the grant must come before it:
	 * the activity decides during startup whether to request the permission or initialise the SDK
	 * at once.
	 */
	private ActivityController<MainActivity> launch(boolean phoneStateGranted) {
		if (phoneStateGranted) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_STATE);
		}
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * Idles the main looper first so that toasts and messages the activity posted have run, then
	 * returns this tag's messages in log order, covering everything logged since the last
	 * ShadowLog.clear.
	 */
	private static List<String> logs(String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static List<String> unity() {
		return logs(UnityPlayer.TAG);
	}

	private static List<String> sdk() {
		return logs(Logger.TAG);
	}

	@Test
	public void startInitialisesSdkWhenPhoneStateIsGranted() {
		MainActivity activity = launch(true).get();
		// With the permission already held, no request is made and the SDK is initialised
		// directly.
		assertNull(shadowOf(activity).getLastRequestedPermission());
		assertTrue(sdk().contains("Wrapper.Initialise"));
		assertTrue(sdk().contains("WrapperAd.Initialise"));
		assertEquals(HIDDEN_BARS, activity.getWindow().getDecorView().getSystemUiVisibility() & HIDDEN_BARS);
		assertSame(activity, MainActivity.getInstance());
	}

	@Test
	public void startAsksForPhoneStateAndInitialisesOnlyWhenAllowed() {
		MainActivity activity = launch(false).get();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Request code 2 is READ_PHONE_STATE's index in PermissionUtils.requestPermissions.
		assertEquals(2, request.requestCode);
		assertEquals(PHONE_STATE, request.requestedPermissions[0]);
		assertFalse(sdk().contains("Wrapper.Initialise"));

		// Empty arrays, which Android passes when a request is cancelled, still produce exactly
		// one toast.
		activity.onRequestPermissionsResult(2, new String[0], new int[0]);
		assertEquals(1, ShadowToast.shownToastCount());
		// A denial shows the restart hint and leaves the SDK uninitialised; only the later grant
		// initialises it.
		activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(ShadowToast.showedToast("设备信息权限获取失败，无法正常进行游戏！可以重新启动游戏以获取该权限！"));
		assertFalse(sdk().contains("Wrapper.Initialise"));

		activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		assertTrue(sdk().contains("Wrapper.Initialise"));
	}

	@Test
	public void refusedLicenceToastsAndInitialisesAgain() {
		launch(true);
		// Wrapper.Initialise posts onLicenseFailed to run LICENSE_ANSWER_DELAY_MS later. Because
		// the log is cleared after launch, any Wrapper.Initialise found afterwards must come from
		// the activity re-initialising on that refusal.
		ShadowLog.clear();
		assertEquals(0, ShadowToast.shownToastCount());
		// Advances the simulated clock exactly to the licence answer, which runs the refusal
		// callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Wrapper.LICENSE_ANSWER_DELAY_MS));
		assertTrue(ShadowToast.showedToast("验证失败，需重新验证！"));
		assertTrue(sdk().contains("Wrapper.Initialise"));
		assertFalse(unity().contains("InteractiveManager.LicensedSuccess()"));
	}

	@Test
	public void lifecycleReachesSdkAndResumeHidesBarsAgain() {
		ActivityController<MainActivity> controller = launch(true);
		MainActivity activity = controller.get();
		ShadowLog.clear();
		controller.pause().stop().restart();
		// Clearing the flags proves that onResume sets them again, rather than the flags simply
		// lasting from launch.
		activity.getWindow().getDecorView().setSystemUiVisibility(0);
		controller.resume();
		assertEquals(HIDDEN_BARS, activity.getWindow().getDecorView().getSystemUiVisibility() & HIDDEN_BARS);
		activity.onActivityResult(5, 1, null);
		controller.newIntent(new Intent("again"));
		// Request code 4 is not the phone-state code, yet the call must still reach the SDK.
		activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.CAMERA}, new int[]{0});
		controller.pause().stop().destroy();
		// The expected strings follow Wrapper's log formats; for example, Arrays.toString turns
		// the CAMERA grant into [android.permission.CAMERA] [0].
		List<String> sdk = sdk();
		for (String call : new String[]{"onPause", "onStop", "onRestart", "onResume", "onActivityResult 5 1",
				"onNewIntent Intent { act=again }", "onRequestPermissionsResult 4 [android.permission.CAMERA] [0]", "onDestroy"}) {
			assertTrue(call, sdk.contains("Wrapper." + call));
		}
	}

	@Test
	public void loginSendsTokenAndDeviceIdOrSdkUid() {
		// The device ID must be set before launch, because the test expects it as the login value
		// when the SDK user has an empty uid.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("device-1");
		MainActivity activity = launch(true).get();
		// Trace: accountUid starts empty, so the first Login reports device-1; after signInAs, the
		// second reports uid-9. Each login sends the token message before the success message.
		activity.Login();
		Wrapper.getInstance().signInAs("uid-9");
		activity.Login();
		// Logout sends nothing to Unity, while Wrapper.logout clears the uid again.
		activity.Logout();
		assertEquals(List.of("DontDestroy_Qin.SetTfyToken(88888888)", "DontDestroy_Qin.LoginSeccess(device-1)",
				"DontDestroy_Qin.SetTfyToken(88888888)", "DontDestroy_Qin.LoginSeccess(uid-9)"), unity());
		assertTrue(sdk().contains("Wrapper.logout"));

		// The failure callbacks are called directly; their toasts are posted, hence the idle
		// before they are checked.
		activity._listener.onLoginFailedCallBack();
		activity._listener.onLoginInvalidCallBack();
		activity._listener.onLoginCancelCallBack();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("登陆失败！err:fail"));
		assertTrue(ShadowToast.showedToast("登陆失败！err:Invalid"));
		assertTrue(ShadowToast.showedToast("登陆失败！err:cancel"));
	}

	@Test
	public void purchasesReportFailSuccessAndCancel() {
		MainActivity activity = launch(true).get();
		// Trace: nothing is paid yet, so Wrapper.bill fails and Unity gets BuyFail(p1). pay then
		// lets one purchase succeed, and bill removes the entry so that a later purchase of p1
		// would fail again.
		activity.purchaseProduct("p1", "Gem", "6", "u1", "t1", "s1", "x1");
		Wrapper.getInstance().pay("p1");
		activity.purchaseProduct("p1", "Gem", "6", "u1", "t1", "s1", "x1");
		// A success item with a null index is expected to produce purchaseSucessUnity with empty
		// text.
		activity._listener.onPurchaseSuccessCallBack(new Const.GameItem(null));
		// The one-argument overload goes through Wrapper.purchase(String) and follows the same
		// fail, pay, succeed sequence.
		activity.purchaseProduct("gem");
		Wrapper.getInstance().pay("gem");
		activity.purchaseProduct("gem");
		// A cancel is reported to Unity as BuyFail, the same message as a failure.
		activity._listener.onPurchaseCancelCallBack(new Const.GameItem("p3"));
		assertEquals(List.of("ToAndroidManager.BuyFail(p1)", "ToAndroidManager.purchaseSucessUnity(p1)",
				"ToAndroidManager.purchaseSucessUnity()", "ToAndroidManager.BuyFail(gem)",
				"ToAndroidManager.purchaseSucessUnity(gem)", "ToAndroidManager.BuyFail(p3)"), unity());
	}

	@Test
	public void supplementPurchaseDeliversUndeliveredOrdersOnce() {
		MainActivity activity = launch(true).get();
		Wrapper.getInstance().addUndeliveredOrder("7");
		// Wrapper.supplementPurchase clears its list after delivering, so the second call delivers
		// nothing and only one message reaches Unity.
		activity.setsupplementPurchase();
		activity.setsupplementPurchase();
		assertEquals(List.of("ToAndroidManager.purchaseSucessUnity(7)"), unity());
	}

	@Test
	public void exchangeToastsFailureAndDeliversType() {
		MainActivity activity = launch(true).get();
		// With no delivery set, redeem answers with failure code 404, and the toast shows both the
		// code and the message.
		activity.Exchange();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("兑换失败！ errcode：404  errMsg:no redeem code"));
		Wrapper.getInstance().setRedeemDelivery("gold", "100");
		// setRedeemDelivery is consumed by one redeem; only the type reaches Unity, and the amount
		// 100 does not appear in the message.
		activity.Exchange();
		assertEquals(List.of("ToAndroidManager.purchaseSucessUnity(gold)"), unity());
	}

	@Test
	public void messageAndShowToastShowTheirText() {
		MainActivity activity = launch(true).get();
		activity.Message("hello");
		MainActivity.showToast("bye");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("hello"));
		assertTrue(ShadowToast.showedToast("bye"));
	}

	/**
	 * Idling after the click lets the dialog listener's work, and any message it posts, finish
	 * before the next step.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void popupSendsOnlyTheClickedButton() {
		MainActivity activity = launch(true).get();
		// Buttons map to codes: positive 1, neutral 2, negative 3. A label of nil hides that
		// button, as the GONE checks show. The clicks happen in the order neutral, negative,
		// positive, giving the expected 2, 3, 1.
		activity.AndroidActionPopup("Title", "Text", "Yes", "Later", "No");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(dialog).getTitle());
		assertEquals("Text", shadowOf(dialog).getMessage());
		assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		click(dialog, DialogInterface.BUTTON_NEUTRAL);
		activity.AndroidActionPopup("Title", "Text", "Yes", "nil", "No");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		activity.AndroidActionPopup("Title", "Text", "Yes", "nil", "nil");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		List<String> back = new ArrayList<>();
		for (String code : new String[]{"2", "3", "1"}) {
			back.add("ToAndroidInteractive.PopupActionBack(" + code + ")");
		}
		assertEquals(back, unity());
	}

	@Test
	public void exitGameFinishesTheActivity() {
		MainActivity activity = launch(true).get();
		activity.ExitGame();
		// isFinishing turns true once finish() has been called on the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void channelAndOrderId() {
		MainActivity activity = launch(true).get();
		// Both channel getters are expected to return the same fixed value.
		assertEquals("1001", activity.getChannel());
		assertEquals("1001", activity.getChannelID());
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// The order ID must be 22 digits starting with today's yyyyMMdd date: 8 date digits
		// followed by 14 more.
		String id = activity.getCpOrederId();
		assertTrue(id, id.matches("\\d{22}") && id.startsWith(day));
	}

	@Test
	public void rsaSignVerifiesAndRejectsBadInput() throws Exception {
		// A fresh 1024-bit key pair is generated, and the private key's PKCS#8 encoding is passed
		// as Base64, which is the form rsaSign is expected to accept.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		String privateKey = Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT);
		String signed = MainActivity.rsaSign("order=1", privateKey);
		// The signature must verify as SHA256withRSA over the UTF-8 bytes, and it must be returned
		// as Base64.
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(keys.getPublic());
		verifier.update("order=1".getBytes(StandardCharsets.UTF_8));
		assertTrue(verifier.verify(Base64.decode(signed, Base64.DEFAULT)));

		// Bad input yields null instead of an exception: a null text, a null key, or a public key
		// in place of the private one.
		assertNull(MainActivity.rsaSign(null, privateKey));
		assertNull(MainActivity.rsaSign("order=1", null));
		assertNull(MainActivity.rsaSign("order=1", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT)));
	}

	@Test
	public void sendPostPostsParamAndJoinsLines() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress when
		// building the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String[] received = new String[1];
		server.createContext("/", exchange -> {
			// The request body is stored in a one-element array because the handler lambda can
			// only capture effectively final variables.
			received[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = "first\nsecond\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			// The reply lines are joined with no separator, so first and second become
			// firstsecond.
			assertEquals("firstsecond", MainActivity.sendPost(url, "a=1&b=2"));
			assertEquals("a=1&b=2", received[0]);
		} finally {
			server.stop(0);
		}
		// After the server stops, the connection fails, and sendPost is expected to return an
		// empty string rather than throw.
		assertEquals("", MainActivity.sendPost(url, "a=1"));
	}
}
