/*
 * Drives the app from its manifest launcher entry inside Robolectric and reports where it lands.
 * launch resolves the launcher activity, builds it with the same intent the launcher sends, and
 * lets three seconds of main-looper time pass. It then takes the activity the splash started and
 * builds that one as well. start prints the resulting screen's class and every visible non-empty
 * text, depth first, and saves a PNG of its decor view. LaunchTest reuses launch, so any change to
 * its timing or intent handling affects both tests.
 */
package com.torvoria.io.newstickerstudio.makestickers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app as Android's launcher does (the manifest's MAIN/LAUNCHER activity), lets the
 * splash run until it opens the next screen, prints that screen's class and visible texts, and
 * writes its screenshot to target/screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This is the same path LaunchTest asserts on, so the printed screen is the one a first
        // launch reaches.
        Activity next = launch();
        System.out.println("Screen: " + next.getClass().getName());
        printTexts(next.getWindow().getDecorView());
        View root = next.getWindow().getDecorView();
        // The bitmap takes the decor view's current laid-out size; a zero width or height would
        // make createBitmap throw before anything is drawn.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, so the target folder must already exist
        // there or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /** Launches the MAIN/LAUNCHER activity and returns the screen it opens after the splash. */
    static Activity launch() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Limiting the query to the app's own package means only its launcher activity can match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first match is taken; if the manifest declares no launcher activity, the list is
        // empty and get(0) throws.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        // An explicit component makes the built activity receive the same intent the launcher
        // would send.
        main.setClassName(app, info.activityInfo.name);
        Activity splash = Robolectric.buildActivity(activityClass(info.activityInfo.name), main).setup().get();
        // This moves the main looper's clock forward three seconds so the splash's delayed
        // runnables run. If the splash waits longer, getNextStartedActivity returns null and the
        // next line throws.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // getNextStartedActivity removes the intent it returns, so a second call would return the
        // following start instead.
        Intent opened = Shadows.shadowOf(splash).getNextStartedActivity();
        // The next screen is built with the exact intent the splash sent, so any extras it carries
        // reach it.
        return Robolectric.buildActivity(activityClass(opened.getComponent().getClassName()), opened).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE ends the walk for its
     * whole subtree, so texts inside hidden or gone containers are never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
