/*
 * Stand-in for the MobFox SDK's MobFoxView, which cannot be had here: no ad service is rebuilt.
 * There is no ad server, so every load reports noAdFound.
 */
package com.mobfox.sdk;

import android.content.Context;
import android.view.View;

/**
 * An empty banner view.
 */
public class MobFoxView extends View {
	private BannerListener bannerListener = null;

	public MobFoxView(Context context, String publisherId, Mode mode, boolean includeLocation, boolean animation) {
		super(context);
	}

	public void setBannerListener(BannerListener bannerListener) {
		this.bannerListener = bannerListener;
	}

	public void loadNextAd() {
		if (bannerListener != null) {
			bannerListener.noAdFound();
		}
	}

	public void pause() {
	}
}
