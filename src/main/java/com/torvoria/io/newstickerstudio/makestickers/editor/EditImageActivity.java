/*
 * Turns a picked image into a sticker: the image from the launch intent or the cropper is held in
 * currentBitmap and shown in the main PhotoEditor, where the tool list adds text, drawing, emoji,
 * stickers, frames, flips, rotation and colour filters. Crop tools put their result into a second
 * editor: a freehand stroke is drawn on a screen-sized work bitmap through onTouch and
 * finishFreehandPath, and circle and square shapes are clipped straight from currentBitmap. Saving
 * writes a PNG under external storage, from the main editor or, in a cut mode, from the second
 * one. The Done menu item may first show an interstitial ad, chosen by a counter kept in app
 * preferences. onCreate must find the seek bars before initPhotoEditors wires them, and the
 * freehand state (drawCanvas, workBitmap, touchPoints, cropPath, bounds) exists only after the
 * FREEHANDCROP tool has run initViews.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.torvoria.io.newstickerstudio.makestickers.R;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.AppHelper;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.BaseActivity;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.StickerActivity;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.StickerApplication;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.StickerContentProvider;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.StickerPack;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.StickerPackAdapter;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.StickerPackDetailsActivity;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.StickerRepository;
import com.torvoria.io.newstickerstudio.makestickers.editor.deeplab.DeeplabModel;
import com.torvoria.io.newstickerstudio.makestickers.helper.AppPreferences;
import com.torvoria.io.newstickerstudio.makestickers.helper.PreferenceHelper;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.TextStyleBuilder;
import ja.burhanrashid52.photoeditor.ViewType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class EditImageActivity extends BaseActivity implements NativeAdListener,
        OnPhotoEditorListener,
        View.OnClickListener,
        BrushFragment.BrushListener,
        EmojiBottomSheetFragment.EmojiSelectListener,
        EmojiStickerSheet.OnStickerSelectedListener,
        EditingToolsAdapter.ToolSelectListener,
        FilterTools.FilterSelectListener,
        CropToolsAdapter.CropSelectListener,
        EditorActionListener,
        FramesFragment.FramesSelectListener,
        DecorationsFragment.DecorationSelectListener,
        View.OnTouchListener {

    /**
     * Log tag for this class; static code such as the media listener reads it through getLogTag.
     */
    private static final String TAG = EditImageActivity.class.getSimpleName();
    /**
     * Passed as the third argument when the billing processor is built in onCreate.
     */
    private static final String billingKey = null;

    FrameLayout imageFrameLayout;
    FrameLayout mainFrameLayout;
    private PhotoEditorView photoEditorView;
    private PhotoEditorView cutPhotoEditorView;
    private PhotoEditor photoEditor;
    private PhotoEditor cutPhotoEditor;
    private TextView currentToolText;
    private RecyclerView toolsRecycler;
    private RecyclerView cutToolsRecycler;
    private RecyclerView filterRecycler;
    private ConstraintLayout rootLayout;
    private BrushFragment brushFragment;
    private EmojiBottomSheetFragment emojiFragment;
    private EmojiStickerSheet stickerFragment;
    private DecorationsFragment decorationsFragment;

    private FramesFragment framesFragment;

    private LinearLayout adChoicesContainer;

    /**
     * The image the main editor shows as its source. Flips, rotation, the cropper result and a
     * reloaded save replace it, and prepareBitmaps and the shape crops read it, so those need an
     * image to be loaded first.
     */
    Bitmap currentBitmap = null;
    private TextView adStatusText;
    PreferenceHelper preferenceHelper;
    /**
     * The adapters hold this activity as their callback, which is why they can be created in field
     * initialisers before onCreate runs.
     */
    private final EditingToolsAdapter toolAdapter = new EditingToolsAdapter(this);
    private final CropToolsAdapter cutToolAdapter = new CropToolsAdapter(this);
    private final FilterTools.FilterAdapter filterAdapter = new FilterTools.FilterAdapter(this);
    private final ConstraintSet constraintSet = new ConstraintSet();
    private NativeAdLayout nativeAdContainer;
    private NativeAd nativeAd;
    /**
     * When true, a successful main save decodes the written PNG back into currentBitmap, so the
     * flattened result becomes the new base image; when false the file is only passed to the media
     * scanner.
     */
    public boolean reloadSavedImage = false;
    private AdOptionsView adOptionsView;
    private MediaView mediaView;

    /**
     * Set once a freehand stroke has been released; the stroke width and colour handlers pass it
     * to refreshFreehand so that they redraw the outline only after a stroke exists.
     */
    boolean drawingFinished = false;
    protected FirebaseAnalytics firebaseAnalytics;
    Paint strokePaint;
    public DrawView drawView;
    ImageView cropImageView;
    boolean cropMode;
    Uri lastUri;
    Toolbar toolbar;
    public StickerPackAdapter stickerAdapter;
    FloatingActionButton openMenuButton;
    FloatingActionButton brightFab;
    Intent launchIntent;
    Button createStickerButton;
    FloatingActionButton shareButton;
    ImageView infoButton;
    ImageView resetButton;
    /**
     * Every ACTION_MOVE position of the current freehand stroke, in crop image view coordinates;
     * refreshFreehand clears it and finishFreehandPath reads it for the bounds.
     */
    ArrayList<FloatPair> touchPoints;
    /**
     * Canvas that draws into workBitmap, the screen-sized bitmap cropImageView shows during
     * freehand crop.
     */
    Canvas drawCanvas;
    Bitmap workBitmap;
    /**
     * Lossy, resized copy of currentBitmap that prepareBitmaps makes; it is drawn centred on
     * workBitmap and is the fallback crop result.
     */
    Bitmap scaledBitmap;
    /**
     * Result of finishFreehandPath, shown by the crop preview dialog; it may be workBitmap itself
     * rather than a copy.
     */
    Bitmap cropPreviewBitmap;
    Bitmap shapeCropBitmap;
    /**
     * Outline of the freehand stroke, rebuilt from startX/startY through every touch point on each
     * move.
     */
    Path cropPath;
    /**
     * moveX/moveY hold the previous touch point, startX/startY the touch-down point,
     * currentX/currentY the latest point, and the four crop values the stroke's bounding box,
     * which ACTION_DOWN resets to the down point.
     */
    float moveX = 0, moveY = 0, startX = 0, startY = 0, cropMinX, cropMinY, cropMaxX, cropMaxY, currentX = 0, currentY = 0;
    int screenWidth, screenHeight;
    Display display;
    Point screenSize;
    Paint brushPaint;
    ImageView okButton;
    boolean cropApplied = false;
    RelativeLayout freeHandCropLayout;
    SeekBar strokeSeekBar;
    ColorSeekBar colorSlider;
    boolean colorTouched = false;
    long touchDownTime = 0;
    /**
     * Milliseconds; a release sooner than this after touch-down is treated as a tap and leaves the
     * touch listener attached, so the user can still draw.
     */
    int touchDelay = 100;
    SeekBar brightnessSeekBar;
    SeekBar saturationSeekBar;
    SeekBar hueSeekBar;
    RelativeLayout mainContentLayout;
    Uri imageUri;
    Bitmap sourceBitmap;
    /**
     * Set true after an interstitial closes on Done; nothing shown here reads it.
     */
    Boolean premiumUnlocked;
    Typeface selectedTypeface;

    RelativeLayout brightnessLayout;
    Context context;
    FrameLayout loadingModal;
    /**
     * Passed to applyCrop from the OK button and the preview dialog.
     */
    boolean cropInverted;
    int filterIndex;
    private boolean freehandMode;
    /**
     * Toggled by the AUTOCROP tool through showBitmap so that presses alternate between
     * sourceBitmap and currentBitmap.
     */
    private boolean autoCropped;
    /**
     * From the from_pack extra; when true, a successful main save returns the file path to the
     * caller and finishes.
     */
    private boolean fromPack;
    boolean storageGranted = false;
    View introAnchorView;

    LinearLayout adContainerHolder;

    /**
     * onCreate sets this true, and while it stays true every crop result opens the premium dialog;
     * closing that dialog clears it.
     */
    Boolean premiumPurchased = false;

    private com.anjlab.android.iab.v3.BillingProcessor billingProcessor;
    /**
     * Set only by the billing callback onBillingInitialized; purchaseProduct starts a purchase
     * flow only once it is true.
     */
    private boolean billingReady;

    /**
     * Clears every mode flag and sets filterIndex to 0, which are also the values Java gives these
     * fields by default.
     */
    public EditImageActivity() {
        cropMode = false;
        cropInverted = false;
        filterIndex = 0;
        freehandMode = false;
        fromPack = false;
        billingReady = false;
    }

    static String getLogTag() {
        return TAG;
    }


    /**
     * Builds a listener that only logs each media view event under the class log tag; bindNativeAd
     * attaches it to the ad's media view.
     */
    private static MediaViewListener createMediaListener() {
        return new MediaViewListener() {
            @Override
            public void onComplete(MediaView mediaView) {
                Log.i(getLogTag(), "MediaViewEvent: Completed");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.i(getLogTag(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.i(getLogTag(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.i(getLogTag(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.i(getLogTag(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.i(getLogTag(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.i(getLogTag(), "MediaViewEvent: Play");
            }

            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.i(getLogTag(), "MediaViewEvent: Volume " + volume);
            }
        };
    }

    /**
     * Runs each time FREEHANDCROP is chosen, so a new touch point list and new bitmaps are made
     * for every freehand session. It reads the display size before prepareBitmaps, which needs
     * screenWidth and screenHeight and a non-null currentBitmap.
     */
    private void initViews() {

        cropImageView = findViewById(R.id.im_crop_image_view);
        colorSlider = findViewById(R.id.colorSlider);
        touchPoints = new ArrayList<>();
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
        prepareBitmaps();
    }

    /**
     * Builds two editors over two views: the main one for ordinary editing and a second one that
     * receives crop results. Both start with a transparent placeholder drawable as their source,
     * and both report events to this activity.
     */
    private void initPhotoEditors() {
        photoEditorView = findViewById(R.id.photoEditorView);
        photoEditorView.getSource().setImageResource(R.drawable.iv_transperant);

        photoEditor = new PhotoEditor.Builder(this, photoEditorView).setPinchTextScalable(true).build();
        photoEditor.setOnPhotoEditorListener(this);

        cutPhotoEditorView = findViewById(R.id.photoEditorView2);
        cutPhotoEditorView.getSource().setImageResource(R.drawable.iv_transperant);
        cutPhotoEditor = new PhotoEditor.Builder(this, cutPhotoEditorView).setPinchTextScalable(true).build();
        cutPhotoEditor.setOnPhotoEditorListener(this);

        imageFrameLayout = findViewById(R.id.iv_frameLayout);
        mainFrameLayout = findViewById(R.id.mainFrameLayout);
        currentToolText = findViewById(R.id.txtCurrentTool);
        toolsRecycler = findViewById(R.id.rvConstraintTools);
        cutToolsRecycler = findViewById(R.id.rvConstraintToolsCut);
        filterRecycler = findViewById(R.id.rvFilterView);
        rootLayout = findViewById(R.id.rootView);
        createStickerButton = findViewById(R.id.btnCreateSticker);
        shareButton = findViewById(R.id.fabShare);
        drawView = findViewById(R.id.drawView);
        drawView.setDrawingCacheEnabled(true);
        drawView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        loadingModal = findViewById(R.id.loadingModal);
        loadingModal.setVisibility(View.INVISIBLE);
        drawView.setLoadingModal(loadingModal);
        drawView.setAction(null);
        openMenuButton = findViewById(R.id.fabOpenMenu);
        brightFab = findViewById(R.id.fabBright);

        brightnessLayout = findViewById(R.id.rl_brightView);

        ImageView undoBtn = findViewById(R.id.imgUndo);
        ImageView saveBtn = findViewById(R.id.imgSave);
        ImageView closeBtn = findViewById(R.id.imgClose);

        undoBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        if (currentBitmap != null) photoEditorView.getSource().setImageBitmap(currentBitmap);

        // Shares the edited image to WhatsApp
        createStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWhatsApp();
            }
        });

        // Putting condition to check if image to be added directly to Sticker Pack
        fromPack = getIntent().getBooleanExtra("from_pack", false);

        fromPack = getIntent().getBooleanExtra("from_pack", false);

        // A caller that wants the image for a sticker pack gets no share button; saving instead
        // hands the file path back (see saveStickerImage).
        if (fromPack)
            createStickerButton.setVisibility(View.GONE);

        // Opens the image cropper for the selected image
        openMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cropMode = true;
                CropImage.activity(imageUri)
                        .start(EditImageActivity.this);

                imageFrameLayout.setVisibility(View.GONE);
                photoEditorView.setVisibility(View.VISIBLE);
                brightFab.show();
            }
        });

        // Brightness button fab toggles the adjustment panel
        brightFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (brightnessLayout.getVisibility() == View.VISIBLE) {
                    brightnessLayout.setVisibility(View.GONE);
                } else {
                    brightnessLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // The floating share button runs the same share flow as the create sticker button.
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                shareToWhatsApp();
            }
        });

        // Seekbar Black to White Gradient Tool

        brightnessSeekBar.setProgress(125);

        // Each of the three bars calls setColorFilter on the same source ImageView, and that call
        // replaces any filter set by the other two bars.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                photoEditorView.getSource().setColorFilter(EditImageActivity.createBrightnessFilter(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Saturation seek bar

        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                photoEditorView.getSource().setColorFilter(ColorFilters.saturationFilter(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Seekbar HUE Rotation value tool

        hueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                photoEditorView.getSource().setColorFilter(ColorFilters.hueFilter(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Round-trips currentBitmap through WEBP at quality 70 to get a lossy copy, then stretches it
     * without keeping the aspect ratio. The width is the screen width minus 50. The height is
     * screenHeight minus 500 for images taller than the screen, or else the image height minus 50:
     * on a 1080×1920 screen an 800×2400 image becomes 1030×1420, and an 800×600 image becomes
     * 1030×550.
     */
    private void prepareBitmaps() {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        currentBitmap.compress(Bitmap.CompressFormat.WEBP, 70, stream);

        byte[] byteArray = stream.toByteArray();

        scaledBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        // An image 50 px tall or less gives a height of zero or below, which createScaledBitmap
        // rejects.
        int height = currentBitmap.getHeight() > screenHeight ? screenHeight - 500 : currentBitmap.getHeight() - 50;

        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, screenWidth - 50, height, false);

        // The work bitmap covers the whole screen so that touch coordinates from the full-size
        // crop image view map onto it directly; it uses the scaled copy's config.
        workBitmap = Bitmap.createBitmap(screenWidth, screenHeight, scaledBitmap.getConfig());

        drawCanvas = new Canvas(workBitmap);

        brushPaint = new Paint();

        // setPathEffect replaces this dash effect with the corner effect set below, so the stroke
        // is drawn solid with corners rounded at radius 30, in white at width 20.
        brushPaint.setPathEffect(new DashPathEffect(new float[]{5, 10, 15, 20}, 0));

        brushPaint.setColor(Color.WHITE);

        brushPaint.setStrokeWidth(20f);

        brushPaint.setStyle(Paint.Style.STROKE);

        brushPaint.setPathEffect(new CornerPathEffect(30));

    }

    /**
     * Called from onResume, so a denied permission is asked for again on every resume. The result
     * of the request arrives in onRequestPermissionsResult; when the permission is already
     * granted, the segmentation model starts loading at once.
     */
    private boolean hasStoragePermission() {
        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED);
        timber.log.Timber.d("storage permission granted: %s", hasPermission);
        if (!hasPermission)
            requestStoragePermission();
        else {
            storageGranted = true;
            initSegmentationModel();
        }
        return hasPermission;
    }

    private void requestStoragePermission() {
        // Request code 1; onRequestPermissionsResult does not check the code, only the first
        // result.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Saves the main editor to a timestamped PNG. It does nothing without write permission. A
     * granted permission result later calls it again through onPermissionResult(boolean, String).
     */
    @SuppressLint("MissingPermission")
    private void saveStickerImage() {
        if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showProgressDialog("Saving...");
            // Files go into the mySticker folder at the root of external storage, which is created
            // on first use.
            File myDir = new File(Environment.getExternalStorageDirectory() + "/mySticker");
            if (!myDir.exists())
                myDir.mkdirs();

            // Named by the current time in milliseconds; a leftover file with the same name is
            // deleted first.
            File file = new File(myDir, System.currentTimeMillis() + ".png");

            if (file.exists())
                file.delete();

            try {
                file.createNewFile();
                SaveSettings.Builder saveSettingsBuilder = new SaveSettings.Builder();
                // Clearing views after the save removes the added text, emoji and sticker views
                // from the editor, unlike saveCutoutImage; transparency keeps areas without pixels
                // transparent in the PNG.
                saveSettingsBuilder.setClearViewsEnabled(true);
                saveSettingsBuilder.setTransparencyEnabled(true);
                SaveSettings saveSettings = saveSettingsBuilder.build();
                photoEditor.saveAsFile(file.getAbsolutePath(), saveSettings,
                        new PhotoEditor.OnSaveListener() {
                            @Override
                            public void onFailure(Exception e) {
                                hideProgressDialog();
                                showMessage("Failed to save Image");
                            }

                            @Override
                            public void onSuccess(String imagePath) {
                                hideProgressDialog();
                                showMessage("Image Saved Successfully");
                                if (reloadSavedImage) {
                                    // If the saved file cannot be decoded, currentBitmap keeps its
                                    // previous image, and that is what is shown.
                                    Uri filePath = Uri.fromFile(new File(imagePath));
                                    try {
                                        currentBitmap = decodeImage(filePath);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    photoEditorView.getSource().setImageBitmap(currentBitmap);
                                } else {
                                    // The broadcast lets the media store index the new file so
                                    // gallery apps can list it.
                                    scanMediaFile(imagePath);
                                }
                                if (fromPack) {
                                    // Hands the saved path back under edit_image_path and closes,
                                    // for callers that opened this screen with from_pack.
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("edit_image_path", imagePath);
                                    setResult(RESULT_OK, returnIntent);
                                    finish();
                                }
                            }
                        });
            } catch (IOException e) {
                e.printStackTrace();
                hideProgressDialog();
                showMessage(e.getMessage());
            }
        }
    }

    /**
     * Reads an image as MediaStore.Images.Media.getBitmap does: a file that does not decode as an
     * image throws an IOException.
     */
    private Bitmap decodeImage(Uri uri) throws IOException {
        // openInputStream throws FileNotFoundException, an IOException, when the URI cannot be
        // opened, and decodeStream returns null for data it cannot decode.
        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        if (bitmap == null)
            throw new IOException("Not an image: " + uri);
        return bitmap;
    }

    @SuppressLint("MissingPermission")
    private void saveCutoutImage() {
        if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showProgressDialog("Saving...");
            File myDir = new File(Environment.getExternalStorageDirectory() + "/myCutout");
            if (!myDir.exists())
                myDir.mkdirs();

            File file = new File(myDir, System.currentTimeMillis() + ".png");

            if (file.exists())
                file.delete();

            try {
                file.createNewFile();
                SaveSettings.Builder saveSettingsBuilder = new SaveSettings.Builder();
                saveSettingsBuilder.setClearViewsEnabled(false);
                saveSettingsBuilder.setTransparencyEnabled(true);
                SaveSettings saveSettings = saveSettingsBuilder.build();
                cutPhotoEditor.saveAsFile(file.getAbsolutePath(), saveSettings,
                        new PhotoEditor.OnSaveListener() {
                            @Override
                            public void onFailure(Exception e) {
                                hideProgressDialog();
                                showMessage("Failed to save Cutout");
                            }

                            @Override
                            public void onSuccess(String imagePath) {
                                hideProgressDialog();
                                showMessage("Cutout Saved Successfully");
                            }
                        });
            } catch (IOException e) {
                e.printStackTrace();
                hideProgressDialog();
                showMessage(e.getMessage());
            }
        }
    }

    private void showInterstitialAd() {
        // Shows the app-wide interstitial if one exists; checkAdCount checks that it has loaded
        // before calling here.
        if (StickerApplication.getInstance().interstitialAd != null) {
            StickerApplication.getInstance().interstitialAd.show();
        }
    }

    /**
     * Shows cropPreviewBitmap in a dialog. Done applies the freehand crop and switches back to the
     * main tool row; Cancel only closes the dialog, so the stroke stays and OK opens the preview
     * again. It needs the context field that onCreate sets.
     */
    private void showCropPreview() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom);
        dialog.setTitle("Crop Preview");
        ImageView image = dialog.findViewById(R.id.image);
        image.setImageBitmap(cropPreviewBitmap);
        Button btDone = dialog.findViewById(R.id.btDone);
        Button btCancel = dialog.findViewById(R.id.btCancel);

        btDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                applyCrop(cropInverted);
                toolsRecycler.setVisibility(View.VISIBLE);
                cutToolsRecycler.setVisibility(View.GONE);
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showExitDialog() {
        // Save writes the image through saveStickerImage, No closes the dialog and stays on this
        // screen, and the neutral Yes button finishes without saving.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialog);
        builder.setMessage("Do you want to exit without saving image?");
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveStickerImage();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void initSegmentationModel() {
        // The initialisation check stops repeated resumes from reloading an already loaded model.
        if (storageGranted) {
            if (!DeeplabModel.getInstance().isInitialized()) {
                new SegmentationInitTask().execute((Void) null);
            }
        }
    }

    /**
     * Loads the segmentation model off the main thread; the boolean result is only logged, since
     * no completion step is defined.
     */
    private class SegmentationInitTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean initialized = DeeplabModel.getInstance().initialize(getApplicationContext());
            timber.log.Timber.d("initialize deeplab model: %s", initialized);
            return initialized;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Path scalePathToFit(Path path, float boxWidth, float boxHeight) {
        // Map the path bounds onto a box of the given size.
        RectF box = new RectF(0, 0, boxWidth, boxHeight);
        // Copy the incoming path to avoid modifying it.
        Path scaledPath = new Path(path);
        RectF pathBounds = new RectF();
        scaledPath.computeBounds(pathBounds, true);
        Matrix scaleToFit = new Matrix();
        // CENTER keeps the aspect ratio, fits the path inside the box and centres it. Path bounds
        // of 24×24 in a 300×200 box scale by 200/24 to 200×200, offset by 50 in x.
        scaleToFit.setRectToRect(pathBounds, box, Matrix.ScaleToFit.CENTER);
        scaledPath.transform(scaleToFit);
        return scaledPath;
    }

    /**
     * Fills the ad layout from the loaded ad. The call-to-action button is made invisible, keeping
     * its space, when the ad has none. Only the icon, media view and button are registered as
     * clickable, and each view is tagged with its component role for the ad SDK.
     */
    private void bindNativeAd(NativeAd nativeAd, View adView) {
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        mediaView = adView.findViewById(R.id.native_ad_media);
        mediaView.setListener(EditImageActivity.createMediaListener());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(R.string.sponsored);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(mediaView);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeAdContainer, mediaView, nativeAdIcon, clickableViews);
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * Makes a pack with a fresh random UUID as identifier, stores it in the repository, adds it to
     * the content provider's static list when that list exists, and refreshes the adapter if one
     * is set. It then opens the pack's details screen by identifier, marked as newly created, so
     * the user lands on the new pack.
     */
    private void createStickerPack(String stickerPackName, String publisherName, Uri imageUri) {

        // get a unique identifier
        String identifier = UUID.randomUUID().toString();

        // create a new StickerPack from parameters
        StickerPack stickerPack = new StickerPack(
                identifier,
                stickerPackName,
                publisherName,
                "trayimage",
                "",
                "",
                "",
                "",
                "1",
                false,
                imageUri,
                getApplicationContext());

        StickerRepository.addStickerPack(stickerPack);
        if (StickerContentProvider.packs != null)
            StickerContentProvider.packs.add(stickerPack);
        if (stickerAdapter != null)
            stickerAdapter.notifyDataSetChanged();

        Intent intent = new Intent(context, StickerPackDetailsActivity.class);
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", identifier);
        intent.putExtra("isNewlyCreated", true);
        startActivity(intent);
    }

    private void scanMediaFile(String path) {

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        File f = new File(path);

        Uri contentUri = Uri.fromFile(f);

        mediaScanIntent.setData(contentUri);

        sendBroadcast(mediaScanIntent);

    }

    /**
     * Shows the inflated premium layout. Closing it clears premiumPurchased, so the next crop
     * result does not show it again. The buy button starts a one-time purchase of the
     * stickerstudio_05 product and logs its transaction details.
     */
    private void showPremiumDialog(int layoutId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(layoutId, null);
        ImageView closeView = view.findViewById(R.id.imgviewClose);
        Button getPremiumButton = view.findViewById(R.id.getPremiumBtn);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                premiumPurchased = false;
            }
        });
        getPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchaseProduct("stickerstudio_05", false);
                Log.d("Purchase_details", String.valueOf(billingProcessor.getPurchaseTransactionDetails("stickerstudio_05")));
            }
        });
    }

    private void showCropInfoDialog(int layoutId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(layoutId, null);
        ImageView cropInfoImage = view.findViewById(R.id.gifimage);
        // Glide loads the crop guide drawable into the image view, with the same drawable as
        // placeholder while it loads.
        Glide.with(getApplicationContext()).load(R.drawable.cropinfo).placeholder(R.drawable.cropinfo).into(cropInfoImage);
        Button gotItBtn = view.findViewById(R.id.btnGotit);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        gotItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Progress 100 is neutral, with alpha 0. Above 100 a white overlay is drawn with SRC_OVER,
     * which also tints transparent pixels. Below 100 a black one is drawn with SRC_ATOP, which
     * keeps each pixel's alpha so transparent areas stay clear. For example, 40 gives black at
     * 60*255/100 = 153. The alpha stays within 0..255 only for progress from 0 to 200.
     */
    public static PorterDuffColorFilter createBrightnessFilter(
            int brightness) {

        if (brightness >= 100) {
            int value = (brightness - 100) * 255 / 100;
            return new PorterDuffColorFilter(Color.argb(
                    value, 255, 255, 255), PorterDuff.Mode.SRC_OVER);
        } else {
            int value = (100 - brightness) * 255 / 100;
            return new PorterDuffColorFilter(Color.argb(
                    value, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * The count is the number of Done presses since the last ad. Each call below the threshold
     * stores count + 1 and requests a new interstitial load, so presses with stored counts 0, 1
     * and 2 save at once. At 3 or more with a loaded ad, the ad is shown, the count resets to 0
     * and true tells the caller to wait for the ad to close. With no loaded ad the count keeps
     * rising.
     */
    private boolean checkAdCount(int count) {
        Log.e("AdCount", "" + count);
        if (count >= 3 && StickerApplication.getInstance().isInterstitialLoaded()) {
            showInterstitialAd();
            AppPreferences.getInstance(context).putInt(AppHelper.countKey, 0);
            return true;
        }
        AppPreferences.getInstance(context).putInt(AppHelper.countKey, count + 1);
        StickerApplication.getInstance().initInterstitialAd();
        return false;
    }

    /**
     * Shares the isFirstRun key with CropActivity, so the crop guide shows once in either screen.
     */
    public void showFirstRunInfo() {
        SharedPreferences prefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // The flag is written right after the dialog is shown, so the guide appears only on the
        // first call.
        if (prefs.getBoolean("isFirstRun", true)) {
            showCropInfoDialog(R.layout.crop_info_dialog);
            getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isFirstRun", false).apply();
        }
    }

    // Closes the freehand path and cuts the enclosed area into the preview bitmap
    public void finishFreehandPath() {
        cropPath.close();
        // INVERSE_WINDING makes the filled area everything outside the closed loop, so the CLEAR
        // pass below erases the surroundings and keeps only what the stroke enclosed.
        cropPath.setFillType(Path.FillType.INVERSE_WINDING);
        // The box starts at the touch-down point set in onTouch and grows to every recorded move
        // point.
        for (int i = 0; i < touchPoints.size(); i++) {
            if (touchPoints.get(i).getX() < cropMinX)
                cropMinX = touchPoints.get(i).getX();
            if (touchPoints.get(i).getY() < cropMinY)
                cropMinY = touchPoints.get(i).getY();
            if (touchPoints.get(i).getX() > cropMaxX)
                cropMaxX = touchPoints.get(i).getX();
            if (touchPoints.get(i).getY() > cropMaxY)
                cropMaxY = touchPoints.get(i).getY();
        }
        // Joins the last recorded point to the release point on the canvas.
        drawCanvas.drawLine(moveX, moveY, currentX, currentY, brushPaint);
        cropPreviewBitmap = workBitmap;
        Paint tempPaint = new Paint();
        tempPaint.setAntiAlias(true);
        drawCanvas.drawARGB(0x00, 0x00, 0x00, 0x00);
        tempPaint.setColor(brushPaint.getColor());
        // CLEAR erases pixels outside the loop whatever the paint colour, leaving the enclosed
        // part of workBitmap.
        tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        drawCanvas.drawPath(cropPath, tempPaint);
        tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        drawCanvas.drawBitmap(cropPreviewBitmap, 0, 0, tempPaint);
        float finalWidth = cropMaxX - cropMinX;
        float finalHeight = cropMaxY - cropMinY;
        // If every point shares one x or one y, finalWidth or finalHeight is 0, the crop is skipped
        // and the preview stays the full screen-sized canvas. Example: bounds 100..400 by 200..700
        // give a 300×500 preview cut at (100, 200).
        if (finalWidth > 0 && finalHeight > 0)
            cropPreviewBitmap = Bitmap.createBitmap(cropPreviewBitmap, (int) cropMinX, (int) cropMinY, (int) finalWidth, (int) finalHeight);
        // Marks that a cut exists, so the OK button now opens the preview instead of applying the
        // whole image.
        cropApplied = true;
    }

    /**
     * In a cut mode, saves the second editor, shows the main tool row again and leaves the mode;
     * otherwise saves the main editor.
     */
    public void onDoneClicked() {
        if (freehandMode) {
            saveCutoutImage();
            toolsRecycler.setVisibility(View.VISIBLE);
            cutToolsRecycler.setVisibility(View.GONE);
            brightFab.show();
            freehandMode = false;
        } else
            saveStickerImage();
    }

    public void hideCropView() {
        imageFrameLayout.setVisibility(View.GONE);
        photoEditorView.setVisibility(View.VISIBLE);
    }


    /**
     * Copies the frame's drawing cache and inserts it into the media store under the title Title.
     * It then sends the returned content URI, with the app's store page as text, to the single app
     * named by the intent's package. If that app is not installed, startActivity throws
     * ActivityNotFoundException and a toast is shown.
     */
    public void shareToWhatsApp() {
        mainFrameLayout.setDrawingCacheEnabled(true);
        mainFrameLayout.buildDrawingCache(true);
        Bitmap b = Bitmap.createBitmap(mainFrameLayout.getDrawingCache());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), b, "Title", null);
        Uri imageUri = Uri.parse(path);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.torvoria.io.newstickerstudio.makestickers");
        sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        sendIntent.setType("image/*");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Error Sending to Whatsapp", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * This and the opacity and size callbacks come from the brush sheet; each updates the main
     * editor's brush and labels the current tool as brush.
     */
    @Override
    public void onColorChanged(int colorCode) {
        photoEditor.setBrushColor(colorCode);
        currentToolText.setText(R.string.label_brush);
    }

    @Override
    public void onStickerClick(Bitmap bitmap) {
        photoEditor.addImage(bitmap);
        currentToolText.setText(R.string.label_sticker);
    }

    @Override
    public void onEditTextChangeListener(final View rootView, String text, int color) {
        AddTextDialog.newInstance(EditImageActivity.this).setListener(new AddTextDialog.TextAddListener() {
            @Override
            public void onTextAdded(String inputText, int colorCode, Typeface selectedTypeFace, float shadowX, float shadowY, float shadowIntensity, int
                                            shadowColor, TextStyleBuilder styleBuilder) {
                selectedTypeface = selectedTypeFace;
                styleBuilder.withTextColor(colorCode);
                if (selectedTypeFace != null) styleBuilder.withTextFont(selectedTypeFace);
                styleBuilder.withTextShadow(shadowIntensity, shadowX, shadowY, shadowColor);
                photoEditor.editText(rootView, inputText, styleBuilder);
                currentToolText.setText(R.string.label_text);
                currentToolText.setTypeface(selectedTypeFace);
            }
        });
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onToolSelected(EditorTool toolType) {
        Matrix matrix;
        switch (toolType) {
            case BRUSH:
                photoEditor.setBrushDrawingMode(true);
                currentToolText.setText(R.string.label_brush);
                brushFragment.show(getSupportFragmentManager(), brushFragment.getTag());
                break;
            case TEXT:
                Log.d("clickme", "In Case Text");
                hideCropView();
                final AddTextDialog textDialog = AddTextDialog.newInstance(EditImageActivity.this);
                // Text from this listener is added as a new view with the chosen colour, an
                // optional font and a shadow.
                textDialog.setListener(new AddTextDialog.TextAddListener() {
                    @Override
                    public void onTextAdded(String inputText, int colorCode, Typeface selectedTypeFace, float shadowX, float shadowY, float shadowIntensity, int
                                                    shadowColor, TextStyleBuilder styleBuilder) {
                        selectedTypeface = selectedTypeFace;
                        styleBuilder.withTextColor(colorCode);
                        if (selectedTypeFace != null) styleBuilder.withTextFont(selectedTypeFace);
                        styleBuilder.withTextShadow(shadowIntensity, shadowX, shadowY, shadowColor);
                        photoEditor.addText(inputText, styleBuilder);
                        currentToolText.setText(R.string.label_text);
                        currentToolText.setTypeface(selectedTypeFace);
                    }
                });

                break;
            case ERASER:
                photoEditor.brushEraser();
                currentToolText.setText(R.string.label_eraser);
                break;
            case FILTER:
                currentToolText.setText(R.string.label_filter);
                // FILTER only slides the filter list in; the filters themselves apply through the
                // FilterSelectListener callback.
                setToolbarExpanded(true);
                break;
            case EMOJI:
                hideCropView();
                // Showing an already added dialog fragment again would fail, so a second tap while
                // the sheet is open does nothing.
                if (!emojiFragment.isAdded())
                    emojiFragment.show(getSupportFragmentManager(), emojiFragment.getTag());
                break;
            case STICKER:
                hideCropView();
                if (!stickerFragment.isAdded())
                    stickerFragment.show(getSupportFragmentManager(), stickerFragment.getTag());
                break;
            case HORIZONTALFLIP:
                matrix = new Matrix();
                // A scale of -1 in x mirrors the image left to right; createBitmap returns a new
                // bitmap, which then becomes currentBitmap.
                matrix.preScale(-1.0f, 1.0f);
                currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
                photoEditorView.getSource().setImageBitmap(currentBitmap);
                break;
            case VERTICALFLIP:
                matrix = new Matrix();
                matrix.preScale(1, -1);
                currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
                photoEditorView.getSource().setImageBitmap(currentBitmap);
                break;
            case ROTATE:
                Matrix rotateMatrix = new Matrix();
                // Rotates 90 degrees clockwise and swaps the sides, so an 800×600 image becomes
                // 600×800.
                rotateMatrix.setRotate(90.0f);
                currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), rotateMatrix, true);
                photoEditorView.getSource().setImageBitmap(currentBitmap);
                break;
            case CROP:
                // cropMode is set only by the image picker button, so CROP opens the cut tools
                // once per picked image; a second press shows the toast.
                if (cropMode) {
                    brightFab.hide();
                    toolsRecycler.setVisibility(View.GONE);
                    cutToolsRecycler.setVisibility(View.VISIBLE);
                    cropMode = false;
                } else {
                    Toast.makeText(context, "Please Select Image First", Toast.LENGTH_SHORT).show();
                }
                break;

            case FRAMES:
                hideCropView();
                if (!framesFragment.isAdded())
                    framesFragment.show(getSupportFragmentManager(), framesFragment.getTag());
                break;
            case AUTOCROP:
                // Presses alternate, because showBitmap always sets autoCropped. The first press
                // shows sourceBitmap and sets the flag; the second shows currentBitmap and clears
                // it; the third shows sourceBitmap again. A null sourceBitmap shows the
                // transparent placeholder.
                if (!autoCropped)
                    showBitmap(sourceBitmap);
                else {
                    showBitmap(currentBitmap);
                    autoCropped = false;
                }
                break;
            case DECORATIONS:
                hideCropView();
                if (!decorationsFragment.isAdded())
                    decorationsFragment.show(getSupportFragmentManager(), decorationsFragment.getTag());
                break;
            case FREEHANDCROP:
                freehandMode = true;
                mainContentLayout.setVisibility(View.GONE);
                freeHandCropLayout.setVisibility(View.VISIBLE);
                // Rebuilds the bitmaps from the current image each time, so a previous freehand
                // session's strokes are dropped.
                initViews();

                if (scaledBitmap != null) {
                    // Center the scaled image on the drawing canvas
                    int x = (screenWidth - scaledBitmap.getWidth()) >> 1;
                    // Halving the spare space centres the image: a 1030×1420 copy on a 1080×1920
                    // screen is drawn at (25, 250).
                    int y = (screenHeight - scaledBitmap.getHeight()) >> 1;
                    drawCanvas.drawBitmap(scaledBitmap, x, y, null);
                    cropImageView.setImageBitmap(workBitmap);
                    cropImageView.setOnTouchListener(this);
                }
                break;

            case CIRCLECROP:
                // Setting freehandMode makes Done and back save the second editor for shape crops
                // as well.
                freehandMode = true;
                photoEditorView.getSource().setImageResource(R.drawable.iv_transperant);
                cutPhotoEditorView.setVisibility(View.VISIBLE);
                // The clipped bitmap is added as a movable image in the second editor, and the
                // main source is cleared to the placeholder so only the cut-out shows.
                shapeCropBitmap = createCircleCrop(currentBitmap);
                cutPhotoEditor.addImage(shapeCropBitmap);
                toolsRecycler.setVisibility(View.VISIBLE);
                cutToolsRecycler.setVisibility(View.GONE);
                break;

            case SQUARECROP:
                freehandMode = true;
                photoEditorView.getSource().setImageResource(R.drawable.iv_transperant);
                cutPhotoEditorView.setVisibility(View.VISIBLE);
                shapeCropBitmap = createSquareCrop(currentBitmap);
                cutPhotoEditor.addImage(shapeCropBitmap);
                toolsRecycler.setVisibility(View.VISIBLE);
                cutToolsRecycler.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Used only by AUTOCROP; it sets autoCropped even when a null bitmap makes it show the
     * placeholder.
     */
    private void showBitmap(Bitmap bitmap) {
        if (bitmap != null)
            photoEditorView.getSource().setImageBitmap(bitmap);
        else
            photoEditorView.getSource().setImageResource(R.drawable.iv_transperant);
        autoCropped = true;
    }

    private void applyCrop(boolean inverted) {

        // Without a finished stroke, the whole scaled copy becomes the result. With one, the
        // outside is cleared on the canvas and workBitmap is cut to the stroke's bounds.
        if (cropPath != null && cropApplied) {
            Paint cropPaint = new Paint();
            cropPaint.setAntiAlias(true);
            drawCanvas.drawARGB(0x00, 0x00, 0x00, 0x00);
            cropPaint.setColor(0xFF424202);
            cropPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            drawCanvas.drawPath(cropPath, cropPaint);
            cropPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            drawCanvas.drawBitmap(workBitmap, 0, 0, cropPaint);
            float finalWidth = cropMaxX - cropMinX;
            float finalHeight = cropMaxY - cropMinY;
            // The bounds must lie inside workBitmap, or createBitmap throws. Empty bounds skip the
            // crop, as in finishFreehandPath.
            if (finalWidth > 0 && finalHeight > 0)
                workBitmap = Bitmap.createBitmap(workBitmap, (int) cropMinX, (int) cropMinY, (int) finalWidth, (int) finalHeight);
        } else
            workBitmap = scaledBitmap;

        // Moves the result into the second editor as an image, hides the main source and returns
        // from the freehand layout to the main layout.
        photoEditorView.getSource().setImageResource(R.drawable.iv_transperant);
        cutPhotoEditorView.setVisibility(View.VISIBLE);
        cutPhotoEditor.addImage(workBitmap);
        mainContentLayout.setVisibility(View.VISIBLE);
        freeHandCropLayout.setVisibility(View.GONE);
    }

    /**
     * The circle and square resource paths are fitted to the bitmap's size, then BitmapClipper
     * cuts the bitmap to them.
     */
    private Bitmap createCircleCrop(Bitmap bitmap) {
        return BitmapClipper.clip(bitmap, createCirclePath(bitmap));
    }

    private Bitmap createSquareCrop(Bitmap bitmap) {
        return BitmapClipper.clip(bitmap, createSquarePath(bitmap));
    }

    private Path createCirclePath(Bitmap bitmap) {
        Path path = PathDataParser.parse(getString(R.string.circle));
        return scalePathToFit(path, bitmap.getWidth(), bitmap.getHeight());
    }

    private Path createSquarePath(Bitmap bitmap) {
        Path path = PathDataParser.parse(getString(R.string.square));
        return scalePathToBounds(path, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Maps the path the same way as scalePathToFit: a path with square bounds in a 400×300 bitmap
     * becomes 300×300, offset by 50 in x.
     */
    public static Path scalePathToBounds(Path path, float boxWidth, float boxHeight) {
        RectF box = new RectF(0, 0, boxWidth, boxHeight);
        Path scaledPath = new Path(path);
        RectF pathBounds = new RectF();
        scaledPath.computeBounds(pathBounds, true);
        Matrix scaleToFit = new Matrix();
        scaleToFit.setRectToRect(pathBounds, box, Matrix.ScaleToFit.CENTER);
        scaledPath.transform(scaleToFit);
        return scaledPath;
    }

    @Override
    public void onTouchSourceImage(MotionEvent event) {
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
        Log.d(TAG, "onStartViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {
        Log.d(TAG, "onStopViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d(TAG, "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d(TAG, "onRemoveViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onEmojiSelected(String emojiUnicode) {
        photoEditor.addEmoji(emojiUnicode);
        currentToolText.setText(R.string.label_emoji);
    }

    @Override
    public void onOpacityChanged(int opacity) {
        photoEditor.setOpacity(opacity);
        currentToolText.setText(R.string.label_brush);
    }

    @Override
    public void onBrushSizeChanged(int size) {
        photoEditor.setBrushSize(size);
        currentToolText.setText(R.string.label_brush);
    }

    /**
     * The ownership check only sets the premium flag. The purchase flow starts only after the
     * billing callback onBillingInitialized has set billingReady; before that, the call just logs.
     */
    public void purchaseProduct(String productId, boolean consumable) {
        if (billingProcessor.isPurchased(productId) || billingProcessor.isSubscribed(productId)) {
            Log.d("iabv3", "Premium Version Activated");
            AppPreferences.getInstance(context).putBoolean(AppHelper.premiumKey, true);
        } else {
            Log.d("iabv3", "Premium Version Not Activated");
        }

        if (!billingReady) {
            Log.d("iabv3", "Billing not initialized.");
        } else {
            if (consumable)
                billingProcessor.subscribe(this, productId);
            else
                billingProcessor.purchase(this, productId);
        }
    }

    /**
     * Works on a clone of the root layout's current constraints and changes only the filter list's
     * start and end anchors. Only true is passed in this class.
     */
    void setToolbarExpanded(boolean expanded) {
        constraintSet.clone(rootLayout);

        if (expanded) {
            // Slide the filter list into view
            constraintSet.clear(filterRecycler.getId(), ConstraintSet.START);
            // With both sides anchored to the parent, the list sits across the screen.
            constraintSet.connect(filterRecycler.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(filterRecycler.getId(),
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END);
        } else {
            // Move the filter list out past the right edge
            constraintSet.connect(filterRecycler.getId(),
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END);
            constraintSet.clear(filterRecycler.getId(), ConstraintSet.END);
        }

        Transition changeBounds = new ChangeBounds();
        changeBounds.setDuration(350L);

        // Add a slight bounce
        changeBounds.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        // The transition has to begin before applyTo, or the constraint change would jump without
        // animating; it runs for 350 ms with a tension of 1.0.
        TransitionManager.beginDelayedTransition(rootLayout, changeBounds);

        constraintSet.applyTo(rootLayout);
    }

    @Override
    public void onPermissionResult(boolean success, String permission) {
        // The permission flow started by saveStickerImage comes back here, and a grant retries the
        // save.
        if (success)
            saveStickerImage();
    }

    /**
     * Redraws the freehand canvas. restartDraw without strokeEnded starts over: the points and the
     * path are dropped and touches are enabled again. strokeEnded redraws the image with the
     * current path outline kept. With both false nothing happens, which is what the seek bar and
     * color callbacks get before the first stroke ends.
     */
    public void refreshFreehand(boolean strokeEnded, boolean restartDraw) {
        // This path resets cropPath, so it needs a stroke to have been started; the reset button
        // that calls it is shown only after a release.
        if (restartDraw && !strokeEnded) {
            cropImageView.invalidate();
            touchPoints.clear();
            cropPath.reset();
            // A new canvas over the same workBitmap; drawing the scaled copy again covers the
            // earlier stroke in the image's area.
            drawCanvas = new Canvas(workBitmap);
            int x = (screenWidth - scaledBitmap.getWidth()) >> 1;
            int y = (screenHeight - scaledBitmap.getHeight()) >> 1;
            drawCanvas.drawBitmap(scaledBitmap, x, y, null);
            cropImageView.setImageBitmap(workBitmap);
            cropImageView.setOnTouchListener(this);
        } else if (strokeEnded) {
            cropImageView.invalidate();
            touchPoints.clear();
            drawCanvas = new Canvas(workBitmap);
            int x = (screenWidth - scaledBitmap.getWidth()) >> 1;
            int y = (screenHeight - scaledBitmap.getHeight()) >> 1;
            drawCanvas.drawBitmap(scaledBitmap, x, y, null);
            // Draws the outline in brushPaint; the seek bar and colour handlers then draw over it
            // with their own width and colour.
            drawCanvas.drawPath(cropPath, brushPaint);
            cropImageView.setImageBitmap(workBitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (lastUri != null) {
            lastUri = data.getData();
        }
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1212) {
                Bitmap bitmap = data.getExtras().getParcelable("data");
                BlurImage blurImage = new BlurImage();
                photoEditorView.getSource().setImageBitmap(blurImage.blur(bitmap, 16));
            } else if (requestCode == 1122) {

                String imageUri = data.getStringExtra("image_uri");
                try {
                    Bitmap b = decodeImage(Uri.parse(imageUri));
                    // The picked image comes back as a URI plus a stroke color; only the image is
                    // added to the main editor.
                    photoEditor.addImage(b);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK && data != null) {
                    if (lastUri != null) {
                        lastUri = data.getData();
                    }
                    Uri filePath = result.getUri();
                    try {
                        // If decoding fails, the previous currentBitmap stays and is shown again.
                        currentBitmap = decodeImage(filePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // When detection returns a list, its first object's bitmap becomes
                    // sourceBitmap, which AUTOCROP shows; otherwise sourceBitmap keeps any image
                    // from the launch intent.
                    ObjectDetector detector = new ObjectDetector(context, filePath);
                    List<DetectedObject> detectedObjects = detector.detect();
                    if (detectedObjects != null) {
                        DetectedObject firstResult = detectedObjects.get(0);
                        sourceBitmap = firstResult.bitmap;
                    }
                    photoEditorView.getSource().setImageBitmap(currentBitmap);

                    // onCreate sets this flag, so the premium dialog follows every crop until the
                    // user closes it once.
                    if (premiumPurchased)
                        showPremiumDialog(R.layout.ads_free_dialog);
                    brightFab.setVisibility(View.VISIBLE);
                } else {
                    Log.d("checkexit", "First");
                    super.onBackPressed();
                }

            } else if (requestCode == 200) {
                if (resultCode == RESULT_CANCELED && data != null) {
                    String error = data.getStringExtra("validation_error");
                    if (error != null) {
                        Log.e(TAG, "Validation failed:" + error);
                    }
                }
            } else if (data != null && requestCode == 2319) {
                Uri stickerAssetUri = data.getData();
                ContentResolver contentResolver = getApplicationContext().getContentResolver();

                // A persistable grant keeps the picked asset readable after this activity ends,
                // which the stored sticker pack needs.
                contentResolver.takePersistableUriPermission(Objects.requireNonNull(stickerAssetUri), Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The pack name and creator come from static fields on StickerActivity, which must
                // be set before this picker returns.
                createStickerPack(StickerActivity.pendingPackName, StickerActivity.pendingPackCreator, stickerAssetUri);
            } else if (requestCode == 1114) {
                co.mobiwise.materialintro.view.MaterialIntroView.Builder intro = new co.mobiwise.materialintro.view.MaterialIntroView.Builder(getParent());
                intro.enableDotAnimation(false);
                intro.setFocusGravity(co.mobiwise.materialintro.shape.FocusGravity.CENTER);
                intro.setFocusType(co.mobiwise.materialintro.shape.Focus.MINIMUM);
                intro.setDelayMillis(500);
                intro.enableFadeAnimation(true);
                intro.performClick(true);
                intro.setInfoText("To add new sticker packs, click here.");
                intro.setTarget(introAnchorView.findViewById(R.id.action_add));
                intro.setUsageId("intro_card");
                intro.show();
            }

            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImageView.CropResult cropResult = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    cropResult.getUri();
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    cropResult.getError();
                }
            } else if (requestCode == 53) {
                if (resultCode == RESULT_OK) {

                    Uri imageUri = null;

                    if (data != null) {

                        imageUri = data.getData();

                    }

                    // Opens a new instance of this screen, which reads image_uri in onCreate.
                    Intent intent = new Intent(context, EditImageActivity.class);
                    intent.putExtra("image_uri", String.valueOf(imageUri));
                    startActivity(intent);
                }

            } else if (requestCode == 52) {

                if (resultCode == RESULT_OK && data != null) {

                    // Expects the camera to have written image.jpg at the root of external
                    // storage.
                    File imgFile = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "image.jpg");
                    Uri imageUri = Uri.fromFile(imgFile);

                    Intent intent = new Intent(context, EditImageActivity.class);
                    intent.putExtra("image_uri", String.valueOf(imageUri));
                    startActivity(intent);

                } else {

                    Toast.makeText(context, "Camera", Toast.LENGTH_SHORT).show();

                }
            }
        } else {
            Log.d("checkexit", "Second");
            onBackPressed();
        }
    }


    @Override
    public void onAdClicked(Ad ad) {

        Toast.makeText(getApplicationContext(), "Ad Clicked", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignores callbacks for any ad other than the current one, and waits for the container to
        // exist.
        if (nativeAd == null || nativeAd != ad) {
            return;
        }
        if (nativeAdContainer == null) {
            return;
        }
        // Unregister last ad
        nativeAd.unregisterView();

        if (adStatusText != null) {
            adStatusText.setText("");
        }
        if (adChoicesContainer != null) {
            adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, nativeAdContainer);
            adChoicesContainer.removeAllViews();
            // Puts the ad options view first in its container, replacing any earlier one.
            adChoicesContainer.addView(adOptionsView, 0);
        }

        bindNativeAd(nativeAd, nativeAdContainer);

        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int id = view.getId();
                        if (id == R.id.native_ad_call_to_action) {
                            Log.d(getLogTag(), "Call to action button clicked");
                        } else if (id == R.id.native_ad_media) {
                            Log.d(getLogTag(), "Main image clicked");
                        } else {
                            Log.d(getLogTag(), "Other ad component clicked");
                        }
                        break;
                }
                // Returning false leaves the touch unconsumed, so the SDK's own click handling
                // still runs after the log.
                return false;
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (freehandMode) {
            saveCutoutImage();
            toolsRecycler.setVisibility(View.GONE);
            cutToolsRecycler.setVisibility(View.VISIBLE);
            freehandMode = false;
        } else if (!photoEditor.isCacheEmpty())
            showExitDialog();
        else {
            if (cropMode) {
                brightFab.hide();
                toolsRecycler.setVisibility(View.GONE);
                cutToolsRecycler.setVisibility(View.VISIBLE);
                cropMode = false;
            } else if (cutToolsRecycler.getVisibility() == View.VISIBLE) {
                toolsRecycler.setVisibility(View.VISIBLE);
                cutToolsRecycler.setVisibility(View.GONE);
            } else
                super.onBackPressed();
        }
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Before any finished stroke, OK puts the whole scaled image into the second
                // editor; after one, it asks for confirmation with the preview.
                if (!cropApplied)
                    applyCrop(cropInverted);
                else showCropPreview();
                break;
            case R.id.imgUndo:
                photoEditor.undo();
                break;
            case R.id.imgRedo:
                photoEditor.redo();
                break;
            case R.id.imgSave:
                preferenceHelper.setEnabled(false);
                break;
            case R.id.imgClose:
                onBackPressed();
                break;
            case R.id.cross:
                goBack();
                break;
        }
    }

    private void goBack() {
        onBackPressed();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Goes full screen before the layout is set.
        setFullScreen();
        setContentView(R.layout.activity_edit_image);

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(null);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar arrow calls the base back handling directly, skipping this
                    // class's cut saving and unsaved-edit prompt.
                    EditImageActivity.super.onBackPressed();
                }
            });
        }

        showIntroTour();
        showFirstRunInfo();

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AppHelper.logActivityName(firebaseAnalytics, "Edit Image Activity");

        // Stored for handlers and dialogs that run later; it is assigned after the intro and
        // first-run dialogs, which do not use it.
        context = this;
        preferenceHelper = new PreferenceHelper(this);

        AudienceNetworkAds.initialize(context);

        adContainerHolder = findViewById(R.id.ll_adView);

        // Users marked premium in preferences get no ad area.
        if (AppPreferences.getInstance(this).getBoolean(AppHelper.premiumKey, false)) {

            adContainerHolder.setVisibility(View.GONE);
        } else {
            adContainerHolder.setVisibility(View.VISIBLE);
        }

        nativeAd = new NativeAd(getApplicationContext(), getString(R.string.facebook_id));
        nativeAd.setAdListener(this);
        // Loading runs asynchronously; the result arrives in onAdLoaded or onError.
        nativeAd.loadAd();

        nativeAdContainer = findViewById(R.id.native_ad_container);
        adChoicesContainer = findViewById(R.id.ad_choices_container);

        if (!com.anjlab.android.iab.v3.BillingProcessor.isIabServiceAvailable(this)) {
            Log.d("iabv3", "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        billingProcessor = new com.anjlab.android.iab.v3.BillingProcessor(this, "YOUR_LICENSE_KEY", billingKey, new com.anjlab.android.iab.v3.BillingProcessor.IBillingHandler() {
            @Override
            public void onPurchaseHistoryRestored() {

                // Restored history marks the user premium when the stickerstudio_05 product is
                // among the owned products.
                for (String purchase : billingProcessor.listOwnedProducts()) {
                    Log.d("iabv3", "Owned Managed Product: " + purchase);

                    if (purchase.equals("stickerstudio_05")) {
                        AppPreferences.getInstance(context).putBoolean(AppHelper.premiumKey, true);
                    }
                }
            }

            @Override
            public void onBillingInitialized() {
                Log.d("iabv3", "onBillingInitialized");
                // Until this callback runs, purchaseProduct only logs and starts no flow.
                billingReady = true;
            }

            @Override
            public void onProductPurchased(String productId, com.anjlab.android.iab.v3.TransactionDetails details) {
                Log.d("iabv3", "onProductPurchased: " + productId);
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                Log.d("iabv3", "onBillingError: " + errorCode);
            }

        });

        for (String purchase : billingProcessor.listOwnedSubscriptions()) {
            Log.d("iabv3", "Owned Subscription: " + purchase);
        }

        // Set on every creation, so the premium dialog is offered after crops.
        premiumPurchased = true;

        colorSlider = findViewById(R.id.colorSlider);

        resetButton = findViewById(R.id.ivReset);
        infoButton = findViewById(R.id.infoButton);
        strokePaint = new Paint();

        strokePaint.setPathEffect(new DashPathEffect(new float[]{5, 10, 15, 20}, 0));

        strokeSeekBar = findViewById(R.id.seekbar);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCropInfoDialog(R.layout.crop_info_dialog);
            }
        });
        // Hides the stroke controls, forgets the cut and starts the freehand drawing over again.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetButton.setVisibility(View.GONE);
                strokeSeekBar.setVisibility(View.GONE);
                colorSlider.setVisibility(View.GONE);
                cropApplied = false;
                refreshFreehand(false, true);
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

                // Redraws from a clean image first, so the new width replaces the old outline
                // instead of stacking over it. It then draws the outline at the bar's width and
                // runs finishFreehandPath again to remake the cut-out.
                refreshFreehand(drawingFinished, false);

                if (cropPath != null) {

                    strokePaint.setColor(brushPaint.getColor());
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setPathEffect(new CornerPathEffect(30));
                    strokePaint.setStrokeWidth(seekBar.getProgress());
                    drawCanvas.drawPath(cropPath, strokePaint);
                    finishFreehandPath();
                }

            }
        });

        colorSlider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Marks a real touch, so colour callbacks that arrive before the user touches the
                // slider do not recolour the stroke; the flag is never cleared afterwards.
                colorTouched = true;
                return false;

            }
        });
        colorSlider.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {

                refreshFreehand(drawingFinished, false);

                if (cropPath != null && colorTouched) {

                    // brushPaint changes too, so later redraws and strokes keep the new colour.
                    brushPaint.setColor(color);
                    strokePaint.setColor(color);
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setPathEffect(new CornerPathEffect(30));
                    strokePaint.setStrokeWidth(strokeSeekBar.getProgress());
                    drawCanvas.drawPath(cropPath, strokePaint);
                    finishFreehandPath();

                }

            }
        });

        // Status bar colouring needs API 21 or later, which is the first level above KITKAT.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        }

        freeHandCropLayout = findViewById(R.id.rl_freeHandCrop);
        mainContentLayout = findViewById(R.id.mainContent);
        // These must be found before initPhotoEditors, which attaches listeners to the three seek
        // bars.
        brightnessSeekBar = findViewById(R.id.sb_value_bright);
        saturationSeekBar = findViewById(R.id.sb_value_sat);
        hueSeekBar = findViewById(R.id.sb_value_Hue);
        resetButton = findViewById(R.id.ivReset);
        infoButton = findViewById(R.id.infoButton);


        initPhotoEditors();
        strokePaint = new Paint();

        strokePaint.setPathEffect(new DashPathEffect(new float[]{5, 10, 15, 20}, 0));

        strokeSeekBar = findViewById(R.id.seekbar);

        launchIntent = getIntent();
        String imageUri = launchIntent.getStringExtra("image_uri");

        // A missing or empty image_uri leaves the placeholder until the user picks an image
        // through the cropper.
        if (imageUri != null && !imageUri.equals("")) {
            this.imageUri = Uri.parse(imageUri);
            try {
                currentBitmap = decodeImage(Uri.parse(imageUri));
                photoEditorView.getSource().setImageBitmap(currentBitmap);
                imageFrameLayout.setVisibility(View.GONE);
                photoEditorView.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        byte[] byteArray = getIntent().getByteArrayExtra(AppHelper.imageUriKey);
        if (byteArray != null) {
            // Optional bytes under AppHelper.imageUriKey give an initial sourceBitmap for
            // AUTOCROP.
            sourceBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }

        // Each sheet is created once per activity and reports back through this activity as its
        // listener.
        brushFragment = new BrushFragment();
        emojiFragment = new EmojiBottomSheetFragment();
        stickerFragment = new EmojiStickerSheet();
        stickerFragment.setStickerListener(this);
        framesFragment = new FramesFragment();
        framesFragment.setFramesListener(this);
        decorationsFragment = new DecorationsFragment();
        decorationsFragment.setDecorationListener(this);

        emojiFragment.setEmojiSelectListener(this);
        brushFragment.setBrushListener(this);

        // All three tool lists scroll horizontally.
        LinearLayoutManager llmTools = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        toolsRecycler.setLayoutManager(llmTools);
        toolsRecycler.setAdapter(toolAdapter);

        LinearLayoutManager llmCutTools = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        cutToolsRecycler.setLayoutManager(llmCutTools);
        cutToolsRecycler.setAdapter(cutToolAdapter);

        LinearLayoutManager llmFilter = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(llmFilter);
        filterRecycler.setAdapter(filterAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.savemenu, menu);
        MenuCompat.setGroupDividerEnabled(menu, true);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad's resources with the activity.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        if (adStatusText != null) {
            adStatusText.setText("Ad failed to load: " + error.getErrorMessage());
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(TAG, "onLoggingImpression");
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        if (nativeAd == ad) {
            Log.d(TAG, "onMediaDownloaded");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {

            // Premium users, or presses for which checkAdCount shows no ad, save at once;
            // otherwise the save waits until the interstitial closes.
            if (AppPreferences.getInstance(context).getBoolean(AppHelper.premiumKey, false) || !checkAdCount(AppPreferences.getInstance(context).getInt(AppHelper.countKey, 0))) {
                onDoneClicked();
            } else {
                // Continue once the interstitial ad is closed
                StickerApplication.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        // Detaches itself and drops the used ad and request, then starts loading a
                        // fresh interstitial before saving.
                        StickerApplication.getInstance().interstitialAd.setAdListener(null);

                        StickerApplication.getInstance().interstitialAd = null;
                        StickerApplication.getInstance().adRequest = null;
                        StickerApplication.getInstance().initInterstitialAd();
                        premiumUnlocked = true;
                        onDoneClicked();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }
                });
            }

        }
        // Every menu item is reported as handled.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(code, permissions, results);
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            storageGranted = true;
            initSegmentationModel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stores the check's result; when the permission is missing, this also asks for it again.
        storageGranted = hasStoragePermission();
    }

    // Records the freehand crop path drawn on the crop image view
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {

        int action = motionEvent.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                moveX = motionEvent.getX();
                moveY = motionEvent.getY();
                // Each new touch starts a fresh path and resets the bounds to the down point.
                cropPath = new Path();
                cropPath.moveTo(moveX, moveY);

                startX = moveX;
                startY = moveY;

                cropMinX = moveX;
                cropMinY = moveY;
                cropMaxX = moveX;
                cropMaxY = moveY;

                touchDownTime = System.currentTimeMillis();

                break;

            case MotionEvent.ACTION_MOVE:

                currentX = motionEvent.getX();
                currentY = motionEvent.getY();

                touchPoints.add(new FloatPair(currentX, currentY));

                // Rebuilds the whole path from the start point through every recorded point on
                // each move, then paints it onto workBitmap, so the visible outline grows with the
                // stroke.
                cropPath = new Path();
                cropPath.moveTo(startX, startY);
                for (int i = 0; i < touchPoints.size(); i++)
                    cropPath.lineTo(touchPoints.get(i).getX(), touchPoints.get(i).getY());

                drawCanvas.drawPath(cropPath, brushPaint);

                cropImageView.invalidate();

                moveX = currentX;
                moveY = currentY;

                break;

            case MotionEvent.ACTION_UP:

                resetButton.setVisibility(View.VISIBLE);
                strokeSeekBar.setVisibility(View.VISIBLE);
                colorSlider.setVisibility(View.VISIBLE);
                drawingFinished = true;
                // A release within touchDelay counts as a tap: the controls appear, but the
                // listener stays attached and nothing is cut.
                if ((System.currentTimeMillis() - touchDownTime) < touchDelay)
                    return true;

                // After a real stroke the listener is removed, allowing one stroke per session
                // until reset re-attaches it.
                cropImageView.setOnTouchListener(null);

                // A stroke with no move points cuts nothing; OK then uses the whole scaled image
                // because cropApplied stays false.
                if (!touchPoints.isEmpty()) {
                    currentX = motionEvent.getX();
                    currentY = motionEvent.getY();
                    drawCanvas.drawLine(moveX, moveY, currentX, currentY, brushPaint);
                    cropPath.lineTo(currentX, currentY);
                    cropImageView.invalidate();
                    finishFreehandPath();
                }
                break;
        }
        return true;
    }

    public void showIntroTour() {
        SharedPreferences prefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // Shows the pick-image prompt on the floating menu button once; the flag is written right
        // after the prompt is shown.
        if (prefs.getBoolean("isFirstTour", true)) {

            new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder(this)
                    .setTarget(R.id.fabOpenMenu)
                    .setPrimaryText("Select your Image")
                    .setBackgroundColour(getResources().getColor(R.color.fonttab))
                    .setPromptStateChangeListener(new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.PromptStateChangeListener() {
                        @Override
                        public void onPromptStateChanged(uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt prompt, int state) {

                        }
                    })
                    .show();
            getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isFirstTour", false).apply();
        }

    }
}
