/*
 * Stand-in for the ad SDK's Ad type, which no registry here serves. Ads are not rebuilt: this only
 * lets the app's ad code compile and run.
 */
package com.facebook.ads;

public interface Ad {
}
