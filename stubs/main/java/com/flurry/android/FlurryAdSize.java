package com.flurry.android;

/**
 * Stand-in for the Flurry SDK's ad sizes: only the one that FlurryPlugin asks for.
 */
public enum FlurryAdSize {
	FULLSCREEN
}
