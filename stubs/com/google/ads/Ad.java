/* Stand-in for the ad library's Ad: the ad service is not rebuilt here. */
package com.google.ads;

public interface Ad {
}
