/* Stand-in for the ad library's AdRequest: the ad service is not rebuilt here. */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		/**
		 * The library's ErrorCode also has other codes; this stub has NO_FILL only.
		 */
		NO_FILL
	}
}
