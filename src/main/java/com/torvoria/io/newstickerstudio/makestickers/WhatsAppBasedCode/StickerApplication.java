/*
 * Sets up app-wide services when the process starts: Fresco, Firebase Analytics, an interstitial
 * ad load and a daily alarm, and it exposes itself through a static instance. The interstitial is
 * requested once, in onCreate; isInterstitialLoaded and showInterstitialAd return false when it is
 * not ready or when a call throws.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.torvoria.io.newstickerstudio.makestickers.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class StickerApplication extends Application {
   
	/**
	 * Set in onCreate; getInstance returns null before then.
	 */
	public static StickerApplication instance = null;

	public InterstitialAd interstitialAd;
	public AdRequest adRequest;

	public static synchronized StickerApplication getInstance(){
		return instance;
	}

	public void initInterstitialAd() {
		try {
		    // Any exception during setup is swallowed, which can leave interstitialAd or adRequest
		    // unset.
		    this.interstitialAd = new InterstitialAd(this);
			String admobid=getResources().getString(R.string.admob_interstitial_id);
            this.interstitialAd.setAdUnitId(admobid);
            AdRequest.Builder builder = new AdRequest.Builder();
            // Requests from the listed device ids are marked as test requests.
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            builder.addTestDevice("EAA12DC21F528DB96F58BC191A31B40A");
            builder.addTestDevice("5C32C489C9B4B5D3C7FC9D552B5293FC");
            builder.addTestDevice("6E208D529DFBDE3E3E98F0E51EBB0758");
            builder.addTestDevice("280D2317F9F8A4D8902398869A80B9E5");
            builder.addTestDevice("793654FCB0DB96F1208853352E55BEEF");
            this.adRequest = builder.build();
            this.interstitialAd.loadAd(this.adRequest);
        } catch (Exception e) {
        }

    }

    protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing MultiDex in attachBaseContext loads the extra dex files before onCreate runs.
		MultiDex.install(this);
    }

    public boolean isInterstitialLoaded() {
		try {
            if (this.interstitialAd.isLoaded() && this.interstitialAd != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
	/**
	 * Returns true only when a loaded ad was shown; no new ad is requested here after showing.
	 */
	public boolean showInterstitialAd() {
		try {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void onCreate() {
		super.onCreate();
		Fresco.initialize(this);
		// Assigned only after Fresco is initialized, so getInstance stays null until then.
		instance=this;
		FirebaseAnalytics.getInstance(this);
		initInterstitialAd();
		AppHelper.scheduleDailyAlarm(this);
	}
}
