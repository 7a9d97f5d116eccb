// Stand-in for the AppBrain SDK, which no registry serves; there is no ad server here.
// Only the members that the app calls.
package com.appbrain;

import android.content.Context;

/** Shows interstitials; with no ad to show, it shows none. */
public class AdService {

	/**
	 * Always false, unlike the SDK's.
	 */
	public boolean showInterstitial(Context context) {
		return false;
	}
}
