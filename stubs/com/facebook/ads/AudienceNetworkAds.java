// Stand-in for Facebook Audience Network's com.facebook.ads.AudienceNetworkAds (not served here).
// initialize contacts no server; it only notes the call in the log.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        Log.d("AudienceNetworkAds", "initialize (no ad server here)");
    }
}
