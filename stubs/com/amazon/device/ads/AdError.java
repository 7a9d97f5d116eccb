// Stand-in for the Amazon Mobile Ads SDK, which no registry serves; there is no ad server here.
// Only the members that the app calls.
package com.amazon.device.ads;

/** Why an ad failed to load. */
public class AdError {

	private final String code;
	private final String message;

	AdError(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
