// Stand-in for the Amazon Mobile Ads SDK, which no registry serves; there is no ad server here.
// Only the members that the app calls.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * The banner view. With no ad server to ask, every load reports onAdFailedToLoad to the listener,
 * on the main thread, as a failed network request would.
 */
public class AdLayout extends FrameLayout implements Ad {

	private DefaultAdListener listener = new DefaultAdListener();

	public AdLayout(Context context, AdSize adSize) {
		super(context);
	}

	public void setListener(DefaultAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Always reports failure, unlike the SDK, which requests an ad.
	 */
	public void loadAd(AdTargetingOptions options) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdFailedToLoad(AdLayout.this, new AdError("NETWORK_ERROR", "No ad server is reachable"));
			}
		});
	}

	public void loadAd() {
		loadAd(new AdTargetingOptions());
	}
}
