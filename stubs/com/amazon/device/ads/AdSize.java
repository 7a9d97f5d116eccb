// Stand-in for the Amazon Mobile Ads SDK, which no registry serves; there is no ad server here.
// Only the members that the app calls.
package com.amazon.device.ads;

/** The size of a banner. */
public final class AdSize {

	public static final AdSize SIZE_320x50 = new AdSize();

	private AdSize() {
	}
}
