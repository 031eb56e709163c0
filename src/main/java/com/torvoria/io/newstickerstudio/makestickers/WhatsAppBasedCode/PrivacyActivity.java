package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torvoria.io.newstickerstudio.makestickers.R;

/**
 * Shows the privacy policy text; the toolbar's back icon returns.
 */
public class PrivacyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        toolbar.setTitle(R.string.title_privacy);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView policyText = findViewById(R.id.tv_privacy_policy);
        policyText.setText(R.string.privacy_policy_text);
    }
}
