/*
 * Shows the activity_show_ad layout and waits for the user to tap the tv_taptocontinue text. That
 * tap is the only way forward in this activity.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvoria.io.newstickerstudio.makestickers.R;

/**
 * Tapping the continue text opens SelectionActivity without finishing this activity, so Back returns
 * here.
 */
public class ShowAdActivity extends AppCompatActivity {

    TextView tapToContinueText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ad);
        tapToContinueText = findViewById(R.id.tv_taptocontinue);
        tapToContinueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No intent flags are set, so SelectionActivity is started as an ordinary new
                // activity on the current task.
                Intent intent = new Intent(ShowAdActivity.this, SelectionActivity.class);
                startActivity(intent);
            }
        });
    }
}
