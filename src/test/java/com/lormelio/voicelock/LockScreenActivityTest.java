/*
 * Drives LockScreenActivity in Robolectric and checks what it shows and when it finishes. The
 * activity shares the OPTIONS preferences with these tests. The tests check the clock text,
 * including its refresh on a minute tick, and the video it starts. They also check the battery
 * level text and icon, and that a back press is ignored. The activity must close on an off-hook
 * call, unlock by touch only when ON_TOUCH_UNLOCK is set, and unlock by voice only when a
 * recognizer result matches the password. A broadcast or phone-state change only reaches the
 * activity once the main looper is idled, so each is followed by ShadowLooper.idleMainLooper().
 * The voice test uses MainActivityTest's recognizer helpers.
 */
package com.lormelio.voicelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lormelio.voicescreenlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);

	private LockScreenActivity open() {
		return Robolectric.buildActivity(LockScreenActivity.class).setup().get();
	}

	/**
	 * Builds the time and date text the two views are expected to show together, joined by one
	 * space, with English day and month names.
	 */
	private static String now() {
		return new SimpleDateFormat("HH:mm EEEE, d MMMM", Locale.ENGLISH).format(new Date());
	}

	/**
	 * Sends only an ACTION_DOWN at (10, 10) to the video view; the unlock test expects that alone
	 * to be enough.
	 */
	private static void touch(LockScreenActivity activity) {
		activity.findViewById(R.id.video_surface)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	@Test
	public void showsTimeDateAndVideoAndClosesOnCall() {
		prefs.edit().putBoolean("LOCK_SCREEN_VISIBLE", true).commit();
		String before = now();
		ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
		LockScreenActivity activity = controller.get();
		TextView time = activity.findViewById(R.id.tv_time);
		TextView date = activity.findViewById(R.id.tv_date);
		String shown = time.getText() + " " + date.getText();
		// The test takes the time both before and after setup, so a minute that changes during
		// setup still passes. For example, 12:59 before and 13:00 after are both accepted.
		assertTrue(shown, shown.equals(before) || shown.equals(now()));

		// Blanked so that only the tick broadcast below can put the text back.
		time.setText("");
		date.setText("");
		before = now();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();
		shown = time.getText() + " " + date.getText();
		assertTrue(shown, shown.equals(before) || shown.equals(now()));

		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_surface));
		// The video must come from the raw resource lock_screen_video and already be started.
		assertEquals("android.resource://com.lormelio.voicescreenlock/" + R.raw.lock_screen_video, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// A back press must not close the lock screen; only the call below does.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		controller.destroy();
		// The default is true, so this check fails unless the activity wrote false while being
		// destroyed.
		assertFalse(prefs.getBoolean("LOCK_SCREEN_VISIBLE", true));
	}

	@Test
	public void showsBatteryLevel() {
		LockScreenActivity activity = open();
		ImageView battery = activity.findViewById(R.id.batteryImg);
		// Paired by index: 5% must show bet_1, 45% must show bet_4 and 100% must show bet_10.
		int[] levels = { 5, 45, 100 };
		int[] images = { R.drawable.bet_1, R.drawable.bet_4, R.drawable.bet_10 };
		for (int i = 0; i < levels.length; i++) {
			// Only EXTRA_LEVEL is sent, and the text is expected to be that level followed by a
			// percent sign.
			app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, levels[i]));
			ShadowLooper.idleMainLooper();
			assertEquals(levels[i] + "%", ((TextView) activity.findViewById(R.id.tv_power)).getText().toString());
			assertEquals(images[i], shadowOf(battery.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void touchUnlocksOnlyWhenSwitchedOn() {
		prefs.edit().putBoolean("ON_TOUCH_UNLOCK", false).commit();
		LockScreenActivity activity = open();
		touch(activity);
		assertFalse(activity.isFinishing());

		// Touch unlock is switched on after the activity opened, so the touch must read the
		// preference at touch time. LOCK_SCREEN_VISIBLE is set true so that the false checked
		// afterwards shows that unlocking cleared it.
		prefs.edit().putBoolean("ON_TOUCH_UNLOCK", true).putBoolean("LOCK_SCREEN_VISIBLE", true).commit();
		touch(activity);
		assertTrue(activity.isFinishing());
		assertFalse(prefs.getBoolean("LOCK_SCREEN_VISIBLE", true));
	}

	@Test
	public void voiceUnlocksOnlyWithThePassword() throws Exception {
		// Gives the access-denied sound media info of 400 ms with no preparation delay, so the
		// shadow player can load and start it.
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.access_denied_voice),
				new ShadowMediaPlayer.MediaInfo(400, 0));
		// A one-element array lets the lambda keep the latest shadow player created.
		ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = shadow);
		LockScreenActivity activity = open();
		// The test clicks the fourth child of the time view's parent to start voice unlock.
		ViewGroup controls = (ViewGroup) activity.findViewById(R.id.tv_time).getParent();

		controls.getChildAt(3).performClick();
		assertEquals("Your device does not support voice recognition.", ShadowToast.getTextOfLatestToast());

		MainActivityTest.installRecognizer();
		controls.getChildAt(3).performClick();
		// Neither "Close" nor "clothes" matches. The toast therefore shows the first result
		// lowercased, and the access-denied sound is left playing.
		MainActivityTest.answerRecognizer(activity, "Close", "clothes");
		assertFalse(activity.isFinishing());
		assertEquals("Wrong Voice Password close", ShadowToast.getTextOfLatestToast());
		assertEquals(R.raw.access_denied_voice, played[0].getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());

		controls.getChildAt(3).performClick();
		// This unlocks even though the first result misses, because a later result, "Open",
		// matches without regard to case.
		MainActivityTest.answerRecognizer(activity, "pen", "Open");
		assertTrue(activity.isFinishing());
	}
}
