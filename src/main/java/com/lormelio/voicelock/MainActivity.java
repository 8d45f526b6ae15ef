/*
 * Settings screen for the voice lock, sharing its choices through the private OPTIONS preferences
 * with LockScreenActivity and BootCompleteReceiver. onCreate sets up the StartApp and AdMob ads,
 * inflates the layout and then calls initializeComponents, which fills the views from the stored
 * VOICE_PASSWORD, ON_TOUCH_UNLOCK and LOCKSCREEN_SERVICE_STATUS values and starts the service when
 * it is on. Click handlers toggle touch unlock and the service, or launch speech recognition with
 * request code 1337, whose result onActivityResult saves as the new password. The lifecycle
 * methods pass pause, resume and back events to the ads and drop the call listener on destroy.
 */
package com.lormelio.voicelock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lormelio.voicescreenlock.R;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	private TextView tvSetVoicePassword, tvVoicePassword, tvUnlockScreenOnTouch;
	private TextView tvOnOffStatusText, tvOnOffStatusIndicator;
	private ImageView imgChbUnlockOnTouch;
	/**
	 * Cached by initializeComponents; turnOnOffLockScreen uses these fields directly, so it relies
	 * on that method having run first.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private AdView adView;
	/**
	 * Stays null unless the service flag was on when initializeComponents ran, which is why
	 * onDestroy checks it before unregistering.
	 */
	private StateListener stateListener;
	

	/**
	 * Finishes this settings screen when a call goes off hook, that is, when a call is answered or
	 * dialled.
	 */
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

	/**
	 * True when at least one installed activity can handle ACTION_RECOGNIZE_SPEECH.
	 */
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
	
	/**
	 * With no active network getActiveNetworkInfo gives null, which falls through to false.
	 */
	private boolean hasInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {
			return true;
		}

		return false;
	}
	
	
	
	

	
	/**
	 * Must run after setContentView, since every findViewById below looks up views in the inflated
	 * layout.
	 */
	public void initializeComponents() {
        
        prefs = getSharedPreferences("OPTIONS",Context.MODE_PRIVATE);
        prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();
        tvSetVoicePassword = (TextView) findViewById(R.id.tv_set_voice_password);
        tvVoicePassword = (TextView) findViewById(R.id.tv_voice_password);
        tvUnlockScreenOnTouch = (TextView) findViewById(R.id.tv_unlock_screen_with_touch);
        tvOnOffStatusText = (TextView) findViewById(R.id.tv_on_off_status_text);
        tvOnOffStatusIndicator = (TextView) findViewById(R.id.tv_on_off_status_indicator);    
        imgChbUnlockOnTouch = (ImageView) findViewById(R.id.img_default_touch_unlock_status);
        // Assign fonts.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/232mkm.ttf");
        // Apply fonts.
        tvSetVoicePassword.setTypeface(font);
        tvVoicePassword.setTypeface(font);
        tvUnlockScreenOnTouch.setTypeface(font);
        tvOnOffStatusText.setTypeface(font);
        tvOnOffStatusIndicator.setTypeface(font);
        // Close the activity when the launching intent asks for it.
        if(getIntent() != null) {
        	// finish() does not return, so the rest of this method still runs for an intent
        	// carrying kill=1.
        	if(getIntent().hasExtra("kill")) {
        		if(getIntent().getExtras().getInt("kill") == 1) {
        			finish();
        		}
        	}
        }

        // Start service.
        try {
        	// A missing flag defaults to true, so on a fresh install the service starts and the
        	// call listener is registered.
        	if( prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS",true) )
        	{
        		  
        		startService(new Intent(this, LockScreenService.class));
        		// Close lock screen when a call is made
        		stateListener = new StateListener();
        		TelephonyManager telephonyManager;
        		telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        		telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
        	}
        }
        catch(Exception e) {
            
        }
        
        //set initial text
        if(prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS",true))
        {
            tvOnOffStatusIndicator.setText("ON");
            tvOnOffStatusText.setText("Activited Lock screen.");
        }
        else
        {
            tvOnOffStatusIndicator.setText("OFF");
            tvOnOffStatusText.setText("Activited Lock screen.");
        }
        
        String oldVoicePassword = prefs.getString("VOICE_PASSWORD","Open");
        tvVoicePassword.setText(oldVoicePassword.toUpperCase());
        // The checkbox image mirrors ON_TOUCH_UNLOCK, which LockScreenActivity reads with the same
        // true default to decide whether a touch on the video closes the lock screen.
        if(prefs.getBoolean("ON_TOUCH_UNLOCK",true)) {
        	imgChbUnlockOnTouch.setImageResource(R.drawable.checkbox_checked);
        }
        else {
        	imgChbUnlockOnTouch.setImageResource(R.drawable.checkbox_unchecked);
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Must equal the request code passed by setVoicePassword, or the recognizer's result is
		// ignored.
		int VOICE_PASSWORD_ACTIVITY_RESULT = 1337;
		if (requestCode == VOICE_PASSWORD_ACTIVITY_RESULT
				&& resultCode == RESULT_OK)
		{ 

			ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(
					RecognizerIntent.EXTRA_RESULTS);
			// Only the recognizer's first candidate is kept. It is stored in lower case because
			// LockScreenActivity lowercases each candidate before comparing; for example "Open
			// Sesame" is saved as "open sesame" and shown as "OPEN SESAME".
			if(thingsYouSaid.size() > 0) {
				String spokenWord = thingsYouSaid.get(0);
				tvVoicePassword.setText(spokenWord.toUpperCase());
				// Save password
				prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();
				prefsEditor.putString("VOICE_PASSWORD", spokenWord.toLowerCase());
				prefsEditor.commit();
			}


		}
	}

	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Start APP
		 StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true); 
		 startAppAd = new StartAppAd(this);
		 StartAppAd.showSplash(this, savedInstanceState);
		 
		    // requestWindowFeature has to come before setContentView, which Android requires for
		    // window features.
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_main);
			initializeComponents();
			// The banner is not in the layout itself; it is created here and added to the adlayout
			// container.
			LinearLayout LL = (LinearLayout) findViewById(R.id.adlayout);
			// Create an AdView and put it into your activity's layout
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(getString(R.string.adMobBanner));
			LL.addView(adView);

			// Initiate a generic request to load it with an ad
			AdRequest adRequest = new AdRequest.Builder()
		.build();
			adView.loadAd(adRequest);
		
		
	}
	
	  @Override
	 protected void onPause() {
	  super.onPause();
	  // The banner and StartApp ads are paused and resumed together with the activity.
	  adView.pause();
	  startAppAd.onPause();
	 }
	 @Override
	 protected void onResume() {
	  super.onResume();
	  adView.resume();
	  startAppAd.onResume();
	 }
	 @Override
	 protected void onDestroy() {
	  super.onDestroy();
	  // Only a listener that was actually registered is switched to LISTEN_NONE.
	  if (stateListener != null) {
	   ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(stateListener, PhoneStateListener.LISTEN_NONE);
	  }
	 }
	
	// Start App
    private StartAppAd startAppAd;

    @Override
    public void onBackPressed() {
        // StartApp is given the back press first, then the default handling closes the activity.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }
    

    
	/**
	 * Flips ON_TOUCH_UNLOCK and the checkbox image to match; with no stored value the flag reads
	 * as true, so the first tap writes false and shows the unchecked box.
	 */
	public void setUnlockOnTouch(View view) {
		prefs = getSharedPreferences("OPTIONS",Context.MODE_PRIVATE);
		prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();
		boolean touchUnlockStatus = prefs.getBoolean("ON_TOUCH_UNLOCK", true);
		if(touchUnlockStatus) {
			// Set touch unlocks to is unchecked/off.
			prefsEditor.putBoolean("ON_TOUCH_UNLOCK", false);
			prefsEditor.commit();
			imgChbUnlockOnTouch.setImageResource(R.drawable.checkbox_unchecked);
		}
		else {
			// Set touch unlocks to is checked/on.
			prefsEditor.putBoolean("ON_TOUCH_UNLOCK", true);
			prefsEditor.commit();
			imgChbUnlockOnTouch.setImageResource(R.drawable.checkbox_checked);
		}
	}

	/**
	 * Needs both a network connection and an installed recognizer; the spoken words come back
	 * later through onActivityResult with request code 1337.
	 */
	public void setVoicePassword(View view) {
		boolean recognitionSupported = false;
		
		view.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in_animation));
		if (hasInternetConnection()) {
			int VOICE_PASSWORD_ACTIVITY_RESULT = 1337;
			recognitionSupported = isVoiceRecognitionSupported();
			
			if (recognitionSupported) {
				Intent recogniserIntent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				recogniserIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, 
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM );
				
				startActivityForResult(recogniserIntent, 
						VOICE_PASSWORD_ACTIVITY_RESULT);
			}
			else {
				Toast.makeText(this, 
						"Your device does not support voice recognition.",
						Toast.LENGTH_LONG).show();
			}
		}
		else {
			Toast.makeText(this, 
					"Your device does not support voice recognition.",
					Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * Flips LOCKSCREEN_SERVICE_STATUS and starts or stops LockScreenService to match, updating the
	 * ON/OFF label. With no stored value the flag reads as true, so the first tap stops the
	 * service and saves false, which also keeps BootCompleteReceiver from starting it again.
	 */
	public void turnOnOffLockScreen(View view) {
        // Get the current status of the app.
        boolean isOnOffLockScreenActive = prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS", true);
        if(isOnOffLockScreenActive == false) {
            // Launch the lock screen service.
            startService(new Intent(this, LockScreenService.class));
            tvOnOffStatusIndicator.setText("ON");
            tvOnOffStatusText.setText("Activited Lock screen.");
            // Set app launch service to ON.
            prefsEditor.putBoolean("LOCKSCREEN_SERVICE_STATUS", true);
            prefsEditor.commit();
        }
        else {
            // Stop lock screen service.
            stopService(new Intent(this, LockScreenService.class));
            tvOnOffStatusIndicator.setText("OFF");
            tvOnOffStatusText.setText("Activited Lock screen.");
            // Set app launch service to OFF.
            prefsEditor.putBoolean("LOCKSCREEN_SERVICE_STATUS", false);
            prefsEditor.commit();
        }
		
	}

	
}
