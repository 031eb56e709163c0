/*
 * Splash screen that waits about a second, then opens WelcomeActivity or SelectionActivity; a
 * non-empty LINK extra is first passed to AppHelper.openPlayStore. The wait runs on a Handler that
 * is posted in onResume and removed in onPause, so it counts down only while the screen is in
 * front.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.torvoria.io.newstickerstudio.makestickers.R;

public class FinalSplashActivity extends Activity {
    private final Handler handler = new Handler();
    private long delayMillis = 200L;
    private PrefManager firstRunPrefs;

    /**
     * A first launch according to PrefManager goes to WelcomeActivity, otherwise to SelectionActivity.
     * Finishing removes the splash from the back stack.
     */
    private void navigateNext() {
        Class target = SelectionActivity.class;
        if (firstRunPrefs.isFirstTimeLaunch()) {
            target = WelcomeActivity.class;
        }
        startActivity(new Intent(this, target));
        finish();
    }

    private Runnable waitRunnable = new Runnable() {
        @Override
        public void run() {
            // Worked case: onResume posts after 200 ms; 200 < 1000, so delayMillis becomes 1200
            // and the runnable reposts after 750 ms, and then 1200 ≥ 1000 navigates, about 950 ms
            // in all. A resume after a pause that follows the first run waits 1200 ms before
            // navigating.
            if (delayMillis >= 1000) {
                navigateNext();
            } else {
                delayMillis += 1000;
                handler.postDelayed(this, 750);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        firstRunPrefs = new PrefManager(this);
        String url = getIntent().getStringExtra("LINK");
        if (!TextUtils.isEmpty(url)) {
            AppHelper.openPlayStore(this, url);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onResume() {
        handler.removeCallbacks(waitRunnable);
        handler.postDelayed(waitRunnable, delayMillis);
        super.onResume();

    }

    /**
     * Back is ignored, so the splash cannot be left before navigation.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(waitRunnable);
        super.onPause();

    }
}
