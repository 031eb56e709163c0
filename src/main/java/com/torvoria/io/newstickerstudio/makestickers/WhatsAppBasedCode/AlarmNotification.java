/*
 * Forwards a launch to FinalSplashActivity with the INDEX extra (0 when absent) and FROM_NOTIF set
 * to true, then finishes at once without setting a layout.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AlarmNotification extends Activity {

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        Intent i = getIntent();
        int extraData = i.getIntExtra("INDEX", 0);
        Intent newIntent = new Intent(this, FinalSplashActivity.class);
        newIntent.putExtra("INDEX", extraData);
        newIntent.putExtra("FROM_NOTIF", true);
        startActivity(newIntent);
        finish();

    }
}
