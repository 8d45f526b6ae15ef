package com.lormelio.voicelock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lormelio.voicescreenlock.R;

import java.util.ArrayList;
import java.util.List;

public class LockScreenActivity extends Activity {

	private TextView tvTime, tvDate, tvPower;
	private ImageView batteryImg;
	private boolean isPowerReceiverRegistered, isTimeReceiverRegistered;
	private TimeChangeReceiver timeChangeReceiver;
	private PowerChangeReceiver powerChangeReceiver;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private VideoView videoSurface;
	private AdView adView;
	private StateListener stateListener;

	class StateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			super.onCallStateChanged(state, incomingNumber);
			switch (state) {

			case TelephonyManager.CALL_STATE_OFFHOOK:
				System.out.println("call Activity off hook");
				finish();

				break;

			}

		}
	};

	private boolean isVoiceRecognitionSupported() {
		PackageManager packageManager = getPackageManager();

		List<ResolveInfo> list = packageManager.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (list.size() == 0) {
			return false;

		} else {
			return true;
		}
	}

	@Override
	/** Unlocks the screen with voice if voice is recognized.
	 * Speech recognition provides several choices of what words you have
	 * said. We go through them searching for the correct password. */
	protected void onActivityResult(int requestCode, int resultCode, Intent
			data) {
		super.onActivityResult(requestCode, resultCode, data);
		final int VOICE_PASSWORD_ACTIVITY_RESULT = 1337;
		boolean isPasswordCorrect = false;

		if (requestCode == VOICE_PASSWORD_ACTIVITY_RESULT &&
				resultCode == RESULT_OK) {

			prefs = getSharedPreferences("OPTIONS",
					Context.MODE_PRIVATE);

			String voicePassword = prefs.getString("VOICE_PASSWORD", "open");
			ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(
					RecognizerIntent.EXTRA_RESULTS);

			for (int i = 0; i < thingsYouSaid.size(); i++) {
				String wordsSpoken = thingsYouSaid.get(i).toLowerCase();
				if (wordsSpoken.equals(voicePassword)) {
					isPasswordCorrect = true;

					// Close lock screen.
					closeLockScreen();
					return;
				}

			}

			if (!isPasswordCorrect && !thingsYouSaid.isEmpty()) {

				String wrongPassword = thingsYouSaid.get(0).toLowerCase();
				playSound(R.raw.access_denied_voice);
				Toast.makeText(this, "Wrong Voice Password " + wrongPassword,
						Toast.LENGTH_LONG).show();
				return;

			}

		}
	}

	@Override
	/** Starts on app creation. */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lock_screen);
		initializeComponents();
		LinearLayout LL = (LinearLayout) findViewById(R.id.adlayout);
		// Create a banner ad. The ad size (banner) and ad unit ID are passed
		// in as arguments.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.adMobBanner));
		// Add the AdView to the view hierarchy.
		LL.addView(adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder()

		.build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		// Listen for the "minute changed" intent so we can update the clock.
		IntentFilter screenIntentFilter = new IntentFilter();
		screenIntentFilter.addAction(Intent.ACTION_TIME_TICK);
		timeChangeReceiver = new TimeChangeReceiver(tvTime, tvDate);
		registerReceiver(timeChangeReceiver, screenIntentFilter);
		isTimeReceiverRegistered = true;
		// Set the initial time and date on the lock screen.
		TimeAndDateSetter timeAndDateSetter = new TimeAndDateSetter
				(tvTime, tvDate);
		timeAndDateSetter.setTimeAndDate();
		// Set the power indicator on the lock screen.
		IntentFilter powerIntentFilter = new IntentFilter();
		powerIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		powerChangeReceiver = new PowerChangeReceiver(tvPower, batteryImg);
		registerReceiver(powerChangeReceiver, powerIntentFilter);
		isPowerReceiverRegistered = true;

		// Close lock screen when a call is made
		try {
			stateListener = new StateListener();
			TelephonyManager telephonyManager;
			telephonyManager = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(stateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
		catch (Exception e) {

		}

	}

	@Override
	/** Unregisters receivers and the call listener. */
	protected void onDestroy() {
		super.onDestroy();

		if(isTimeReceiverRegistered) {
			unregisterReceiver(timeChangeReceiver);
		}
		if(isPowerReceiverRegistered) {
			unregisterReceiver(powerChangeReceiver);
		}
		setLockScreenHidden();
		// Stop listening for calls.
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.listen(stateListener, PhoneStateListener.LISTEN_NONE);

	}

	@Override
	/** Disables back key press. */
	public void onBackPressed() {
	}


	@Override
	/** Disables home key. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return false;
	}

    @Override
    protected void onResume()
    {
        super.onResume();

        videoSurface.start();
    }
    

	
	// Closes the activity.
	public void closeLockScreen() {

        videoSurface.stopPlayback();
		setLockScreenHidden();
		finish();


	}

	/** Initializes the widgets. */
	public void initializeComponents() {

		// Get the text views.
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvPower = (TextView) findViewById(R.id.tv_power);
		// Get the battery image view.
		batteryImg = (ImageView) findViewById(R.id.batteryImg);

		// Shared preferences.
		prefs = getSharedPreferences("OPTIONS",
				Context.MODE_PRIVATE);
		prefsEditor = getSharedPreferences("OPTIONS",
				Context.MODE_PRIVATE).edit();

		// Assign typefaces.
		Typeface timeFont = Typeface.createFromAsset(getAssets(), "fonts/232mkul.ttf");
		Typeface dateFont = Typeface.createFromAsset(getAssets(), "fonts/232mkm.ttf");

		// Set the typefaces.
		tvTime.setTypeface(timeFont);
		tvTime.setTextColor(Color.WHITE);
		tvTime.setTextSize(85);
		tvDate.setTypeface(dateFont);
		tvDate.setTextColor(0xFF2CCD6D);
		tvPower.setTypeface(dateFont);
		tvPower.setTextColor(0xFF2CCD6D);
		tvPower.setTextSize(22);
		
		 //prepare video surface
        videoSurface = (VideoView)findViewById(R.id.video_surface);
        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.GONE);
        videoSurface.setMediaController(mediaController);

        //prepare video 
        Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.lock_screen_video);

        videoSurface.setVideoURI(video);

		
		videoSurface.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(true);
				
			}
		});
		
		 videoSurface.setOnTouchListener(new View.OnTouchListener() {
		 
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				prefs = getSharedPreferences("OPTIONS",
						Context.MODE_PRIVATE);
				boolean unlockOnTouch = prefs.getBoolean("ON_TOUCH_UNLOCK", true);
				if (unlockOnTouch) {
					closeLockScreen();

				}
		return true;
			}
		});
        
	}

	/** Sets the lock screen activity status to hidden. */
	public void setLockScreenHidden() {

		prefsEditor = getSharedPreferences("OPTIONS",
				Context.MODE_PRIVATE).edit();

		// Mark the lock screen as not visible.
		prefsEditor.putBoolean(
				"LOCK_SCREEN_VISIBLE", false);
		prefsEditor.commit();
	}

	/** Plays a sound from res/raw. */
	public void playSound(int audioFile) {

		MediaPlayer mp = MediaPlayer.create(this, audioFile);
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
	}

	/** Launches the voice recognition user interface in order to give a
	 * spoken password to unlock the screen. */
	public void unlockScreenWithVoice(View view) {
		boolean recognitionSupported = false;
		view.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in_animation));

		final int VOICE_PASSWORD_ACTIVITY_RESULT = 1337;
		recognitionSupported = isVoiceRecognitionSupported();
		if (recognitionSupported) {
			Intent recogniserIntent = new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			recogniserIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

			startActivityForResult(recogniserIntent,
					VOICE_PASSWORD_ACTIVITY_RESULT);
		} else {
			Toast.makeText(
					this,
					"Your device does not support voice recognition.",
					Toast.LENGTH_LONG).show();
		}
	}
}
