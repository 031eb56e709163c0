// Stand-in for Facebook Audience Network's com.facebook.ads.AdOptionsView (not served here).
// The AdChoices badge of a native ad; here it is an empty view, since no ad ever fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
