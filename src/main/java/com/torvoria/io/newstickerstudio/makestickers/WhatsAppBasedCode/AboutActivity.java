/*
 * Shows the about screen and makes the layout's toolbar the action bar, with a back arrow that
 * behaves like the system back key; if the layout has no toolbar, the screen is only shown.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.torvoria.io.newstickerstudio.makestickers.R;

public class AboutActivity extends BaseActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);


        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The action bar title is cleared so that only the toolbar's own about_us title
            // appears.
            getSupportActionBar().setTitle(null);
            toolbar.setTitle(R.string.about_us);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onBackPressed();
                }
            });
        }
    }


}
