// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdBase (not served here).
// There is no ad server: loadAd never fills; it reports onError(AdError.NO_FILL) to the listener on the
// main looper, and the ad's texts stay null. tagView records each view's role in the ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class NativeAdBase implements Ad {

    protected final Context context;
    protected final String placementId;
    protected NativeAdListener adListener;
    protected View.OnTouchListener onTouchListener;
    private boolean destroyed;

    public NativeAdBase(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && !destroyed) {
                    adListener.onError(NativeAdBase.this, AdError.NO_FILL);
                }
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        adListener = null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    /**
     * Always false in this stub, where the real class reports whether the loaded ad has a
     * call-to-action.
     */
    public boolean hasCallToAction() {
        return false;
    }

    public enum NativeComponentTag {
        AD_ICON,
        AD_TITLE,
        AD_BODY,
        AD_SOCIAL_CONTEXT,
        AD_CALL_TO_ACTION;

        private static final Map<View, NativeComponentTag> TAGS = new WeakHashMap<>();

        /**
         * Tags go into a weak map that nothing in this stub reads back, so a tagged view behaves
         * no differently from an untagged one.
         */
        public static void tagView(View view, NativeComponentTag tag) {
            if (view != null) {
                TAGS.put(view, tag);
            }
        }
    }
}
