package com.lormelio.voicelock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenStateReceiver extends BroadcastReceiver {

	@Override
	/** Checks which intent is called and what actions it should do based on that. */
    public void onReceive(Context context, Intent intent) {
		
		// If the screen is turned off.
		if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			wasScreenOn = false;
            
            Intent lockScreenIntent = new Intent(context, LockScreenActivity.class);
            lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockScreenIntent);
            
		}
		
		// If the screen is turned on.
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            wasScreenOn = true;
        }
		
		// If received when the device boot is completed.
		else if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent lockScreenIntent = new Intent(context, LockScreenActivity.class);
            lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockScreenIntent);
        }
		
    }

    /* Tells whether the screen was last turned on or off. */
    public static boolean wasScreenOn = true;
}
