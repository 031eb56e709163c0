/*
 * Writes two boolean keys into its own private preferences file. Nothing here reads them back, and
 * each setter commits asynchronously with apply.
 */
package com.torvoria.io.newstickerstudio.makestickers.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Two stored switches: the home screen's sticker button writes "flag", the editor's save icon
 * writes "enabled".
 */
public class PreferenceHelper {

    private static final String PREFS_NAME = "preference_helper";

    private final SharedPreferences preferences;

    /**
     * A new object per caller; all of them share the same file, since SharedPreferences instances
     * are cached per name.
     */
    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setFlag(boolean flag) {
        preferences.edit().putBoolean("flag", flag).apply();
    }

    public void setEnabled(boolean enabled) {
        preferences.edit().putBoolean("enabled", enabled).apply();
    }
}
