/*
 * Covers what the editor does with its result: saving stickers into mySticker and cutouts into
 * myCutout under external storage, raising the ad count unless premium, asking for storage,
 * returning a path when opened from a pack, sharing to WhatsApp, and the exit, premium and intro
 * dialogs. Each test reaches the editor as a user would, through home's create button and a picked
 * 200x160 red PNG with one emoji already added. Cutout tests also go through the real cropper and
 * then the cut row. Saves finish off the main thread, so tests poll the folder or the screen with
 * bounded sleeps instead of checking once.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.torvoria.io.newstickerstudio.makestickers.R;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.AppHelper;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.SelectionActivity;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.ShowStickersActivity;
import com.torvoria.io.newstickerstudio.makestickers.helper.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Save, cutout save, from a pack, share, exit, premium and intro of the editor. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    /**
     * The one permission these tests grant or deny.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application app;
    /**
     * Set by open() so the collection test can go back to the same home screen.
     */
    private SelectionActivity home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Preferences outlive a test in the shared application, so premium starts false and the ad
        // count 0; storage is granted unless a test denies it.
        AppPreferences.getInstance(app).putBoolean(AppHelper.premiumKey, false);
        AppPreferences.getInstance(app).putInt(AppHelper.countKey, 0);
        shadowOf(app).grantPermissions(STORAGE);
    }

    /** Home, create button, a picked 200 x 160 red PNG: the editor it opens, with an emoji added. */
    private EditImageActivity open() throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "pic.png");
        Bitmap b = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        // Opaque red everywhere, so a saved pixel of 0xffff0000 is known to come from this image.
        b.eraseColor(0xffff0000);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        home = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        home.findViewById(R.id.btn_create).performClick();
        // receiveResult needs the intent home started, and the data uri is the picked file.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        EditImageActivity e = Robolectric.buildActivity(EditImageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Gives the editor an addition; with nothing added, back leaves without the exit dialog,
        // as the last back test shows.
        e.onEmojiSelected("\uD83D\uDE00");
        ShadowLooper.idleMainLooper();
        return e;
    }

    /** Menu button, the cropper's Crop button, its result back to the editor. */
    private static void crop(EditImageActivity e) {
        e.findViewById(R.id.fabOpenMenu).performClick();
        Intent started = shadowOf(e).getNextStartedActivity();
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, started).setup().get();
        // Clicks the Button that CutToolsTest.find returns from the cropper's window, then hands
        // the cropper's own result code and intent back to the editor.
        CutToolsTest.find(c.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(e).receiveResult(started, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The cropper, then Cut and the given entry of the cut row. */
    private static void cut(EditImageActivity e, String shape) {
        crop(e);
        // Cut must be chosen from the main row before the cut row offers the shapes.
        clickRow(e, R.id.rvConstraintTools, "Cut");
        clickRow(e, R.id.rvConstraintToolsCut, shape);
    }

    private static void clickRow(Activity a, int list, String label) {
        RecyclerView rv = a.findViewById(list);
        // Measured exactly 2000 wide so that every item gets laid out as a child, since
        // RecyclerView only creates children for what fits.
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 2000, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Matches on the txtTool label, so it does not depend on positions, and every matching
            // child is clicked.
            if (label.contentEquals(((TextView) rv.getChildAt(i).findViewById(R.id.txtTool)).getText())) rv.getChildAt(i).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    private static void done(EditImageActivity e) {
        shadowOf(e).clickMenuItem(R.id.action_done); // the toolbar's done action
    }

    /** Waits (bounded) for the folder to hold `count` written files: PhotoEditor saves on coroutines. */
    private static File[] saved(String folder, int count) throws Exception {
        File[] files = null;
        // Up to 100 rounds of 50 ms, about five seconds; stops once the folder holds count files
        // and the one at index count-1 is non-empty, so a file still being written is not taken as
        // finished.
        for (int i = 0; i < 100 && (files == null || files.length < count || files[count - 1].length() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
        }
        assertEquals(count, files.length);
        return files;
    }

    /** Waits (bounded) for the screen to show the text: a save is reported once its file is written. */
    private static void shows(Activity a, String text) throws Exception {
        // The same bound as saved(), applied to the joined texts of the whole window.
        for (int i = 0; i < 100 && !texts(a.getWindow().getDecorView()).contains(text); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(texts(a.getWindow().getDecorView()).contains(text));
    }

    private static String texts(View v) {
        // Depth first, each TextView's text followed by a bar, so contains() finds a message
        // anywhere in the tree.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private static void press(Dialog d, int button) {
        ((AlertDialog) d).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void doneSavesThePngCountsTowardAnAdAndTheCollectionListsIt() throws Exception {
        EditImageActivity e = open();
        done(e);
        shows(e, "Image Saved Successfully");
        File png = saved("mySticker", 1)[0];
        assertTrue(png.getName().endsWith(".png"));
        // hasAlpha shows the sticker was written with an alpha channel.
        assertTrue(BitmapFactory.decodeFile(png.getPath()).hasAlpha());
        assertEquals(1, AppPreferences.getInstance(app).getInt(AppHelper.countKey, -1));
        Thread.sleep(5);
        done(e);
        saved("mySticker", 2);
        assertEquals(2, AppPreferences.getInstance(app).getInt(AppHelper.countKey, -1));
        // With premium on, a third save still writes a file but leaves the count at 2.
        AppPreferences.getInstance(app).putBoolean(AppHelper.premiumKey, true);
        Thread.sleep(5);
        done(e);
        saved("mySticker", 3);
        assertEquals(2, AppPreferences.getInstance(app).getInt(AppHelper.countKey, -1));

        // The collection lists all three saved PNGs.
        home.findViewById(R.id.btn_collection).performClick();
        ShowStickersActivity list = Robolectric.buildActivity(ShowStickersActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.rvSavedItems)).getAdapter().getItemCount());
    }

    @Test
    public void withoutStorageNothingIsSavedItIsAskedForAndAGrantSaves() throws Exception {
        shadowOf(app).denyPermissions(STORAGE);
        EditImageActivity e = open();
        done(e);
        ShadowLooper.idleMainLooper();
        // listFiles returns null because the mySticker folder was never created.
        assertNull(new File(Environment.getExternalStorageDirectory(), "mySticker").listFiles());
        // The editor asks for storage with request code 52, so the results below are sent with
        // that code.
        assertEquals(52, shadowOf(e).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{STORAGE}, shadowOf(e).getLastRequestedPermission().requestedPermissions);
        // A denial writes nothing; only the granted result goes on to save.
        e.onRequestPermissionsResult(52, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertNull(new File(Environment.getExternalStorageDirectory(), "mySticker").listFiles());
        shadowOf(app).grantPermissions(STORAGE);
        e.onRequestPermissionsResult(52, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        saved("mySticker", 1);
    }

    @Test
    public void aCutoutIsSavedIntoMyCutoutByDoneOrBack() throws Exception {
        EditImageActivity e = open();
        cut(e, "Circle Crop");
        done(e);
        shows(e, "Cutout Saved Successfully");
        saved("myCutout", 1);
        cut(e, "Square Crop");
        Thread.sleep(5);
        // Back with a cutout showing saves it too and keeps the editor open; neither cutout lands
        // in mySticker.
        e.onBackPressed();
        saved("myCutout", 2);
        assertFalse(e.isFinishing());
        assertNull(new File(Environment.getExternalStorageDirectory(), "mySticker").listFiles());
    }

    @Test
    public void aCutStandsInTheImageSoTheStickerHoldsItUnderWhatIsAddedAfter() throws Exception {
        EditImageActivity e = open();
        // The circle cut becomes the base image, so the later sticker is the circle rather than
        // the 200x160 rectangle.
        cut(e, "Circle Crop");
        done(e);
        shows(e, "Cutout Saved Successfully");
        e.onEmojiSelected("\uD83D\uDE00");
        done(e);
        shows(e, "Image Saved Successfully");
        Bitmap sticker = BitmapFactory.decodeFile(saved("mySticker", 1)[0].getPath());
        // The circle of diameter 160, transparent at its corners, with the emoji in its middle.
        assertEquals(159, sticker.getWidth());
        // (2,2) lies outside the circle and is transparent, (5,80) near its left edge is still the
        // red image, and the middle is covered by the emoji.
        assertEquals(0, sticker.getPixel(2, 2));
        assertEquals(0xffff0000, sticker.getPixel(5, 80));
        assertNotEquals(0xffff0000, sticker.getPixel(80, 80));
    }

    @Test
    public void backOrCrossOnTheFreehandScreenSavesACutoutWithoutACrash() throws Exception {
        EditImageActivity e = open();
        // Free-hand cut: back and the cross each end it with a saved cutout.
        cut(e, "Free Hand Crop");
        e.onBackPressed();
        saved("myCutout", 1);
        clickRow(e, R.id.rvConstraintToolsCut, "Free Hand Crop");
        Thread.sleep(5);
        e.findViewById(R.id.cross).performClick();
        saved("myCutout", 2);
        shows(e, "Cutout Saved Successfully");
    }

    @Test
    public void fromAPackTheSaveReturnsItsPathAndCloses() throws Exception {
        // As the pack screen's add action sends it.
        Intent fromPack = new Intent(app, EditImageActivity.class).putExtra("from_pack", true);
        // Built straight from the pack's intent with no picked image; the Create Sticker button is
        // hidden in this mode.
        EditImageActivity e = Robolectric.buildActivity(EditImageActivity.class, fromPack).setup().get();
        assertEquals(View.GONE, e.findViewById(R.id.btnCreateSticker).getVisibility());
        e.onEmojiSelected("\uD83D\uDE00");
        done(e);
        File png = saved("mySticker", 1)[0];
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        // The result carries the saved file's absolute path under edit_image_path, and the editor
        // then finishes.
        assertEquals(png.getAbsolutePath(), shadowOf(e).getResultIntent().getStringExtra("edit_image_path"));
        assertTrue(e.isFinishing());
    }

    @Test
    public void shareSendsASnapshotToWhatsAppOrSaysItCannot() throws Exception {
        EditImageActivity e = open();
        e.findViewById(R.id.fabShare).performClick();
        Intent sent = shadowOf(e).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Share targets the WhatsApp package, with the snapshot passed as EXTRA_STREAM.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("image/*", sent.getType());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // With this on, Robolectric only starts activities that resolve, and nothing here resolves
        // the WhatsApp intent, so the next send fails and the editor toasts its error.
        shadowOf(app).checkActivities(true);
        e.findViewById(R.id.btnCreateSticker).performClick();
        assertEquals("Error Sending to Whatsapp", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitDialogNoStaysSaveSavesYesLeaves() throws Exception {
        EditImageActivity e = open();
        e.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("Do you want to exit without saving image?"));
        // No dismisses the dialog and stays; later, through imgClose, Save writes the sticker and
        // the neutral button finishes.
        press(d, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
        assertFalse(e.isFinishing());
        closeAndPress(e, AlertDialog.BUTTON_POSITIVE);
        saved("mySticker", 1);
        e.onEmojiSelected("\uD83D\uDE00");
        closeAndPress(e, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(e.isFinishing());
    }

    private static void closeAndPress(EditImageActivity e, int button) {
        e.findViewById(R.id.imgClose).performClick();
        press(ShadowDialog.getLatestDialog(), button);
    }

    @Test
    public void withNothingAddedBackStepsOutOfTheCutRowThenLeaves() throws Exception {
        Intent plain = new Intent(app, EditImageActivity.class);
        // No picked image and nothing added, so back never shows the exit dialog here.
        EditImageActivity e = Robolectric.buildActivity(EditImageActivity.class, plain).setup().get();
        crop(e);
        clickRow(e, R.id.rvConstraintTools, "Cut");
        assertEquals(View.VISIBLE, e.findViewById(R.id.rvConstraintToolsCut).getVisibility());
        // The first back only leaves the cut row; the second one finishes.
        e.onBackPressed();
        assertEquals(View.GONE, e.findViewById(R.id.rvConstraintToolsCut).getVisibility());
        assertEquals(View.VISIBLE, e.findViewById(R.id.rvConstraintTools).getVisibility());
        assertFalse(e.isFinishing());
        e.onBackPressed();
        assertTrue(e.isFinishing());
    }

    @Test
    public void premiumDialogBuysNothingWithoutAStoreAndCloseHidesItForLaterCrops() throws Exception {
        EditImageActivity e = open();
        crop(e);
        // Cropping shows the premium dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        // With no billing store in the test, buying starts nothing, premium stays false and the ad
        // view stays visible.
        d.findViewById(R.id.getPremiumBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(e).getNextStartedActivity());
        assertFalse(AppPreferences.getInstance(app).getBoolean(AppHelper.premiumKey, false));
        assertEquals(View.VISIBLE, e.findViewById(R.id.ll_adView).getVisibility());
        d.findViewById(R.id.imgviewClose).performClick();
        assertFalse(d.isShowing());
        crop(e);
        // The later crop gives back the same dialog object rather than building a new one.
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void introPromptPointsAtTheMenuButtonOnceAndCropInfoShowsItsPicture() throws Exception {
        EditImageActivity e = open();
        // The first open shows the prompt on the menu button; the second open, under the same
        // preferences, shows none.
        MaterialTapTargetPrompt.PromptView prompt = CutToolsTest.find(e.getWindow().getDecorView(), MaterialTapTargetPrompt.PromptView.class);
        assertSame(e.findViewById(R.id.fabOpenMenu), prompt.getPromptOptions().getTargetView());
        assertEquals("Select your Image", prompt.getPromptOptions().getPrimaryText().toString());
        e = open();
        assertNull(CutToolsTest.find(e.getWindow().getDecorView(), MaterialTapTargetPrompt.PromptView.class));

        cut(e, "Free Hand Crop");
        e.findViewById(R.id.infoButton).performClick();
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        // Info on the free-hand screen shows a dialog whose gifimage has a drawable, and Got it
        // closes it.
        assertNotNull(((ImageView) d.findViewById(R.id.gifimage)).getDrawable());
        d.findViewById(R.id.btnGotit).performClick();
        assertFalse(d.isShowing());
    }
}
