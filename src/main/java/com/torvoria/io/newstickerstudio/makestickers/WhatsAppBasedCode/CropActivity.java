/*
 * Lets the user trace a freehand loop over an image passed in as bytes, cut out the enclosed area
 * and hand it to EditImageActivity. loadImage draws the scaled image centred on a screen-sized
 * bitmap, and every step draws into that bitmap's Canvas. onTouch builds cropPath, and a long
 * enough release calls applyPathCrop, which clears everything outside the loop and crops its
 * bounding box into previewBitmap. Reset, stroke width and color changes redraw from the original
 * and reapply the cut. Ok sends either the whole image or, after a preview, the cut-out, written
 * on a worker thread.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import com.torvoria.io.newstickerstudio.makestickers.R;
import com.torvoria.io.newstickerstudio.makestickers.editor.EditImageActivity;
import com.torvoria.io.newstickerstudio.makestickers.editor.FloatPair;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CropActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {
    Path cropPath;
    Paint pathPaint, brushPaint;

    Bitmap originalBitmap, croppedBitmap, previewBitmap;
    Uri imageUri;
    ImageView imageView;
    ImageView okButton, infoButton, resetButton;
    Canvas canvas;

    float lastX = 0, lastY = 0, downX = 0, downY = 0, currentX = 0, currentY = 0;
    int screenWidth, screenHeight;
    long touchDownTime = 0;
    /**
     * Minimum press length in milliseconds for a release to count as a finished trace, measured
     * with System.currentTimeMillis at down and at up.
     */
    int holdThreshold = 100;
    public Context context;
    SeekBar strokeSeekBar;
    ColorSeekBar colorSlider;
    Display display;
    Point screenSize;
    /**
     * Read from the onlyCrop extra: true returns the result to the caller with setResult, false
     * starts EditImageActivity.
     */
    boolean onlyCrop = false;
    /**
     * Set by applyPathCrop once a trace encloses an area and cleared by reset; it decides whether
     * Ok previews a cut-out or sends the whole image.
     */
    boolean cropDone = false;
    /**
     * Bounding box of the trace in touch coordinates, seeded with the down point in onTouch and
     * widened in applyPathCrop.
     */
    float cropLeft, cropTop, cropRight, cropBottom;
    /**
     * Move points of the current trace; only redrawCanvas clears them, not a new down.
     */
    ArrayList<FloatPair> touchPoints;
    protected FirebaseAnalytics analytics;

    /**
     * Set on the first release; after that, redrawCanvas(touchEnded, ...) repaints the original
     * with the path instead of doing nothing.
     */
    boolean touchEnded = false;
    /**
     * Guards recoloring: a color change recolors the path only after the slider has been touched,
     * while earlier callbacks still call redrawCanvas.
     */
    boolean colorTouched = false;

    @SuppressLint("ClickableViewAccessibility")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        analytics = FirebaseAnalytics.getInstance(this);
        AppHelper.logActivityName(analytics, "Crop Activity");
        context = this;

        // Runs before any view is looked up; it only builds a dialog from its own inflated layout.
        showFirstRunInfo();

        resetButton = findViewById(R.id.ivReset);
        infoButton = findViewById(R.id.infoButton);
        // initViews ends in loadImage, so originalBitmap, croppedBitmap, canvas and brushPaint
        // exist after this call, and the listeners below and the first draw rely on them.
        initViews();

        pathPaint = new Paint();
        // The listeners below replace this dash effect with a CornerPathEffect whenever they
        // redraw the path.
        pathPaint.setPathEffect(new DashPathEffect(new float[]{5, 10, 15, 20}, 0));

        strokeSeekBar = findViewById(R.id.seekbar);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(R.layout.crop_info_dialog);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the controls shown on release and clears cropDone so Ok sends the whole
                // image again, then redraws the original with touch input reattached.
                resetButton.setVisibility(View.GONE);
                strokeSeekBar.setVisibility(View.GONE);
                colorSlider.setVisibility(View.GONE);
                cropDone = false;
                redrawCanvas(false, true);
            }
        });
        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Repaints the original and the path, draws the path again in the brush color at
                // the chosen width and recomputes the cut; redrawCanvas has cleared touchPoints,
                // so the bounding box keeps its earlier values.
                redrawCanvas(touchEnded, false);
                if (cropPath != null) {
                    pathPaint.setColor(brushPaint.getColor());
                    pathPaint.setStyle(Paint.Style.STROKE);
                    pathPaint.setPathEffect(new CornerPathEffect(30));
                    pathPaint.setStrokeWidth(seekBar.getProgress());

                    canvas.drawPath(cropPath, pathPaint);
                    applyPathCrop();

                }

            }
        });

        colorSlider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false lets the slider still handle the touch itself.
                colorTouched = true;
                return false;
            }
        });

        colorSlider.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int position, int alpha, int color) {

                redrawCanvas(touchEnded, false);
                if (cropPath != null && colorTouched) {
                    // brushPaint takes the color too, so later redraws and the seek bar keep it.
                    brushPaint.setColor(color);
                    pathPaint.setColor(color);
                    pathPaint.setStyle(Paint.Style.STROKE);
                    pathPaint.setPathEffect(new CornerPathEffect(30));
                    pathPaint.setStrokeWidth(strokeSeekBar.getProgress());
                    canvas.drawPath(cropPath, pathPaint);
                    applyPathCrop();
                }
            }
        });


        // The status bar is colored only on releases after KitKat.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }


        // Centres the image; on a 1080 x 2000 screen, (1080 - 950) >> 1 = 65 and (2000 - 1250) >>
        // 1 = 375.
        int startX = (screenWidth - originalBitmap.getWidth()) >> 1;
        int startY = (screenHeight - originalBitmap.getHeight()) >> 1;

        canvas.drawBitmap(originalBitmap, startX, startY, null);
        imageView.setImageBitmap(croppedBitmap);
        // Touches are read on the image view and used directly as croppedBitmap coordinates.
        imageView.setOnTouchListener(this);

    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();
                // A new down starts a fresh path and seeds the bounding box with the down point.
                cropPath = new Path();
                cropPath.moveTo(lastX, lastY);
                downX = lastX;
                downY = lastY;
                cropLeft = downX;
                cropTop = downY;
                cropRight = downX;
                cropBottom = downY;
                touchDownTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                currentX = motionEvent.getX();
                currentY = motionEvent.getY();

                // Each move rebuilds the path from the down point through every stored point and
                // strokes it onto the canvas; earlier strokes stay painted because the bitmap is
                // not cleared here.
                touchPoints.add(new FloatPair(currentX, currentY));

                cropPath = new Path();
                cropPath.moveTo(downX, downY);
                for (int i = 0; i < touchPoints.size(); i++) {
                    cropPath.lineTo(touchPoints.get(i).getX(), touchPoints.get(i).getY());
                }

                canvas.drawPath(cropPath, brushPaint);
                imageView.invalidate();
                lastX = currentX;
                lastY = currentY;
                break;
            case MotionEvent.ACTION_UP:
                // The controls appear and touchEnded is set on every release, however short.
                resetButton.setVisibility(View.VISIBLE);
                strokeSeekBar.setVisibility(View.VISIBLE);
                colorSlider.setVisibility(View.VISIBLE);
                touchEnded = true;
                // Example: down at 1000 ms and up at 1080 ms gives 80 < 100, so the trace is not
                // finished and touch stays on; a press of 100 ms or more locks input and cuts.
                if (System.currentTimeMillis() - touchDownTime >= holdThreshold) {
                    imageView.setOnTouchListener(null);
                    // The release point is joined to the path and painted but not added to
                    // touchPoints, so it does not widen the bounding box.
                    if (!touchPoints.isEmpty()) {
                        currentX = motionEvent.getX();
                        currentY = motionEvent.getY();
                        canvas.drawLine(lastX, lastY, currentX, currentY, brushPaint);
                        cropPath.lineTo(currentX, currentY);
                        imageView.invalidate();
                        applyPathCrop();
                    }
                }
                break;
        }
        return true;
    }

    private void initViews() {

        imageView = findViewById(R.id.im_crop_image_view);
        colorSlider = findViewById(R.id.colorSlider);
        touchPoints = new ArrayList<>();
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        // The default display size sets both the working bitmap size and the centring offsets.
        display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
        loadImage();
    }
    /*Redraws the original image, either clearing the traced path or drawing it again*/
    public void redrawCanvas(boolean strokeEnded, boolean isReset) {
        // Reset branch: empties the points and the path, draws the original on a fresh canvas and
        // re-enables tracing.
        if (isReset && !strokeEnded) {
            imageView.invalidate();
            touchPoints.clear();
            cropPath.reset();
            canvas = new Canvas(croppedBitmap);
            int startX = (screenWidth - originalBitmap.getWidth()) >> 1;
            int startY = (screenHeight - originalBitmap.getHeight()) >> 1;
            canvas.drawBitmap(originalBitmap, startX, startY, null);
            imageView.setImageBitmap(croppedBitmap);
            imageView.setOnTouchListener(this);
        } else if (strokeEnded) {
            imageView.invalidate();
            touchPoints.clear();
            canvas = new Canvas(croppedBitmap);
            int startX = (screenWidth - originalBitmap.getWidth()) >> 1;
            int startY = (screenHeight - originalBitmap.getHeight()) >> 1;
            canvas.drawBitmap(originalBitmap, startX, startY, null);
            canvas.drawPath(cropPath, brushPaint);
            imageView.setImageBitmap(croppedBitmap);
        }

    }

    public void loadImage() {

        Bundle extras = getIntent().getExtras();
        onlyCrop = extras.getBoolean("onlyCrop", false);
        // BitmapImage has to hold encoded image bytes, because its length is read directly.
        byte[] byteArray = extras.getByteArray("BitmapImage");
        originalBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        // Every image is stretched to 950 x 1250 without filtering, whatever its aspect ratio.
        originalBitmap = Bitmap.createScaledBitmap(originalBitmap, 950, 1250, false);
        // The working bitmap is screen-sized, so the scaled image sits inside it with margins.
        croppedBitmap = Bitmap.createBitmap(screenWidth, screenHeight, originalBitmap.getConfig());
        canvas = new Canvas(croppedBitmap);

        brushPaint = new Paint();
        brushPaint.setPathEffect(new DashPathEffect(new float[]{5, 10, 15, 20}, 0));
        brushPaint.setColor(Color.WHITE);
        brushPaint.setStrokeWidth(20);
        brushPaint.setStyle(Paint.Style.STROKE);
        // setPathEffect replaces the dash effect set above, so the brush draws a solid 20 px white
        // line with rounded corners.
        brushPaint.setPathEffect(new CornerPathEffect(30));

    }

    public void saveCutout(){

        // Writes croppedBitmap as a PNG named by the current time in milliseconds into a myCutout
        // folder on external storage, creating the folder first.
        File file = new File(
                Environment.getExternalStorageDirectory()+ "/myCutout"
        );
        if (!file.exists()) {
            File cutoutDirectory = new File(Environment.getExternalStorageDirectory() + "/myCutout/");
            cutoutDirectory.mkdirs();
        }
        File f = new File(new File(Environment.getExternalStorageDirectory() + "/myCutout/"), System.currentTimeMillis() + ".png");
        if (f.exists())
            f.delete();
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
            // The toast appears once compress returns, before the stream is flushed and closed;
            // any exception is only printed.
            Toast.makeText(context, "CutOut Saved Successfully" , Toast.LENGTH_SHORT)
                    .show();
            fo.flush();
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.cross:
                goBack();
                break;
            case R.id.btn_ok:
                // Without a finished cut, Ok goes straight to saveImage, which then sends the
                // whole image.
                if (!cropDone)
                    saveImage(onlyCrop);
                else
                    showPreview();
                break;
        }
    }

    private void goBack() {
        onBackPressed();
    }

    private void showPreview() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom);
        dialog.setTitle("Crop Preview");
        ImageView image = dialog.findViewById(R.id.image);
        image.setImageBitmap(previewBitmap);
        Button done = dialog.findViewById(R.id.btDone);
        Button cancel = dialog.findViewById(R.id.btCancel);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Saving the image comes first because saveImage turns croppedBitmap into the
                // cut-out synchronously, so saveCutout then writes that cut-out.
                saveImage(onlyCrop);
                saveCutout();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void saveImage(boolean returnToEdit) {
        // Repeats the cut on croppedBitmap itself: the inverse-filled path is cleared to
        // transparent, then the bounding box is copied out.
        if (cropPath != null && cropDone) {
            final Paint canvasPaint = new Paint();

            canvasPaint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            canvasPaint.setColor(0xff424202);
            canvasPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(cropPath, canvasPaint);
            canvasPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(croppedBitmap, 0, 0, canvasPaint);
            croppedBitmap = Bitmap.createBitmap(croppedBitmap, (int) cropLeft, (int) cropTop, (int) (cropRight - cropLeft), (int) (cropBottom - cropTop));
        } else {
            // Without a cut, the 950 x 1250 scaled original is sent.
            croppedBitmap = originalBitmap;
        }

        // Compressing and writing run off the main thread; croppedBitmap already holds its final
        // content when the thread starts.
        new Thread() {
            @Override
            public void run() {

                File imagePath = createTempImageFile();


                // If no temp file could be made, the thread ends without starting anything or
                // finishing.
                if (imagePath != null) {
                    try {
                        FileOutputStream fos = new FileOutputStream(imagePath);
                        // PNG is lossless, so the quality value of 70 has no effect.
                        croppedBitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If writing fails, the exception is printed and the URI is still sent.
                    imageUri = Uri.fromFile(imagePath);

                    Intent intent;
                    // false starts EditImageActivity with the URI and a zero stroke_color; true
                    // returns the same extras to the caller through setResult. Both paths then
                    // finish.
                    if (!returnToEdit) {
                        intent = new Intent(context, EditImageActivity.class);
                        intent.putExtra("image_uri", String.valueOf(imageUri));
                        intent.putExtra("stroke_color", 0);
                        startActivity(intent);
                    } else {
                        intent = new Intent(context, EditImageActivity.class);
                        intent.putExtra("image_uri", String.valueOf(imageUri));
                        intent.putExtra("stroke_color", 0);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
            }
        }.start();
    }

    private void showInfoDialog(int layout) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(CropActivity.this);
        View myView = getLayoutInflater().inflate(layout, null);
        ImageView infoView = myView.findViewById(R.id.gifimage);
        Glide.with(getApplicationContext())
                .load(R.drawable.cropinfo)
                .placeholder(R.drawable.cropinfo).into(infoView);

        Button gotIt = myView.findViewById(R.id.btnGotit);
        builder.setView(myView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

    }

    public void showFirstRunInfo() {
        // The flag lives in the PREFERENCE file, so the info dialog appears only on the first call
        // and never after it.
        boolean isFirstRun = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("isFirstRun", true);


        if (isFirstRun) {

            showInfoDialog(R.layout.crop_info_dialog);

            SharedPreferences pref = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
            pref.edit().putBoolean("isFirstRun", false).apply();


        }

    }

    public File createTempImageFile() {
        // The name is JPEG_ plus a yyyyMMdd_HHmmss stamp; createTempFile adds a random part, so
        // two saves in the same second get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir returns a private app directory and creates it if missing; images go into its Img
        // subfolder.
        File directory = cw.getDir("my_sub_dir", Context.MODE_PRIVATE);

        String path = directory.getAbsolutePath();
        File appPath = new File(path + "/Img");
        if (!appPath.exists()) {
            appPath.mkdirs();
        }
        File imagePath = null;
        // Returns null when the temp file cannot be created, and saveImage then does nothing.
        try {
            imagePath = File.createTempFile(imageFileName, ".jpg", appPath.getAbsoluteFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imagePath;
    }
    /*Closes the traced path and cuts the enclosed area into previewBitmap*/
    public void applyPathCrop() {
        // Closing joins the last point to the start; INVERSE_WINDING makes the filled area
        // everything outside the loop, which is what the CLEAR draw below erases.
        cropPath.close();
        cropPath.setFillType(Path.FillType.INVERSE_WINDING);
        // Example: down at (100, 200) with moves at (300, 150) and (250, 400) gives left 100, top
        // 150, right 300, bottom 400.
        for (int i = 0; i < touchPoints.size(); i++) {
            if (touchPoints.get(i).getX() < cropLeft)
                cropLeft = touchPoints.get(i).getX();
            if (touchPoints.get(i).getY() < cropTop)
                cropTop = touchPoints.get(i).getY();
            if (touchPoints.get(i).getX() > cropRight)
                cropRight = touchPoints.get(i).getX();
            if (touchPoints.get(i).getY() > cropBottom)
                cropBottom = touchPoints.get(i).getY();
        }
        // A trace that encloses no area, such as a hold without moving or a straight line, cuts
        // nothing: cropDone stays unset, so Ok sends the whole image.
        if (cropRight <= cropLeft || cropBottom <= cropTop)
            return;

        canvas.drawLine(lastX, lastY, currentX, currentY, brushPaint);
        // previewBitmap is the same object as croppedBitmap here, so clearing through canvas also
        // changes croppedBitmap.
        previewBitmap = croppedBitmap;

        Paint canvasPaint = new Paint();
        canvasPaint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvasPaint.setColor(brushPaint.getColor());
        canvasPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(cropPath, canvasPaint);
        canvasPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(previewBitmap, 0, 0, canvasPaint);
        // Cuts out the bounding box; in the example above, a 200 x 250 bitmap starting at (100,
        // 150).
        previewBitmap = Bitmap.createBitmap(previewBitmap, (int) cropLeft, (int) cropTop, (int) (cropRight - cropLeft), (int) (cropBottom - cropTop));
        cropDone = true;
    }
}
