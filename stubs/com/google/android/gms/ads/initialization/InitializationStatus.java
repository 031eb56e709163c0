// Stand-in for AdMob's com.google.android.gms.ads.initialization.InitializationStatus (not served here).
// The status MobileAds.initialize reports; the app reads nothing from it (no mediation adapters here).
package com.google.android.gms.ads.initialization;

/**
 * The SDK's interface also declares getAdapterStatusMap(), which is absent here.
 */
public interface InitializationStatus {
}
