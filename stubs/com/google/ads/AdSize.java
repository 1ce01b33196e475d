/*
 * Stand-in for the AdMob SDK's AdSize, which cannot be had here: no ad service is rebuilt.
 */
package com.google.ads;

/**
 * The size of a banner.
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
