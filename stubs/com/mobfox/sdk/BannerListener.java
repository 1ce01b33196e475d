/*
 * Stand-in for the MobFox SDK's BannerListener, which cannot be had here: no ad service is rebuilt.
 */
package com.mobfox.sdk;

/**
 * Told by MobFoxView how a banner load went.
 */
public interface BannerListener {
	void bannerLoadSucceeded();

	void noAdFound();

	void bannerLoadFailed(RequestException e);
}
