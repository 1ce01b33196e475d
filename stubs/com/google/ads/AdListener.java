/*
 * Stand-in for the AdMob SDK's AdListener, which cannot be had here: no ad service is rebuilt.
 */
package com.google.ads;

/**
 * Told by AdView how a load went.
 */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
