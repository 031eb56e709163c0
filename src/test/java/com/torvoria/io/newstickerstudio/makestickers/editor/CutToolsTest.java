/*
 * Drives the sticker editor through Robolectric as a user would, and checks the results by their
 * pixels. open() saves a 200 x 160 red picture with a blue block, presses create on the home
 * screen, answers the picker with that file and builds the EditImageActivity the home screen then
 * starts. crop() runs the image cropper and hands its result back, clickRow() picks a tool row by
 * its label, and trace() draws a freehand loop with real-time holds. The editor tests check the
 * bitmap held by the main PhotoEditorView or the image added last to the second one. The
 * CropActivity tests start that screen with PNG bytes and poll for the image its background writer
 * sends.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.torvoria.io.newstickerstudio.makestickers.R;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.CropActivity;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.SelectionActivity;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The image cropper, the cut tools, auto-crop and the freehand crop screen. */
@RunWith(RobolectricTestRunner.class)
public class CutToolsTest {
    /**
     * Opaque ARGB values. The picture is saved as lossless PNG, so getPixel can compare them
     * exactly.
     */
    private static final int RED = 0xffff0000, BLUE = 0xff0000ff;
    /** A loop on the crop view (screen pixels): a triangle whose bounds are 160 x 80 from (60, 200). */
    private static final float[][] TRIANGLE = {{60, 200}, {140, 200}, {220, 200}, {140, 240}, {60, 280}, {60, 240}};

    /** 200 x 160 red, a blue block from (50, 40) to (150, 120). */
    private static Bitmap picture() {
        // Leaves a blue 100 x 80 block centred on (100, 80), which the shape assertions below use
        // as their reference point.
        Bitmap b = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        b.eraseColor(RED);
        for (int x = 50; x < 150; x++) for (int y = 40; y < 120; y++) b.setPixel(x, y, BLUE);
        return b;
    }

    /** Home, create button, the picked file: the editor it opens. */
    private EditImageActivity open() throws Exception {
        // Writes the picture to a real file so the picker result Uri points at something the
        // editor can decode.
        File f = new File(Environment.getExternalStorageDirectory(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SelectionActivity home = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        home.findViewById(R.id.btn_create).performClick();
        // The create button started a picker. Answering it with RESULT_OK and the file Uri makes
        // the home screen start the editor, which is the next started activity.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        EditImageActivity e = Robolectric.buildActivity(EditImageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Runs work the editor posted while loading, so the image is in place before any
        // assertion.
        ShadowLooper.idleMainLooper();
        return e;
    }

    /** Menu button, the cropper it starts, its Crop button (crop) or back, and its result back to the editor. */
    private static void crop(EditImageActivity e, boolean crop) {
        e.findViewById(R.id.fabOpenMenu).performClick();
        // The intent is kept so the cropper's result can later be delivered against that same
        // request.
        Intent started = shadowOf(e).getNextStartedActivity();
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, started).setup().get();
        // Clicks the first Button in the cropper's view tree, which this test takes as its Crop
        // button; back cancels instead.
        if (crop) find(c.getWindow().getDecorView(), Button.class).performClick();
        else c.onBackPressed();
        // Robolectric does not route activity results by itself, so the cropper's result code and
        // intent are passed to the editor by hand.
        shadowOf(e).receiveResult(started, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static void clickRow(Activity a, int list, String label) {
        RecyclerView rv = a.findViewById(list);
        // A RecyclerView has no child rows until it is measured and laid out. A 2000 px exact
        // width and up to 300 px of height give the rows room to bind.
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 2000, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Matches the first row whose txtTool text equals the label. If no row matches, the
            // loop ends and the test fails.
            if (label.contentEquals(((TextView) rv.getChildAt(i).findViewById(R.id.txtTool)).getText())) {
                rv.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no row " + label);
    }

    private static Bitmap source(Activity e) {
        // The editor keeps its current image as a BitmapDrawable in the source view.
        return ((BitmapDrawable) ((PhotoEditorView) e.findViewById(R.id.photoEditorView)).getSource().getDrawable()).getBitmap();
    }

    /** The image added last to the given PhotoEditorView. */
    private static Bitmap added(Activity e, int editorView) {
        ViewGroup v = e.findViewById(editorView);
        // Walks the children from last to first so that the image added most recently wins.
        // Returns null if no child holds an image view.
        for (int i = v.getChildCount() - 1; i >= 0; i--) {
            ImageView iv = v.getChildAt(i).findViewById(ja.burhanrashid52.photoeditor.R.id.imgPhotoEditorImage);
            if (iv != null) return ((BitmapDrawable) iv.getDrawable()).getBitmap();
        }
        return null;
    }

    /** Down, moves, a hold past the 100 ms tap limit, up. */
    private static void trace(View v, float[][] points) throws Exception {
        // Every event shares the timestamp t; the hold is made in real time instead. The 150 ms
        // sleep and 150 ms of looper idling push past the 100 ms tap limit, so the touch counts as
        // a drawn loop.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (float[] p : points) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[0], p[1], 0));
        Thread.sleep(150);
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        // Lifting at the start point closes the loop.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, points[0][0], points[0][1], 0));
    }

    private static void okThenDone(Activity a) {
        a.findViewById(R.id.btn_ok).performClick();
        // OK opens a preview dialog; Done in the latest dialog confirms the cut.
        ShadowDialog.getLatestDialog().findViewById(R.id.btDone).performClick();
    }

    /**
     * Searches depth-first in child order and returns v itself when it already matches, or null
     * when nothing does.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean bluish(int pixel) {
        // Allows for blending near edges: the pixel counts as blue if blue is above 200, red is
        // below 60 and it is fully opaque.
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.alpha(pixel) == 255;
    }

    @Test
    public void cropperResultReplacesTheImage() throws Exception {
        EditImageActivity e = open();
        Bitmap before = source(e);
        crop(e, true);
        Bitmap after = source(e);
        // Cropping with the cropper's default frame gives a new bitmap that still has the full 200
        // x 160 size and the same colours.
        assertNotSame(before, after);
        assertEquals(200, after.getWidth());
        assertEquals(160, after.getHeight());
        assertEquals(BLUE, after.getPixel(100, 80));
        assertEquals(RED, after.getPixel(5, 5));
    }

    @Test
    public void cropperBackKeepsTheImageAndStepsIntoTheCutRow() throws Exception {
        EditImageActivity e = open();
        Bitmap before = source(e);
        crop(e, false);
        // Same instance: backing out of the cropper leaves the editor's image untouched.
        assertSame(before, source(e));
        assertFalse(e.isFinishing());
        // After backing out, the editor stays open and shows the cut row.
        assertEquals(View.VISIBLE, e.findViewById(R.id.rvConstraintToolsCut).getVisibility());
    }

    @Test
    public void cutToolWithoutCropAsksForAnImage() throws Exception {
        EditImageActivity e = open();
        clickRow(e, R.id.rvConstraintTools, "Cut");
        // Cut before any crop result only shows this toast; the cut row stays hidden.
        assertEquals("Please Select Image First", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, e.findViewById(R.id.rvConstraintToolsCut).getVisibility());
    }

    @Test
    public void circleAndSquareCutsAreTransparentOutsideTheirShape() throws Exception {
        EditImageActivity e = open();
        crop(e, true);
        clickRow(e, R.id.rvConstraintTools, "Cut");
        clickRow(e, R.id.rvConstraintToolsCut, "Circle Crop");
        Bitmap circle = added(e, R.id.photoEditorView2);
        // A circle of radius 80 about (100, 80).
        assertEquals(0, circle.getPixel(0, 0));
        // (25, 20) lies about 96 px from (100, 80), since 75² + 60² = 9225, which is beyond the
        // radius of 80, so the pixel is transparent. (22, 80) lies 78 px away, which is inside, so
        // it stays red.
        assertEquals(0, circle.getPixel(25, 20));
        assertEquals(RED, circle.getPixel(22, 80));
        assertEquals(BLUE, circle.getPixel(100, 80));

        crop(e, true);
        clickRow(e, R.id.rvConstraintTools, "Cut");
        clickRow(e, R.id.rvConstraintToolsCut, "Square Crop");
        Bitmap square = added(e, R.id.photoEditorView2);
        // A 160 x 160 square from x = 20.
        assertEquals(0, square.getPixel(10, 80));
        assertEquals(RED, square.getPixel(25, 2));
        assertEquals(RED, square.getPixel(175, 157));
    }

    @Test
    public void freehandLoopPutsJustTheTracedRegionInTheCutEditor() throws Exception {
        EditImageActivity e = open();
        crop(e, true);
        clickRow(e, R.id.rvConstraintTools, "Cut");
        clickRow(e, R.id.rvConstraintToolsCut, "Free Hand Crop");
        assertEquals(View.VISIBLE, e.findViewById(R.id.rl_freeHandCrop).getVisibility());
        trace(e.findViewById(R.id.im_crop_image_view), TRIANGLE);
        okThenDone(e);
        Bitmap cut = added(e, R.id.photoEditorView2);
        // The cut is sized to the loop's bounds, 160 x 80, not to the whole image.
        assertEquals(160, cut.getWidth());
        assertEquals(80, cut.getHeight());
        assertTrue(bluish(cut.getPixel(40, 20)));
        // (150, 75) in the cut is screen point (210, 275), near the triangle's bottom-right corner
        // and well outside its slanted edge, so it is transparent.
        assertEquals(0, cut.getPixel(150, 75));
        // Confirming the cut hides the freehand screen again.
        assertEquals(View.GONE, e.findViewById(R.id.rl_freeHandCrop).getVisibility());
    }

    @Test
    public void freehandResetTakesANewLoopAndTheBarsRestyleTheOutline() throws Exception {
        EditImageActivity e = open();
        crop(e, true);
        clickRow(e, R.id.rvConstraintTools, "Cut");
        clickRow(e, R.id.rvConstraintToolsCut, "Free Hand Crop");
        View view = e.findViewById(R.id.im_crop_image_view);
        // The first loop is a rectangle 150 px wide. After reset hides its button, the triangle
        // drawn below replaces it.
        trace(view, new float[][]{{100, 190}, {250, 190}, {250, 280}, {100, 280}});
        e.findViewById(R.id.ivReset).performClick();
        assertEquals(View.GONE, e.findViewById(R.id.ivReset).getVisibility());
        trace(view, TRIANGLE);

        // A 60 px outline, then black from the slider's left end.
        SeekBar stroke = e.findViewById(R.id.seekbar);
        stroke.setProgress(60);
        // Setting the progress from code is not enough here: the listener's onStopTrackingTouch is
        // called by hand, because that is the callback the screen reacts to.
        shadowOf(stroke).getOnSeekBarChangeListener().onStopTrackingTouch(stroke);
        View slider = e.findViewById(R.id.colorSlider);
        long t = SystemClock.uptimeMillis();
        // A touch at the slider's left end picks black as the outline colour.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5, 0));

        e.findViewById(R.id.btn_ok).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.image)).getDrawable()).getBitmap();
        // A width of 160, not 150, shows the preview used the new triangle rather than the reset
        // rectangle.
        assertEquals(160, shown.getWidth());
        assertEquals(0xff000000, shown.getPixel(80, 20));
        preview.findViewById(R.id.btDone).performClick();
        // The editor receives an image 80 high, the triangle's bounding height.
        assertEquals(80, added(e, R.id.photoEditorView2).getHeight());
    }

    @Test
    public void autoCropTogglesTheDetectedObject() throws Exception {
        EditImageActivity e = open();
        crop(e, true);
        clickRow(e, R.id.rvConstraintTools, "Tools");
        clickRow(e, R.id.rvFilterView, "Auto Crop");
        // The first Auto Crop makes the source the detected object: the red corner turns
        // transparent and the blue block is kept. A second click of the same row brings the red
        // corner back.
        Bitmap object = source(e);
        assertEquals(0, object.getPixel(5, 5));
        assertEquals(BLUE, object.getPixel(100, 80));
        clickRow(e, R.id.rvFilterView, "Auto Crop");
        assertEquals(RED, source(e).getPixel(5, 5));
    }

    @Test
    public void blurResultShowsTheImageBlurred() throws Exception {
        EditImageActivity e = open();
        // A 40 x 40 image, black on the left half and white on the right, so blurring shows up as
        // a grey band at x = 20.
        Bitmap halves = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.BLACK);
        for (int x = 20; x < 40; x++) for (int y = 0; y < 40; y++) halves.setPixel(x, y, Color.WHITE);
        // Delivers the bitmap in the "data" extra under request code 1212, as this test passes it.
        e.onActivityResult(1212, Activity.RESULT_OK, new Intent().putExtra("data", halves));
        Bitmap shown = source(e);
        assertEquals(Color.BLACK, shown.getPixel(0, 20));
        assertEquals(Color.WHITE, shown.getPixel(39, 20));
        // The edge pixel must be a blend, with a red channel strictly between 100 and 160, while
        // the outer columns keep their pure colours.
        int edge = Color.red(shown.getPixel(20, 20));
        assertTrue(edge > 100 && edge < 160);
    }

    // The freehand crop screen, started with the image's bytes.

    private static CropActivity cropScreen(boolean onlyCrop) {
        // The picture goes in as PNG bytes under "BitmapImage". With onlyCrop true the screen
        // returns a result; with false it starts the editor itself, and sent() reads it that way.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture().compress(Bitmap.CompressFormat.PNG, 100, bytes);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("BitmapImage", bytes.toByteArray()).putExtra("onlyCrop", onlyCrop);
        return Robolectric.buildActivity(CropActivity.class, i).setup().get();
    }

    /** Waits (bounded) for the screen's writer thread to send the image; the image it sent. */
    private static Bitmap sent(CropActivity c, boolean result) throws Exception {
        Intent sent = null;
        // Polls up to 100 times, 50 ms apart (about 5 s), because the image is written on another
        // thread. It peeks at the started activity without consuming it.
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            sent = result ? shadowOf(c).getResultIntent() : shadowOf(c).peekNextStartedActivity();
        }
        Thread.sleep(50);
        assertTrue(c.isFinishing());
        assertEquals(EditImageActivity.class.getName(), sent.getComponent().getClassName());
        // The sent image is read back from the path in the image_uri extra.
        return BitmapFactory.decodeFile(Uri.parse(sent.getStringExtra("image_uri")).getPath());
    }

    @Test
    public void cropScreenDoneSavesTheCutoutAndOpensTheEditorWithIt() throws Exception {
        CropActivity c = cropScreen(false);
        trace(c.findViewById(R.id.im_crop_image_view), TRIANGLE);
        okThenDone(c);
        Bitmap cut = sent(c, false);
        assertEquals(160, cut.getWidth());
        assertEquals(80, cut.getHeight());
        assertEquals(0, cut.getPixel(150, 75));
        // One Done leaves exactly one saved file in the myCutout folder.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "myCutout").listFiles().length);
    }

    @Test
    public void cropScreenOkBeforeALoopReturnsTheWholeImageToTheEditor() throws Exception {
        CropActivity c = cropScreen(true);
        c.findViewById(R.id.btn_ok).performClick();
        // With no loop drawn, the whole image comes back. Its width is 950, not the picture's 200.
        assertEquals(950, sent(c, true).getWidth());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        EditImageActivity e = open();
        // Feeds the screen's result to a fresh editor under request code 1122. The image lands in
        // the main PhotoEditorView with a height of 1250.
        e.onActivityResult(1122, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        assertEquals(1250, added(e, R.id.photoEditorView).getHeight());
    }

    @Test
    public void cropScreenHoldThatEnclosesNothingCutsNothingWhenTheStrokeBarMoves() throws Exception {
        CropActivity c = cropScreen(true);
        // A hold at a single point encloses no area, so moving the stroke bar afterwards cuts
        // nothing and the full 950-wide image is returned.
        trace(c.findViewById(R.id.im_crop_image_view), new float[][]{{100, 200}});
        SeekBar stroke = c.findViewById(R.id.seekbar);
        shadowOf(stroke).getOnSeekBarChangeListener().onStopTrackingTouch(stroke);
        c.findViewById(R.id.btn_ok).performClick();
        assertEquals(950, sent(c, true).getWidth());
    }

    @Test
    public void cropScreenResetClearsTheLoop() throws Exception {
        CropActivity c = cropScreen(true);
        trace(c.findViewById(R.id.im_crop_image_view), TRIANGLE);
        // Reset drops the traced loop, so OK returns the uncut image, 1250 high.
        c.findViewById(R.id.ivReset).performClick();
        c.findViewById(R.id.btn_ok).performClick();
        assertEquals(1250, sent(c, true).getHeight());
    }
}
