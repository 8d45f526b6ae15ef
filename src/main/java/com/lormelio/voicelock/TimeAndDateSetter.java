package com.lormelio.voicelock;

import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/** Sets the time and date on lock screen.  */
public class TimeAndDateSetter {

	private TextView tvTime, tvDate;

	/* Class is given a reference of the time and date textviews 
	 * from the main lock screen program.  */
	public TimeAndDateSetter(TextView tvTime, TextView tvDate) {
		this.tvTime = tvTime;
		this.tvDate = tvDate;
	}

	private String[] months = { "January", "February", "March", "April",
			"May", "June", "July", "August", "September", "October",
			"November", "December" }; 

	private String[] days = { "Sunday", "Monday", "Tuesday", "Wednesday",
			"Thursday", "Friday", "Saturday"};

	/** Sets the initial time and date for the widgets from the device. */
	public void setTimeAndDate() {
		if(tvTime != null && tvDate != null) {

			Calendar cal = Calendar.getInstance(Locale.getDefault()); 
			// Get time.
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);

			// Get date.
			String dayOfWeek =  days[cal.get(Calendar.DAY_OF_WEEK) - 1]; 
			int dayOfMonth = cal.get(Calendar.DATE);
			String month = months[cal.get(Calendar.MONTH)];

			// Create time string. The zero is added since otherwise we lose that.
			String time = "";
			if(hour < 10) {
				time += 0;
			}
			time += hour + ":";
			if(minute < 10) {
				time += 0;
			}
			time += minute;
			// Get date.
			String date = dayOfWeek + ", "+ dayOfMonth + " " + month;
			// Set time and date.
			tvTime.setText(time);
			tvDate.setText(date);
		}
	}
}
