/*
 * Starts LockScreenService for any broadcast this receiver gets, unless the
 * LOCKSCREEN_SERVICE_STATUS flag in the private OPTIONS preferences is false; a missing flag
 * counts as on.
 */
package com.lormelio.voicelock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = context.getSharedPreferences("OPTIONS",Context.MODE_PRIVATE);
        boolean startBootService=prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS", true);
        if(startBootService){
        	context.startService(new Intent(context, LockScreenService.class));
        	
        }
	}

}
