package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.torvoria.io.newstickerstudio.makestickers.R;

/**
 * Shown on the first launch only: its button records that the first launch is over and opens the
 * home screen, so the next launch goes straight home.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        Button startButton = findViewById(R.id.btn_get_started);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PrefManager(WelcomeActivity.this).setFirstTimeLaunch(false);
                startActivity(new Intent(WelcomeActivity.this, SelectionActivity.class));
                finish();
            }
        });
    }
}
