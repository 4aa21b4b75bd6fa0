package com.admogo;

/**
 * Stand-in for the AdMogo ad SDK, which is not rebuilt here: the app shows no ads, so there is
 * nothing to clear.
 */
public class AdMogoManager {

	public static void clear() {
	}
}
