// Stand-in for the AppBrain SDK, which no registry serves; there is no ad server here.
// Only the members that the app calls.
package com.appbrain;

import android.content.Context;

/** The SDK's entry point. */
public final class AppBrain {

	private static final AdService ADS = new AdService();

	private AppBrain() {
	}

	/**
	 * No-op; the real SDK initializes here.
	 */
	public static void init(Context context) {
	}

	public static void initApp(Context context) {
	}

	public static AdService getAds() {
		return ADS;
	}
}
