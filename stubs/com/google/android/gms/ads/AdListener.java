// Stand-in for AdMob's com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, not served here).
// Callbacks of an ad; every method is a no-op that callers may override.
package com.google.android.gms.ads;

/**
 * The SDK's class also has callbacks such as onAdOpened and onAdClicked.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
