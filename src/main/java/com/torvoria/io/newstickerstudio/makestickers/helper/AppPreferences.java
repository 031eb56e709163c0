/*
 * Gives the app one shared wrapper over a private SharedPreferences file. Its typed getters read
 * at once, and its setters commit asynchronously.
 */
package com.torvoria.io.newstickerstudio.makestickers.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings (premium flag, ad count) in one SharedPreferences file.
 */
public class AppPreferences {

    private static final String PREFS_NAME = "app_preferences";
    private static AppPreferences instance;

    private final Context appContext;
    private final SharedPreferences preferences;

    private AppPreferences(Context appContext) {
        this.appContext = appContext;
        this.preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application context; another application context gets its own.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        // Storing the application context means that passing an activity does not keep that
        // activity reachable through the static field.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new AppPreferences(appContext);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply changes memory at once and writes to disk in the background, so a get right after
        // a put already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
