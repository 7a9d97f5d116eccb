// Stand-in for the Amazon Mobile Ads SDK, which no registry serves; there is no ad server here.
// Only the members that the app calls.
package com.amazon.device.ads;

/** Targeting for an ad request; the app sets none. */
public class AdTargetingOptions {
}
