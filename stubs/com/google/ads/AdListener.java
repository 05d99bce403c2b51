/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): the listener the app implements.
 */
package com.google.ads;

public interface AdListener {
	void onReceiveAd(Ad ad);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);
}
