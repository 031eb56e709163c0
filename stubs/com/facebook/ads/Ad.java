// Stand-in for Facebook Audience Network's com.facebook.ads.Ad (not served here): an ad that can load and be destroyed.
package com.facebook.ads;

public interface Ad {

    void loadAd();

    void destroy();
}
