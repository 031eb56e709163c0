// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd (not served here).
// Never fills (see NativeAdBase). registerViewForInteraction hands the ad's touch listener to the
// clickable views; unregisterView takes it back.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends NativeAdBase {

    private final List<View> registeredViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * The view, mediaView and adIconView arguments are ignored in this stub; the real SDK renders
     * the ad's media and icon into them.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView,
                                           List<View> clickableViews) {
        unregisterView();
        registeredViews.addAll(clickableViews);
        for (View clickable : registeredViews) {
            clickable.setOnTouchListener(onTouchListener);
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        super.setOnTouchListener(onTouchListener);
        for (View clickable : registeredViews) {
            clickable.setOnTouchListener(onTouchListener);
        }
    }

    public void unregisterView() {
        for (View clickable : registeredViews) {
            clickable.setOnTouchListener(null);
        }
        registeredViews.clear();
    }

    @Override
    public void destroy() {
        unregisterView();
        super.destroy();
    }
}
