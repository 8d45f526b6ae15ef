/* Stand-in for Google Mobile Ads' ad size (the SDK is not served here). */
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
