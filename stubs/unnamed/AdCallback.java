/*
 * Stand-in for the editor's ad SDK callback, which no registry here serves.
 */
package unnamed;

public interface AdCallback {
    void onAdClosed();

    void onAdLoaded();

    void onAdFailed();
}
