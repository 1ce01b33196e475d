/*
 * Stand-in for the AdMob SDK's AdRequest, which cannot be had here: no ad service is rebuilt.
 */
package com.google.ads;

/**
 * A request for one ad.
 */
public class AdRequest {
	/**
	 * Why no ad came.
	 */
	public enum ErrorCode {
		NO_FILL
	}
}
