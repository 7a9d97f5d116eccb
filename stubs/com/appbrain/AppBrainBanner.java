// Stand-in for the AppBrain SDK, which no registry serves; there is no ad server here.
// Only the members that the app calls.
package com.appbrain;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** The banner: a plain grey placeholder with the word "Ad". */
public class AppBrainBanner extends TextView {

	public AppBrainBanner(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}

	/**
	 * Empty; the real banner fetches and shows an ad.
	 */
	public void requestAd() {
	}
}
