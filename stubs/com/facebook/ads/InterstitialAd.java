/*
 * Stand-in for the ad SDK's InterstitialAd, which no registry here serves. Ads are not rebuilt: a
 * load succeeds at once, and show() reports the ad displayed and then dismissed. It shows nothing
 * and asks no server.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public Context context;
    public String placementId;
    public InterstitialAdListener listener;
    public boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }
}
