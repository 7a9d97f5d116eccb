// Stand-in for the Amazon Mobile Ads SDK, which no registry serves; there is no ad server here.
// Only the members that the app calls.
package com.amazon.device.ads;

/** Holds the app's key for ad requests. */
public final class AdRegistration {

	private static String appKey;

	private AdRegistration() {
	}

	public static void setAppKey(String key) {
		appKey = key;
	}
}
