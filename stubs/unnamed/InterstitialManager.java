/*
 * Stand-in for the editor's ad SDK interstitial, which no registry here serves. Ads are not
 * rebuilt: a load succeeds at once, and show() reports the ad closed. It shows nothing and asks no
 * server.
 */
package unnamed;

import android.content.Context;

public class InterstitialManager {
    public Context context;
    public String adUnitId;
    public AdCallback callback;
    public boolean loaded;

    public InterstitialManager(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdCallback(AdCallback callback) {
        this.callback = callback;
    }

    public void loadAd(AdLoadRequest request) {
        loaded = true;
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (callback != null) {
            callback.onAdClosed();
        }
    }
}
