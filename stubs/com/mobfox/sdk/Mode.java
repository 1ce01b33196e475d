/*
 * Stand-in for the MobFox SDK's Mode, which cannot be had here: no ad service is rebuilt.
 */
package com.mobfox.sdk;

public enum Mode {
	LIVE
}
