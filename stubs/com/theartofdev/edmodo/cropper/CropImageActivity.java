// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageActivity (not served here).
// Shows the source image and a "Crop" button (views built in code). The callers give no crop window, so
// Crop writes the whole decoded image as PNG to a new file in the cache dir and returns RESULT_OK with
// that file's Uri as data and a CropImage.ActivityResult extra; if decoding or writing fails it returns
// 204 (CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) with the error. Back returns RESULT_CANCELED, no Intent.
// Given no source, it first starts an ACTION_GET_CONTENT image/* pick and shows the picked image; a
// cancelled pick returns RESULT_CANCELED, as Back does.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    private Uri source;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageURI(source);
        layout.addView(imageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        Button cropButton = new Button(this);
        cropButton.setText("Crop");
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImage();
            }
        });
        layout.addView(cropButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
        if (source == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            source = data.getData();
            imageView.setImageURI(source);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void cropImage() {
        Uri output = null;
        Exception error = null;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            // The image is decoded as stored, without the EXIF rotation and down-sampling the
            // library applies.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode image: " + source);
            }
            File file = File.createTempFile("cropped", ".png", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                // This is always the full image as a PNG at quality 100, whereas the library crops
                // to the chosen window and writes JPEG by default.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            output = Uri.fromFile(file);
        } catch (Exception e) {
            error = e;
        }

        Intent result = new Intent();
        result.setData(output);
        result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(output, error));
        setResult(error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }
}
