/*
 * Checks that launching a fresh install through StartApp.launch, which runs the splash until it
 * opens another screen, ends on WelcomeActivity and on no other screen.
 */
package com.torvoria.io.newstickerstudio.makestickers;

import android.app.Activity;

import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchOpensWelcome() {
        // Nothing in this test marks the first launch as done, so the splash is expected to route
        // to the welcome screen.
        Activity next = StartApp.launch();
        assertEquals(WelcomeActivity.class, next.getClass());
    }
}
