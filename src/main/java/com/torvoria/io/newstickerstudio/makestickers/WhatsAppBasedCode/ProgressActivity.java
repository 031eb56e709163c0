/*
 * Shows a loading screen that fills a progress bar while a Facebook Audience Network native ad
 * loads into native_ad_container. onCreate initializes the ad SDKs and requests the native ad with
 * this activity as its listener. After 100 ms it reveals the bar and calls startProgress, whose
 * worker thread advances the shared progress field and posts UI updates. When the ad arrives,
 * onAdLoaded checks that it is the requested ad, inserts the AdOptions view and binds the ad
 * through populateNativeAd. When the bar reaches 100 it is replaced by a bouncing start button,
 * whose click leads to SelectionActivity, for non-premium users possibly after an interstitial
 * decided by showAdAndCheckCount.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.torvoria.io.newstickerstudio.makestickers.R;
import com.torvoria.io.newstickerstudio.makestickers.helper.AppPreferences;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class ProgressActivity extends AppCompatActivity implements NativeAdListener {

    Context context;
    protected int countdown = 2;
    LinearLayout logoLayout;
    Handler handler = new Handler();
    Button startButton;
    private ProgressBar progressBar;
    /**
     * The worker thread in startProgress increments this, and the runnables it posts to the main
     * thread read it, so both threads share one value.
     */
    private int progress = 0;
    /**
     * Built by the no-argument constructor during activity construction, so it is tied to that
     * thread's looper; startProgress posts every progress bar change through it.
     */
    private Handler progressHandler = new Handler();
    private TextView tView;

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            long atTimeMs = System.currentTimeMillis();
            countdown--;

            if (countdown > 0) {
                handler.postAtTime(this, atTimeMs);
                handler.postDelayed(countdownRunnable, 500);
            }
            else {
                com.google.android.gms.ads.MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

                logoLayout.setVisibility(View.GONE);
                handler.removeCallbacks(countdownRunnable);
            }
        }

    };
    private NativeAd nativeAd;
    private NativeAdLayout adContainer;
    private AdOptionsView adOptionsView;
    private TextView adStatusText;
    private LinearLayout adChoicesContainer;
    private MediaView mediaView;
    protected static final String TAG = ProgressActivity.class.getSimpleName();

    /**
     * Fills the ad layout inside adView with the loaded ad's text, then registers the container so
     * the SDK can track taps and impressions. onAdLoaded calls it after clearing any earlier
     * registration.
     */
    private void populateNativeAd(NativeAd nativeAd, View adView) {
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        mediaView = adView.findViewById(R.id.native_ad_media);
        // The listener only logs media events; playback itself is left to the SDK.
        mediaView.setListener(createMediaViewListener());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE, unlike GONE, keeps the button's space in the layout, so the rest of the ad
        // does not shift when an ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(R.string.sponsored);

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(mediaView);
        clickableViews.add(nativeAdCallToAction);

        // Only the icon, media view and call-to-action button go in the clickable list, so taps on
        // the title, body or social context text do not open the ad.
        nativeAd.registerViewForInteraction(
                adContainer, mediaView, nativeAdIcon, clickableViews);

        // Tag views
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }

    /**
     * Decides from the stored count whether to show an interstitial now. If the count is
     * non-negative and the application reports an interstitial loaded, it shows it, stores 0 and
     * returns true; otherwise it stores count + 1 and asks the application to load a new
     * interstitial. Example: stored count 3 with nothing loaded stores 4 and returns false, so the
     * caller goes straight to SelectionActivity.
     */
    private boolean showAdAndCheckCount(int adCount) {
        Log.e("AdCount", "" + adCount);
        if (adCount >= 0 && StickerApplication.getInstance().isInterstitialLoaded()) {
            showInterstitialAd();
            AppPreferences.getInstance(context).putInt(AppHelper.countKey, 0); // reset count to 0
            return true;
        } else {
            AppPreferences.getInstance(context).putInt(AppHelper.countKey, adCount + 1);  // increase ad count
            StickerApplication.getInstance().initInterstitialAd();
            return false;
        }
    }

    /**
     * The method is static, so the anonymous listener holds no reference to the activity; every
     * callback only logs the event under TAG.
     */
    private static MediaViewListener createMediaViewListener() {
        return new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.i(TAG, "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: Play");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: Completed");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: FullscreenForeground");
            }

        };
    }

    /**
     * The interstitial lives on the application object and may be null before one has loaded, so
     * it is checked before show().
     */
    private void showInterstitialAd() {
        if (StickerApplication.getInstance().interstitialAd != null) {
            StickerApplication.getInstance().interstitialAd.show();
        }
    }

    /**
     * Plays the bounce animation on startButton whatever view is passed in. The damped cosine
     * interpolator replaces the animation's own timing curve before it starts.
     */
    public void didTapButton(View view) {
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.btn_animation_bounce);

        DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.4, 30);
        myAnim.setInterpolator(interpolator);

        startButton.startAnimation(myAnim);
        // The listener is attached after startAnimation and every callback is empty, so nothing
        // runs when the bounce ends.
        myAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
    }

    @Override
    public void onAdClicked(Ad ad) {
        Toast.makeText(getApplicationContext(), "Ad Clicked", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignores callbacks for any ad other than the one created in onCreate, and also returns
        // early if the container view was not found.
        if (nativeAd == null || nativeAd != ad) {
            return;
        }
        if (adContainer == null)
            return;

        // Clears any view registered by an earlier load, so registering again in populateNativeAd
        // does not leave a stale registration.
        nativeAd.unregisterView();
        if (adStatusText != null)
            adStatusText.setText("");
        // Add the AdOptions view into the choices container.
        if (adChoicesContainer != null) {
            adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, adContainer);
            // Emptying the container first keeps a repeated load from stacking a second AdOptions
            // view; index 0 puts it before any other children.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
        }
        populateNativeAd(nativeAd, adContainer);

        // The touch listener only logs which ad part was pressed; returning false leaves the event
        // unconsumed, so the SDK's own click handling still runs.
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    int resId = view.getId();

                    if (resId == R.id.native_ad_call_to_action) {
                        Log.d(TAG, "Call to action button clicked");
                    } else if (resId == R.id.native_ad_media) {
                        Log.d(TAG, "Main image clicked");
                    } else {
                        Log.d(TAG, "Other ad component clicked");
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);

        context = this;

        progressBar = findViewById(R.id.pBar);
        startButton = findViewById(R.id.btnLetsStart);
        tView = findViewById(R.id.tView);

        adContainer = findViewById(R.id.native_ad_container);
        adChoicesContainer = findViewById(R.id.ad_choices_container);
        context = this;
        androidx.multidex.MultiDex.install(this);
        AudienceNetworkAds.initialize(this);
        com.google.android.gms.ads.MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The placement id comes from the facebook_id string resource. The listener is set before
        // loadAd so that onAdLoaded or onError reaches this activity.
        nativeAd = new NativeAd(getApplicationContext(), getString(R.string.facebook_id));
        nativeAd.setAdListener(this);
        nativeAd.loadAd();

        com.google.android.gms.ads.MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });



        // The bar and its label start hidden and are shown 100 ms later by a runnable posted on
        // the bar itself, which runs on the main thread, just before the fill starts.
        progressBar.setVisibility(View.INVISIBLE);
        tView.setVisibility(View.INVISIBLE);

        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                tView.setVisibility(View.VISIBLE);
                startProgress();
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        // Teardown order: media view first, then the native ad is unregistered from its views and
        // destroyed, all before the activity's own onDestroy.
        if (mediaView != null) {
            mediaView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (adStatusText != null)
            adStatusText.setText("Ad failed to load: " + adError.getErrorMessage());
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(TAG, "onLoggingImpression");
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        // Logs only when the media belongs to this activity's native ad.
        if (nativeAd == ad) {
            Log.d(TAG, "onMediaDownloaded");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void startProgress() {
        // Starts from the bar's current value, so the number of steps is 100 minus that value;
        // from 0 that is 100 steps.
        progress = progressBar.getProgress();
        // Do the long-running work in here
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass adds 1 and then sleeps 100 ms, so a fill from 0 takes about 10
                // seconds.
                while (progress < 100) {

                    progress += 1;

                    // Update the progress bar
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The posted runnable reads progress when it runs on the main thread,
                            // not when it was posted, so the worker may already have moved the
                            // value on.
                            progressBar.setProgress(progress);
                            // The white MULTIPLY filter is applied to the progress drawable again
                            // on every step.
                            progressBar.getProgressDrawable().setColorFilter(
                                    ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);

                            if (progressBar.getProgress() == 20) {
                            } else if (progressBar.getProgress() == 100) {
                                Log.e("statusresult", "loading bar");
                                // When the bar reads 100, the bar and its label are removed from
                                // the layout, the start button is shown with its bounce, and its
                                // click listener is attached.
                                startButton.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                tView.setVisibility(View.GONE);
                                didTapButton(startButton);

                                startButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Premium users go straight to SelectionActivity and this
                                        // activity finishes. The other paths start SelectionActivity
                                        // without finish, so this screen stays on the back stack.
                                        if (AppPreferences.getInstance(ProgressActivity.this).getBoolean(AppHelper.premiumKey, false)) {
                                            Intent i = new Intent(ProgressActivity.this, SelectionActivity.class);
                                            startActivity(i);
                                            finish();

                                        } else {
                                            try{
                                                // When an interstitial is shown, navigation waits
                                                // for the onAdClosed callback. It clears the
                                                // listener and cached ad, requests a new ad, and
                                                // only then opens SelectionActivity.
                                                if(showAdAndCheckCount(AppPreferences.getInstance(context).getInt(AppHelper.countKey, 0))) {
                                                        // Reached only when showAdAndCheckCount returned
                                                        // true. If the application's showInterstitialAd also
                                                        // returns true, navigation is left to the onAdClosed
                                                        // callback below; otherwise SelectionActivity opens
                                                        // at once.
                                                        if (StickerApplication.getInstance().showInterstitialAd()) {
                                                        StickerApplication.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                                            @Override
                                                            public void onAdClosed() {
                                                                super.onAdClosed();
                                                                StickerApplication.getInstance().interstitialAd.setAdListener(null);
                                                                StickerApplication.getInstance().interstitialAd = null;
                                                                StickerApplication.getInstance().adRequest = null;
                                                                StickerApplication.getInstance().initInterstitialAd();
                                                                Intent intent = new Intent(context, SelectionActivity.class);
                                                                startActivity(intent);
                                                            }

                                                            @Override
                                                            public void onAdLoaded() {
                                                                super.onAdLoaded();
                                                            }

                                                            @Override
                                                            public void onAdFailedToLoad(int i) {
                                                                super.onAdFailedToLoad(i);
                                                            }
                                                        });
                                                    } else {
                                                        // Fallback when the application's showInterstitialAd
                                                        // returns false: open SelectionActivity without
                                                        // waiting for any ad.
                                                        Intent intent = new Intent(context, SelectionActivity.class);
                                                        startActivity(intent);
                                                    }
                                                } else {
                                                    // No interstitial this time; the stored count has
                                                    // already been raised by one and a new load
                                                    // requested.
                                                    Intent intent = new Intent(context, SelectionActivity.class);
                                                    startActivity(intent);
                                                }
                                            } catch (NullPointerException e) {
                                                e.getStackTrace();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                    // The 100 ms sleep paces the fill; if the thread is interrupted, the stack
                    // trace is printed and the loop continues with the next step.
                    try {
                        // Sleep for 100 milliseconds.
                        // Just to display the progress slowly
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }
}
