/*
 * Covers the app's entry points and home screen in Robolectric. This includes the splash and its
 * timing, the welcome screen, the home buttons and toolbar menu, the rating dialog, the loading
 * screen, the ad screen, the daily reminder alarm and its notification, and push notifications
 * that open a store page. The helpers start activities with the intents the app itself sends. They
 * read each started intent once through the shadow's queue and advance the main looper's clock to
 * trigger delayed work. Because getNextStartedActivity removes what it returns, the order of the
 * assertions within a test matters.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torvoria.io.newstickerstudio.makestickers.R;
import com.torvoria.io.newstickerstudio.makestickers.editor.EditImageActivity;
import com.torvoria.io.newstickerstudio.makestickers.helper.AlarmReceiver;
import com.torvoria.io.newstickerstudio.makestickers.helper.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The Robolectric application, fetched again before each test so prefs, alarms and started
     * activities belong to that test's environment.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher's splash (with optional LINK) and returns it before its wait. */
    private FinalSplashActivity splash(String link) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, FinalSplashActivity.class);
        if (link != null) main.putExtra("LINK", link);
        return Robolectric.buildActivity(FinalSplashActivity.class, main).setup().get();
    }

    /**
     * Returns the class name of the next started activity and consumes it; returns null when
     * nothing was started. It must only follow explicit starts, because an implicit intent has no
     * component and getClassName would then throw.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private SelectionActivity home() {
        SelectionActivity home = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        // Runs work the home screen posted during setup, so its views and menu are ready before
        // the caller interacts with them.
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Picks a home-menu item through the toolbar's menu, as a tap on it does. */
    private static void menu(SelectionActivity home, int id) {
        Toolbar toolbar = home.findViewById(R.id.selection_toolbar);
        assertNotNull(toolbar.getMenu().findItem(id));
        toolbar.getMenu().performIdentifierAction(id, 0);
    }

    // After the first launch the splash waits, then opens home; a LINK opens that store page.
    @Test
    public void launchWaitsThenOpensHomeAndLinkOpensStorePage() {
        // Marks the first launch as done so the splash goes to home rather than to the welcome
        // screen.
        new PrefManager(app).setFirstTimeLaunch(false);
        FinalSplashActivity splash = splash("com.example.other");
        // The store page is started during setup, before any clock advance, so a LINK is handled
        // at once and does not wait for the splash's delay.
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.other", store.getDataString());
        // Worked timing: nothing after 500 ms, home after a further 1 s (1.5 s total). The
        // splash's delay is therefore above 0.5 s and at most 1.5 s.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(next(splash));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(SelectionActivity.class.getName(), next(splash));
        // The splash finishes itself as it opens home, so back from home does not return to it.
        assertTrue(splash.isFinishing());
    }

    // Back does not leave the splash; leaving it before its wait ends holds the move until it is back.
    @Test
    public void splashIgnoresBackAndWaitsAgainAfterPause() {
        new PrefManager(app).setFirstTimeLaunch(false);
        ActivityController<FinalSplashActivity> controller = Robolectric.buildActivity(FinalSplashActivity.class).setup();
        // A full back press, down then up, is sent; the splash must stay open.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(controller.get().isFinishing());
        // While paused, three seconds pass with no start. After resume, another three seconds
        // start home. So the delayed move is held while the splash is not in front and runs again
        // once it resumes.
        controller.pause();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(next(controller.get()));
        controller.resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(SelectionActivity.class.getName(), next(controller.get()));
    }

    // The welcome button ends the first launch and opens home; the next launch goes home.
    @Test
    public void welcomeButtonOpensHomeAndNextLaunchGoesHome() {
        // No first-launch flag is set here, so after two seconds the splash must open the welcome
        // screen.
        FinalSplashActivity splash = splash(null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(WelcomeActivity.class.getName(), next(splash));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_get_started).performClick();
        assertEquals(SelectionActivity.class.getName(), next(welcome));
        assertTrue(welcome.isFinishing());
        // The second launch goes home, which shows the welcome button also ended the first launch
        // for later launches.
        FinalSplashActivity again = splash(null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(SelectionActivity.class.getName(), next(again));
    }

    // The home screen's three buttons.
    @Test
    public void homeButtonsOpenCollectionStickerPacksAndPicker() {
        SelectionActivity home = home();
        home.findViewById(R.id.btn_collection).performClick();
        assertEquals(ShowStickersActivity.class.getName(), next(home));
        home.findViewById(R.id.btn_sticker).performClick();
        assertEquals(StickerActivity.class.getName(), next(home));
        // The flag is read with a default of true, so false proves the sticker button wrote it.
        assertFalse(app.getSharedPreferences("preference_helper", Context.MODE_PRIVATE).getBoolean("flag", true));

        home.findViewById(R.id.btn_create).performClick();
        // The pick is started for a result. receiveResult later finds the request code from this
        // same intent, so the answer reaches the home screen under 53.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(53, picker.requestCode);
        // The started intent is a chooser; the GET_CONTENT image request is carried inside it as
        // EXTRA_INTENT.
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The picked URI is passed on to the editor as the string extra image_uri, not as intent
        // data.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(image.toString(), editor.getStringExtra("image_uri"));
    }

    // A picker closed without a pick opens no editor.
    @Test
    public void cancelledPickOpensNothing() {
        SelectionActivity home = home();
        home.findViewById(R.id.btn_create).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        // A cancelled result with null data. The loop drains every start recorded afterwards and
        // accepts only implicit intents, so any explicit screen such as the editor would fail the
        // test.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    /** Taps a toolbar's navigation (back) icon. */
    private static void back(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    // The home menu's About, Share app and Privacy policy.
    @Test
    public void homeMenuOpensAboutShareAndPrivacy() {
        SelectionActivity home = home();
        menu(home, R.id.id_aboutUs);
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        menu(home, R.id.id_appShare);
        // Share app goes through a chooser whose EXTRA_INTENT is an ACTION_SEND carrying
        // AppHelper.shareMessage as text.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppHelper.shareMessage, share.getStringExtra(Intent.EXTRA_TEXT));
        menu(home, R.id.id_pPolicy);
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());

        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        Toolbar aboutBar = aboutScreen.findViewById(R.id.toolbar);
        // The About toolbar's title comes from the about_us string resource.
        assertEquals(app.getString(R.string.about_us), aboutBar.getTitle().toString());
        back(aboutBar);
        assertTrue(aboutScreen.isFinishing());

        PrivacyActivity policy = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        TextView text = policy.findViewById(R.id.tv_privacy_policy);
        assertEquals(app.getString(R.string.privacy_policy_text), text.getText().toString());
        // isShown requires the text and all its ancestors to be visible, so the policy text must
        // actually appear on screen.
        assertTrue(text.isShown());
        back(policy.findViewById(R.id.toolbar));
        assertTrue(policy.isFinishing());
    }

    /**
     * Depth-first search of the dialog's views. It returns the first RatingBar found, or null if
     * there is none.
     */
    private static RatingBar ratingBar(View view) {
        if (view instanceof RatingBar) return (RatingBar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar found = ratingBar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Opens Rate us from the menu, idles so the dialog appears, checks its title, sets the stars
     * and presses the positive button. It idles again so the handler's log line is written before
     * the caller reads it.
     */
    private static void rate(SelectionActivity home, int stars) {
        menu(home, R.id.id_rateUs);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate Our App", shadowOf(dialog).getTitle().toString());
        RatingBar bar = ratingBar(dialog.getWindow().getDecorView());
        assertNotNull(bar);
        bar.setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Matches log messages exactly, and only those tagged SelectionActivity.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SelectionActivity")) {
            if (item.msg.equals(message)) return true;
        }
        return false;
    }

    // Rate: two stars (the upper bound) is a negative review, three a review.
    @Test
    public void rateDialogSplitsAtUpperBound() {
        // Logs build up over both ratings in this test. The two assertFalse checks therefore prove
        // each rating logged only its own message: 2 stars gives "Negative review 2" and 3 stars
        // gives "Review 3".
        SelectionActivity home = home();
        rate(home, 2);
        assertTrue(logged("Negative review 2"));
        rate(home, 3);
        assertTrue(logged("Review 3"));
        assertFalse(logged("Review 2"));
        assertFalse(logged("Negative review 3"));
    }

    /** Waits (real time: the bar is filled by a thread) until the start button shows. */
    private static Button loaded(ProgressActivity loading) throws InterruptedException {
        Button start = loading.findViewById(R.id.btnLetsStart);
        long end = System.currentTimeMillis() + 30000;
        while (start.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return start;
    }

    // The loading bar fills, the start button bounces in, a tap counts an ad and opens home.
    @Test
    public void loadingFillsThenStartOpensHomeAndCountsAd() throws Exception {
        ProgressActivity loading = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        ProgressBar bar = loading.findViewById(R.id.pBar);
        Button start = loaded(loading);
        assertEquals(View.VISIBLE, start.getVisibility());
        // The bar reaches 100 and is then hidden once the start button shows.
        assertEquals(100, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());
        // The first animation on the button is the bounce, and it must use
        // DampedCosineInterpolator.
        Animation bounce = shadowOf(start).getAnimations().get(0);
        assertTrue(bounce.getInterpolator() instanceof DampedCosineInterpolator);
        start.performClick();
        assertEquals(SelectionActivity.class.getName(), next(loading));
        // Without premium, one tap raises the count stored under countKey from 0 to 1, and the
        // loading screen stays open.
        assertEquals(1, AppPreferences.getInstance(app).getInt(AppHelper.countKey, 0));
        assertFalse(loading.isFinishing());
    }

    // With the premium flag set the start button opens home, closes the loading screen, counts no ad.
    @Test
    public void premiumStartOpensHomeAndFinishes() throws Exception {
        // Premium is set before the loading screen starts, so the tap takes the path that finishes
        // the screen and leaves the ad count at 0.
        AppPreferences.getInstance(app).putBoolean(AppHelper.premiumKey, true);
        ProgressActivity loading = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        loaded(loading).performClick();
        assertEquals(SelectionActivity.class.getName(), next(loading));
        assertTrue(loading.isFinishing());
        assertEquals(0, AppPreferences.getInstance(app).getInt(AppHelper.countKey, 0));
    }

    // The ad screen's continue text opens home.
    @Test
    public void showAdContinueOpensHome() {
        ShowAdActivity ad = Robolectric.buildActivity(ShowAdActivity.class).setup().get();
        ad.findViewById(R.id.tv_taptocontinue).performClick();
        assertEquals(SelectionActivity.class.getName(), next(ad));
    }

    // The app's start sets one daily alarm; it posts the reminder, whose tap reopens the app.
    @Test
    public void dailyReminderPostsNotificationThatOpensSplash() throws Exception {
        // The alarm is already scheduled by the time the test runs, so the app's start schedules
        // it. Exactly one must exist.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // It repeats daily with RTC_WAKEUP. It is due at hour 10 local time and always in the
        // future. For example, a run at 11:00 must give 10:00 on the next day, not the one that
        // has passed.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // The alarm's PendingIntent is aimed at AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // fireAlarm delivers the broadcast; idling lets the receiver post the notification.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by AppHelper.reminderId, so it is posted under that id
        // with shortName as title and updateMessage as text.
        Notification reminder = shadowOf(nm).getNotification(AppHelper.reminderId);
        assertNotNull(reminder);
        assertEquals(AppHelper.shortName, shadowOf(reminder).getContentTitle().toString());
        assertEquals(AppHelper.updateMessage, shadowOf(reminder).getContentText().toString());

        // Tapping the reminder opens AlarmNotification. That activity starts the splash with
        // FROM_NOTIF set to true and finishes itself.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(AlarmNotification.class.getName(), tap.getComponent().getClassName());
        AlarmNotification opened = Robolectric.buildActivity(AlarmNotification.class, tap).setup().get();
        Intent splash = shadowOf(opened).getNextStartedActivity();
        assertEquals(FinalSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("FROM_NOTIF", false));
        assertTrue(opened.isFinishing());
    }

    // A push opens its LINK store page and closes once it is left.
    @Test
    public void pushNotificationOpensStorePageAndFinishesWhenPaused() {
        // The push screen opens the LINK's store page at once, stays open while in front, and
        // finishes as soon as it is paused.
        Intent push = new Intent(app, PushNotification.class).putExtra("LINK", "com.example.other");
        ActivityController<PushNotification> controller = Robolectric.buildActivity(PushNotification.class, push).setup();
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.other", store.getDataString());
        assertFalse(controller.get().isFinishing());
        controller.pause();
        assertTrue(controller.get().isFinishing());
    }

    // Without a store app the LINK opens the store's web page instead.
    @Test
    public void storeLinkFallsBackToWebPage() {
        // With checkActivities on, the market: intent has no handler and its start throws. A
        // browser activity that accepts http VIEW intents is registered here so that the fallback
        // has somewhere to go.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        Intent push = new Intent(app, PushNotification.class).putExtra("LINK", "com.example.other");
        PushNotification opened = Robolectric.buildActivity(PushNotification.class, push).setup().get();
        // The fallback keeps the same package id and only changes the address from a market: one
        // to the store's http web page.
        assertEquals("http://play.google.com/store/apps/details?id=com.example.other",
                shadowOf(opened).getNextStartedActivity().getDataString());
    }
}
