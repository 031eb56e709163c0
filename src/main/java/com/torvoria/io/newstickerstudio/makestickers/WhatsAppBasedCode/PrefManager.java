/*
 * Stores a single first-launch flag in a private preferences file.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;
    int privateMode = Context.MODE_PRIVATE;
    private static final String SHARED_PREF = "androidhive-welcome";

    public PrefManager(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences(SHARED_PREF , privateMode);
        editor = prefs.edit();

    }
    public void setFirstTimeLaunch(boolean isFirstTime) {
        // commit writes synchronously, so the value is on disk when this returns.
        editor.putBoolean("IsFirstTimeLaunch",isFirstTime);
        editor.commit();
    }
    public boolean isFirstTimeLaunch(){
        // Defaults to true, so a fresh install with no stored key reads as a first launch.
        return  prefs.getBoolean("IsFirstTimeLaunch" , true);}


}
