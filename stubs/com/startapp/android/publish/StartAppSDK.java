/* Stand-in for the StartApp ad SDK's entry point (the SDK is not served here): does nothing. */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}
