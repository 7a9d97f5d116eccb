// Stand-in for the Amazon Mobile Ads SDK, which no registry serves; there is no ad server here.
// Only the members that the app calls.
package com.amazon.device.ads;

/** A full-screen ad; the app only declares a field of this type. */
public class InterstitialAd {
}
