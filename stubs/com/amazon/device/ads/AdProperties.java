// Stand-in for the Amazon Mobile Ads SDK, which no registry serves; there is no ad server here.
// Only the members that the app calls.
package com.amazon.device.ads;

/** What a loaded ad is. */
public interface AdProperties {

	Object getAdType();
}
