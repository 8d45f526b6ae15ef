/*
 * Drives MainActivity, the settings screen, in Robolectric against the OPTIONS preferences. It
 * must show the saved or default lock status, voice password and touch-unlock box. It must start
 * or stop LockScreenService to match the status, and finish on an off-hook call or a kill extra.
 * It may take a new password from a speech recognizer only when one is installed and a network is
 * up. Its two static helpers install a recognizer and answer the recognizer request with chosen
 * results; LockScreenActivityTest uses them too. Each test starts from empty preferences, as
 * Robolectric gives every test a fresh application.
 */
package com.lormelio.voicelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lormelio.voicescreenlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the same preferences file the activities use, so tests can preset values before
	 * building an activity and read back what it wrote.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);

	/** Registers an outside speech recognizer, as a device that has one does. */
	static void installRecognizer() throws Exception {
		// Any component name works here; what matters is an activity answering
		// ACTION_RECOGNIZE_SPEECH, so package manager lookups for that action find one.
		ComponentName recognizer = new ComponentName("org.example.speech", "org.example.speech.Recognizer");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(recognizer);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(recognizer,
				new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
	}

	/** Answers the recognizer that the activity started for request 1337. */
	static void answerRecognizer(Activity activity, String... results) {
		// Takes the request off the queue, so each call answers exactly one click; it fails if no
		// request was started.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
		assertEquals(1337, request.requestCode);
		// The results are passed in the order given, as the recognizer's candidate list.
		Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList(results)));
		// Delivers RESULT_OK with the results to the activity's result callback for that request.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
	}

	/**
	 * Reads which drawable resource the image view was set from.
	 */
	private static int imageOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks the row holding the view rather than the view itself, since the tests treat the whole
	 * row as the control.
	 */
	private static void tapRow(Activity activity, int childId) {
		((View) activity.findViewById(childId).getParent()).performClick();
	}

	@Test
	public void opensWithDefaultsStartsServiceAndClosesOnCall() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// With empty preferences, the status shows ON, the password shows OPEN, the touch-unlock
		// box is checked and an ad view fills the ad layout.
		assertEquals("ON", ((TextView) activity.findViewById(R.id.tv_on_off_status_indicator)).getText().toString());
		assertEquals("OPEN", ((TextView) activity.findViewById(R.id.tv_voice_password)).getText().toString());
		assertEquals(R.drawable.checkbox_checked, imageOf(activity.findViewById(R.id.img_default_touch_unlock_status)));
		assertTrue(((LinearLayout) activity.findViewById(R.id.adlayout)).getChildAt(0) instanceof AdView);
		// The default status of ON also starts LockScreenService on open.
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void opensWithSavedStateAndClosesWhenToldTo() {
		// Saved values must win over the defaults: status off, password sesame, touch unlock off.
		prefs.edit().putBoolean("LOCKSCREEN_SERVICE_STATUS", false).putString("VOICE_PASSWORD", "sesame")
				.putBoolean("ON_TOUCH_UNLOCK", false).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("OFF", ((TextView) activity.findViewById(R.id.tv_on_off_status_indicator)).getText().toString());
		// The password is shown in upper case even though it is stored in lower case.
		assertEquals("SESAME", ((TextView) activity.findViewById(R.id.tv_voice_password)).getText().toString());
		assertEquals(R.drawable.checkbox_unchecked, imageOf(activity.findViewById(R.id.img_default_touch_unlock_status)));
		// With the status off, opening the activity starts no service.
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(activity.isFinishing());

		// An intent with the extra kill set to 1 must make a fresh activity finish during setup.
		Intent kill = new Intent(app, MainActivity.class).putExtra("kill", 1);
		assertTrue(Robolectric.buildActivity(MainActivity.class, kill).setup().get().isFinishing());
	}

	@Test
	public void setsVoicePasswordFromRecognizerResult() throws Exception {
		installRecognizer();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		activity.findViewById(R.id.tv_set_voice_password).performClick();
		// Of the two results "Sesame" and "sesame street", the first is stored lowercased as
		// sesame and shown as SESAME.
		answerRecognizer(activity, "Sesame", "sesame street");

		assertEquals("SESAME", ((TextView) activity.findViewById(R.id.tv_voice_password)).getText().toString());
		assertEquals("sesame", prefs.getString("VOICE_PASSWORD", null));
	}

	@Test
	public void setVoicePasswordNeedsRecognizerAndNetwork() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.tv_set_voice_password).performClick();
		assertEquals("Your device does not support voice recognition.", ShadowToast.getTextOfLatestToast());
		// No request may be started when the recognizer check fails.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		installRecognizer();
		// A recognizer is now present but there is no active network, and the same toast must
		// still appear.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Clears the earlier toast so the assertion below sees a new one.
		ShadowToast.reset();
		activity.findViewById(R.id.tv_set_voice_password).performClick();
		assertEquals("Your device does not support voice recognition.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void togglesUnlockOnTouch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView checkbox = activity.findViewById(R.id.img_default_touch_unlock_status);

		// The first tap turns the default from on to off, and the second turns it back on. Each
		// getBoolean default is the opposite of the expected value, so an unwritten key fails.
		tapRow(activity, R.id.img_default_touch_unlock_status);
		assertFalse(prefs.getBoolean("ON_TOUCH_UNLOCK", true));
		assertEquals(R.drawable.checkbox_unchecked, imageOf(checkbox));

		tapRow(activity, R.id.img_default_touch_unlock_status);
		assertTrue(prefs.getBoolean("ON_TOUCH_UNLOCK", false));
		assertEquals(R.drawable.checkbox_checked, imageOf(checkbox));
	}

	@Test
	public void turnsLockScreenOffAndOn() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView indicator = activity.findViewById(R.id.tv_on_off_status_indicator);
		// Opening the activity already started the service. Clearing that start keeps it from
		// answering the check after the second tap.
		shadowOf(app).clearStartedServices();

		// Turning the lock screen off must save false and stop LockScreenService.
		tapRow(activity, R.id.tv_on_off_status_indicator);
		assertEquals("OFF", indicator.getText().toString());
		assertFalse(prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS", true));
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// Turning it on again must save true and start the service.
		tapRow(activity, R.id.tv_on_off_status_indicator);
		assertEquals("ON", indicator.getText().toString());
		assertTrue(prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS", false));
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
