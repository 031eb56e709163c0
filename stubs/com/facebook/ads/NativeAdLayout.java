// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdLayout (not served here).
// The container a native ad's views are laid out in: a plain FrameLayout, usable in XML layouts.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
