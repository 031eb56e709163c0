/*
 * Opens the Play Store through AppHelper.openPlayStore when the launch intent carries a non-empty
 * "LINK" extra, then finishes itself as soon as it pauses, so no empty screen stays on the back
 * stack.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

public class PushNotification extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String link = getIntent().getStringExtra("LINK");
        if (!TextUtils.isEmpty(link)) {
            AppHelper.openPlayStore(this, link);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
