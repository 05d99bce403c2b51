/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): a request that carries nothing.
 */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		/**
		 * The SDK enum has more codes.
		 */
		NO_FILL
	}
}
