package com.lormelio.voicelock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelio.voicescreenlock.R;

/** Listens for power changes and updates, when necessary, the 
 * text views and power image on the lock screen. */
public class PowerChangeReceiver extends BroadcastReceiver {
	
	private  TextView tvPower;
	private ImageView imageView;
	
	/* It's best to not do do a lot of things inside the receivers onReceive
	 * method since it's quite sensitive and too lengthy operations might
	 * cause Android to close the app. */
	public PowerChangeReceiver(TextView tvPower, ImageView imageView) {
		this.tvPower = tvPower;
		this.imageView = imageView;
	}
	//set images
    private int[] imageArray={R.drawable.bet_1,R.drawable.bet_2,R.drawable.bet_3,R.drawable.bet_4,R.drawable.bet_5,R.drawable.bet_6,R.drawable.bet_7,R.drawable.bet_8,R.drawable.bet_9,R.drawable.bet_10};
	@Override
	/** Checks power status, sets text in the text view and updates the image.  */
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
			int batLevel = intent.getIntExtra("level", 0);
			String powerStatus = String.valueOf(batLevel) + "%";
			tvPower.setText(powerStatus);
			//set correct image according to power level
			int index = batLevel/10;
			if (index > 0) {
			     index = ((batLevel/10) - 1);
			}
			imageView.setBackgroundResource(imageArray[index]);
		}
	}
}
