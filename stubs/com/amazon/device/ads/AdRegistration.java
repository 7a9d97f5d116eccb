// Stand-in for the Amazon Mobile Ads SDK, which no registry serves; there is no ad server here.
// Only the members that the app calls.
package com.amazon.device.ads;

/** Registers the app with the ad service; with no ad server here, there is nothing to register. */
public final class AdRegistration {

	private AdRegistration() {
	}

	/**
	 * Key ignored; the SDK registers it.
	 */
	public static void setAppKey(String key) {
	}
}
