/*
 * Stand-in for the MobFox SDK's RequestException, which cannot be had here: no ad service is
 * rebuilt.
 */
package com.mobfox.sdk;

/**
 * A banner request that failed.
 */
public class RequestException extends Exception {
}
