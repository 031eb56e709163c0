/*
 * Holds app-wide constants and a few static helpers: scheduling a daily 10 AM broadcast to
 * AlarmReceiver, opening a store listing with a web fallback, showing an OK-only info dialog and
 * logging a screen name to Firebase Analytics. The helpers keep no state between calls, and
 * scheduleDailyAlarm takes its first trigger time from getNextTenAmCalendar.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.torvoria.io.newstickerstudio.makestickers.R;
import com.torvoria.io.newstickerstudio.makestickers.helper.AlarmReceiver;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

public class AppHelper {

    public static String appName = "Sticker Studio";
    /**
     * Built once when the class loads, so a later change to appName is not reflected in this
     * message.
     */
    public static String shareMessage = appName + "\n"
            + "Download Free Now" + "\n"
            + "https://play.google.com/store/apps/details?id=com.torvoria.io.newstickerstudio.makestickers";

    public static String playStoreMarketUrl = "market://details?id=com.torvoria.io.newstickerstudio.makestickers";
    public static String playStoreWebUrl = "http://play.google.com/store/apps/details?id=com.torvoria.io.newstickerstudio.makestickers";

    public static int maxItems = 50;
    public static String imageUriKey = "img_uri";
    public static String countKey = "count";
    public static String premiumKey = "premium";

    /**
     * Has no initial value, so it is null until assigned, and unboxing it as a boolean before then
     * throws.
     */
    public static Boolean premiumFlag;
    public static Boolean flagOne = false;
    public static Boolean flagTwo = false;
    public static Boolean flagThree = false;
    public static Boolean flagFour = false;
    public static Boolean flagFive = false;


    public static int alarmRequestCode = 2020;

    public static int reminderId = 1313;

    public static String updateMessage = "Checkout Make Sticker App & Keep your App Updated";

    public static String shortName = "Make Sticker";

    /**
     * Takes today's date, sets the clock to 10:00:00.000 AM and moves it forward one day if that
     * moment has passed. Called at 14:30 it yields 10:00 tomorrow, and called at 09:15 it yields
     * 10:00 today.
     */
    public static Calendar getNextTenAmCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);

        if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
        }
        return calendar;
    }

    public static void scheduleDailyAlarm(Context context) {

        Calendar calendar = AppHelper.getNextTenAmCalendar();

        Intent intent = new Intent(context, AlarmReceiver.class);

        // The fixed request code and FLAG_UPDATE_CURRENT give the same PendingIntent on each call,
        // so AlarmManager replaces any earlier alarm for it instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, AppHelper.alarmRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires on wall-clock time and wakes the device, and after the first trigger
        // the alarm repeats every 24 hours.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public static void openPlayStore(Context context, String appname) {
        String appMarketUrl = "market://details?id=" + appname;
        String appWebUrl = "http://play.google.com/store/apps/details?id=" + appname;
        // Tries the market scheme first. If no installed app handles it, ActivityNotFoundException
        // sends the same listing to a browser through the web address.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appMarketUrl)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appWebUrl)));
        }
    }


    public static void showInfoDialog(Context context, String title, String message) {

        AlertDialog.Builder adb = new AlertDialog.Builder(context, R.style.alertDialog);
        adb.setTitle(title);
        adb.setMessage(message);
        adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.setIcon(R.drawable.ic_info);
        adb.show();
    }

    public static void logActivityName(FirebaseAnalytics firebaseAnalytics, String activityName) {

        Bundle params = new Bundle();
        params.putString("Activity_Name", activityName);
        // The event name and its single parameter key are both Activity_Name.
        firebaseAnalytics.logEvent("Activity_Name", params);
    }
}
