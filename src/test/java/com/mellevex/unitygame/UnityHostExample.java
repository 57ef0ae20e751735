/*
 * Plays a scripted session against MainActivity as a single test. After launch, it answers any
 * pending permission request as granted, parses the calls property, and invokes each named method
 * reflectively on the activity. It then advances the clock to the licence answer. After each step,
 * report idles the main looper and prints only what is new, using counters that remember how much
 * of the Unity log, the toast list and the dialog list it has already shown.
 */
package com.mellevex.unitygame;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.Toast;

import com.mellevex.east2westsdk.Wrapper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/**
 * The start: Android launches MainActivity (here under Robolectric), the user allows the
 * phone-state request, then the game's scripts make the calls given in -Dcalls, for instance
 * {@code Login;purchaseProduct:p1,Gem,6,u1,t1,s1,x1;getChannel}, on getInstance() by method
 * name with string arguments, as Unity's AndroidJavaObject.Call does. It prints each return
 * value and every message to Unity, toast and dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	/**
	 * Counts of items already printed; the lists they index only grow, so each report prints from
	 * the count onward.
	 */
	private int unitySeen, toastsSeen, dialogsSeen;
	private MainActivity activity;
	private boolean finishSeen;

	@Test
	public void play() throws Exception {
		// The phone that the game runs on has a device ID.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request != null) {
			System.out.println("user allows " + String.join(", ", request.requestedPermissions));
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
			// A zero-filled array means PERMISSION_GRANTED, which is 0, for every permission. The
			// grant above comes first so that later permission checks agree with this answer.
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
					new int[request.requestedPermissions.length]);
		}
		report();
		Object game = MainActivity.getInstance();
		// With no property, the default empty string splits to one empty entry, which is skipped,
		// as is the empty piece after a trailing semicolon.
		for (String call : System.getProperty("calls", "").split(";")) {
			if (call.isEmpty()) {
				continue;
			}
			int colon = call.indexOf(':');
			String name = colon < 0 ? call : call.substring(0, colon);
			// Limit -1 keeps trailing empty arguments, so purchaseProduct:a, gives two arguments:
			// a and an empty string.
			String[] args = colon < 0 ? new String[0] : call.substring(colon + 1).split(",", -1);
			System.out.println("> " + name + "(" + String.join(", ", args) + ")");
			Method method = find(name, args.length);
			// The cast passes the strings as the argument list rather than as one array argument.
			Object result = method.invoke(game, (Object[]) args);
			if (method.getReturnType() != void.class) {
				System.out.println("  returns " + result);
			}
			report();
		}
		System.out.println("> (the licence answer arrives)");
		// Runs Wrapper's delayed licence refusal and whatever the activity does in response.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Wrapper.LICENSE_ANSWER_DELAY_MS));
		report();
	}

	/**
	 * Matches by name and argument count only; setAccessible lets non-public methods be called
	 * too.
	 */
	private static Method find(String name, int argCount) {
		for (Method method : MainActivity.class.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == argCount) {
				method.setAccessible(true);
				return method;
			}
		}
		throw new IllegalArgumentException("MainActivity has no " + name + " with " + argCount + " arguments");
	}

	private void report() {
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag(UnityPlayer.TAG);
		for (; unitySeen < unity.size(); unitySeen++) {
			System.out.println("  Unity gets " + unity.get(unitySeen).msg);
		}
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			// The toast text is read from the shadow's text field by reflection.
			System.out.println("  toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			AlertDialog dialog = (AlertDialog) dialogs.get(dialogsSeen);
			StringBuilder line = new StringBuilder("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
			for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
				Button button = dialog.getButton(which);
				// Hidden buttons, such as those labelled nil, are left out of the line.
				if (button.getVisibility() == Button.VISIBLE) {
					line.append(" [").append(button.getText()).append("]");
				}
			}
			System.out.println(line);
		}
		if (!finishSeen && activity.isFinishing()) {
			finishSeen = true;
			System.out.println("  the activity finishes");
		}
	}
}
