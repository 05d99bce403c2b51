/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): the listener the app implements.
 */
package com.google.ads;

public interface AdListener {
	void a(Ad ad);

	void b(Ad ad);

	void c(Ad ad);

	void d(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);
}
