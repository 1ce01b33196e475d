/*
 * Stand-in for the AdMob SDK's AdView, which cannot be had here: no ad service is rebuilt. There is
 * no ad server, so every load reports onFailedToReceiveAd.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * An empty banner view.
 */
public class AdView extends View implements Ad {
	private AdListener adListener = null;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		if (adListener != null) {
			adListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}

	public void stopLoading() {
	}
}
