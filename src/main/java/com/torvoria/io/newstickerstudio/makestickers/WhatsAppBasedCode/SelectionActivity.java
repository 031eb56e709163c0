/*
 * Runs the home screen. The create button picks an image with ACTION_GET_CONTENT under request
 * code 53, and onActivityResult passes the returned URI as the "image_uri" string extra to
 * EditImageActivity. The collection and sticker buttons open ShowStickersActivity and
 * StickerActivity. The options menu opens About or Privacy, shares the app text, or shows the rate
 * dialog.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import angtrim.com.fivestarslibrary.FiveStarsDialog;
import angtrim.com.fivestarslibrary.NegativeReviewListener;
import angtrim.com.fivestarslibrary.ReviewListener;

import com.torvoria.io.newstickerstudio.makestickers.R;
import com.torvoria.io.newstickerstudio.makestickers.editor.EditImageActivity;
import com.torvoria.io.newstickerstudio.makestickers.helper.PreferenceHelper;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Home screen with collection, sticker and create buttons plus an options menu. onReview and
 * onNegativeReview are called through listeners registered with the rate dialog.
 */
public class SelectionActivity extends BaseActivity implements NegativeReviewListener,
        ReviewListener {


    private static final String TAG = SelectionActivity.class.getSimpleName();
    Context context;

    PreferenceHelper preferences;

    private Button collectionButton, stickerButton, createButton;
    TextView titleText;

    @Override
    public void onReview(int starCount) {
        Log.d(TAG, "Review " + starCount);
    }

    @Override
    public void onNegativeReview(int starCount) {
        Log.d(TAG, "Negative review " + starCount);
    }

    /**
     * Two request codes are handled: the cropper's code, whose result is read but not passed on,
     * and 53 from the create button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                result.getUri();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        } else if (requestCode == 53 && data != null) {
            Uri selectedImageUri = data.getData();
            Intent galleryIntent = new Intent(context, EditImageActivity.class);
            galleryIntent.putExtra("image_uri", String.valueOf(selectedImageUri));
            startActivity(galleryIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        context = this;
        preferences = new PreferenceHelper(this);

        titleText = findViewById(R.id.tv_gallerysticker);

        Toolbar toolbar = findViewById(R.id.selection_toolbar);
        setSupportActionBar(toolbar);
        titleText.setText("Sticker Studio");

        // The permission check is delegated to BaseActivity with the storage write permission
        // name.
        checkPermission("android.permission.WRITE_EXTERNAL_STORAGE");

        collectionButton = findViewById(R.id.btn_collection);
        collectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectionActivity.this, ShowStickersActivity.class);
                startActivity(intent);
            }
        });

        stickerButton = findViewById(R.id.btn_sticker);
        stickerButton.setOnClickListener(view -> {
            // Sets the helper's flag to false before StickerActivity starts.
            preferences.setFlag(false);
            startActivity(new Intent(SelectionActivity.this, StickerActivity.class));
        });

        createButton = findViewById(R.id.btn_create);

        createButton.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The request code 53 must match the branch in onActivityResult, or the picked image
            // is never forwarded to the editor.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 53);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // After a matching item is handled, control still falls through to the superclass, whose
        // return value is the result for every item.
        switch (item.getItemId()) {
            case R.id.id_aboutUs:
                intent = new Intent(context, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.id_appShare:
                // The share text is built from AppHelper.appName and AppHelper.shareMessage, and
                // the chooser lets the user pick the target app.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, AppHelper.appName);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, AppHelper.shareMessage);
                intent = Intent.createChooser(sharingIntent, "Share app via");
                startActivity(intent);
                break;
            case R.id.id_pPolicy:
                intent = new Intent(context, PrivacyActivity.class);
                startActivity(intent);
                break;
            case R.id.id_rateUs:
                // This activity is passed as both listener types, so the dialog's results come
                // back through onReview and onNegativeReview.
                FiveStarsDialog dialog = new FiveStarsDialog(SelectionActivity.this, "");
                dialog.setTitle("Rate Our App");
                dialog.setRateText("How Would you rate Sticker App");
                // Force mode is off and the upper bound is 2; the dialog uses these settings when
                // it picks between the two listeners set below.
                dialog.setForceMode(false);
                dialog.setUpperBound(2);
                dialog.setNegativeReviewListener(this);
                dialog.setReviewListener(this);
                dialog.showAfter(0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
