/*
 * Drives the sticker editor's tools under Robolectric, always reaching the editor the way a user
 * does: home's create button, a picker result carrying a file uri, then the editor built from the
 * intent home starts. A small PNG with one blue corner pixel is the picked image, so flips and
 * rotation can be read from where that pixel ends up. Taps go through the tool rows, the bottom
 * sheet or dialog fragment currently shown, and its grids. Results are read back as real pixels,
 * the views stacked on the image, or stored preferences. Each step idles the main looper so that
 * posted work has run before anything is asserted.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.torvoria.io.newstickerstudio.makestickers.R;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.AppHelper;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.SelectionActivity;
import com.torvoria.io.newstickerstudio.makestickers.helper.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ja.burhanrashid52.photoeditor.DrawingView;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor tools, each started from home's create button with a picked image. */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

    /**
     * Lock overlays of font packs two to six, in pack order; pack one has no entry, and every
     * listed frame is expected VISIBLE until its own pack is unlocked.
     */
    private static final int[] FRAMES = {R.id.frPackTwo, R.id.frPackThree, R.id.frPackFour, R.id.frPackFive, R.id.frPackSix};
    /**
     * The six font pack layouts, indexed to match the font tab meant to show them, so PACKS[t] is
     * the one layout that should be visible on tab t.
     */
    private static final int[] PACKS = {R.id.ll_pack1, R.id.ll_pack2, R.id.ll_pack3, R.id.ll_pack4, R.id.ll_pack5, R.id.ll_pack6};

    @Before
    public void setUp() {
        // These statics live beyond a single test, so they are reset here; otherwise a flag,
        // typeface or styler set by an earlier test would carry into the next.
        AppHelper.flagOne = AppHelper.flagTwo = AppHelper.flagThree = AppHelper.flagFour = AppHelper.flagFive = false;
        AddTextDialog.currentTypeface = null;
        AddTextDialog.textStyler = null;
    }

    /** Home, create, the picker answers with uri, and the editor opens with the intent home sends. */
    private static EditImageActivity open(String uri) {
        // setup() runs create, start and resume; idling afterwards lets anything home posted
        // during those run before the button is clicked.
        SelectionActivity home = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.btn_create).performClick();
        // The create button starts the picker for a result, and that picker's intent is needed to
        // route the fake answer back to home.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        // Home reacts to the picked uri by starting the editor, so the next started activity is
        // the editor intent that carries the uri.
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** A 40x20 red PNG with one blue pixel at (0,0), as a file uri. */
    private static String image() throws Exception {
        // The lone blue pixel at (0,0) marks a corner: a horizontal flip moves it to (39,0), a
        // vertical flip then to (39,19), and a clockwise quarter turn of the 40x20 image sends
        // (39,19) to (0,39) in a 20x40 one, which the tool row test checks.
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        b.setPixel(0, 0, Color.BLUE);
        File f = new File(Environment.getExternalStorageDirectory(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the decoded pixels equal Color.RED and Color.BLUE exactly.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f).toString();
    }

    /** Taps the item at pos of a tool row. */
    private static void tool(Activity a, int row, int pos) {
        RecyclerView r = a.findViewById(row);
        // findViewHolderForAdapterPosition gives null for a position with no laid-out holder, so
        // the row is scrolled and the looper idled before the lookup.
        r.scrollToPosition(pos);
        ShadowLooper.idleMainLooper();
        r.findViewHolderForAdapterPosition(pos).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The dialog of the sheet or dialog fragment now showing, or null. */
    private static Dialog sheet(EditImageActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // A dismissed fragment is removed from the manager, so a null result is how tests tell
            // that a pick closed the sheet; only the first added DialogFragment is returned.
            if (f instanceof DialogFragment && f.isAdded()) return ((DialogFragment) f).getDialog();
        }
        return null;
    }

    /**
     * Taps the cell at pos of a grid inside dialog d; the cell must already be laid out, or the
     * lookup returns null.
     */
    private static void tap(Dialog d, int grid, int pos) {
        ((RecyclerView) d.findViewById(grid)).findViewHolderForAdapterPosition(pos).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The views PhotoEditor added on the image (its first three children are its own, the fourth the cut editor). */
    private static List<View> added(EditImageActivity a) {
        PhotoEditorView view = a.findViewById(R.id.photoEditorView);
        List<View> views = new ArrayList<>();
        // Starts at index 4 because 0 to 3 are the editor's own layers (child 2 is the DrawingView
        // the brush test reads); the rest keep the order they were added in, which undo and redo
        // change.
        for (int i = 4; i < view.getChildCount(); i++) views.add(view.getChildAt(i));
        return views;
    }

    private static Bitmap addedImage(View added) {
        // Stickers, frames and decorations put their bitmap in imgPhotoEditorImage; the cast needs
        // that drawable to be a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) added.findViewById(R.id.imgPhotoEditorImage)).getDrawable()).getBitmap();
    }

    private static Bitmap source(EditImageActivity a) {
        // The bitmap behind the editor's source view, which is the base image that flips and
        // rotation replace.
        return ((BitmapDrawable) ((PhotoEditorView) a.findViewById(R.id.photoEditorView)).getSource().getDrawable()).getBitmap();
    }

    private static int pixel(View v, int x, int y) {
        // Draws the view into a fresh bitmap of the view's own size, so the pixel includes colour
        // filters and strokes as drawn; x and y are view coordinates.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    /** A finger's tap on the middle of the view, as the window hands it on. */
    private static void touch(Activity a, int id) {
        View v = a.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates dispatched from the decor view go through hit testing, so a view
        // lying over the target would take the tap, unlike performClick.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * A horizontal drag at height y from x 20 to 300 in steps of 10, sent straight to the view; x
     * 160 falls in the middle of the stroke.
     */
    private static void stroke(View v, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int x = 30; x <= 300; x += 10) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Touches a colour wheel at its top (dy -1: hue 90) or left (dx -1: hue 180) rim. */
    private static void pick(View wheel, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        // The point lies a whole view size off centre, half beyond the edge: a 200-wide wheel with
        // dx -1 is touched at x 100 - 200 = -100. Only ACTION_DOWN is sent.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                wheel.getWidth() / 2f + dx * wheel.getWidth(), wheel.getHeight() / 2f + dy * wheel.getHeight(), 0));
    }

    // The picked image's own pixels show in the editor, over the empty placeholder frame.
    @Test
    public void openShowsPickedImage() throws Exception {
        // The 40x20 size and both corner colours show the picked uri itself was decoded, not some
        // other bitmap.
        EditImageActivity a = open(image());
        Bitmap shown = source(a);
        assertEquals(40, shown.getWidth());
        assertEquals(20, shown.getHeight());
        assertEquals(Color.BLUE, shown.getPixel(0, 0));
        assertEquals(Color.RED, shown.getPixel(39, 19));
        // The placeholder frame hides once an image loads; the empty-uri case below checks that it
        // stays VISIBLE.
        assertEquals(View.GONE, a.findViewById(R.id.iv_frameLayout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.photoEditorView).getVisibility());
    }

    // An empty image_uri, one whose file is gone, or a file that is not an image leaves the
    // editor empty without a throw, and the tools that work on the image (flip, rotate) then do
    // nothing rather than throw.
    @Test
    public void emptyMissingOrNonImageLeavesEditorEmpty() throws Exception {
        // A real file with text content, so the third uri exists yet cannot be decoded as an
        // image.
        File text = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        // In turn: an empty string, a file that was never written, and the text file.
        for (String uri : new String[]{"", Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.png")).toString(),
                Uri.fromFile(text).toString()}) {
            EditImageActivity a = open(uri);
            assertNull(a.currentBitmap);
            assertTrue(added(a).isEmpty());
            // Position 6 is Tools, which brings in rvFilterView; its positions 2 to 4 are the two
            // flips and rotate.
            tool(a, R.id.rvConstraintTools, 6);
            for (int pos = 2; pos <= 4; pos++) tool(a, R.id.rvFilterView, pos);
            // Still null after those tools ran, so none of them made an image out of nothing.
            assertNull(a.currentBitmap);
        }
        EditImageActivity a = open("");
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_frameLayout).getVisibility());
        // Position 0 of the main row needs an image; with none it only shows this toast.
        tool(a, R.id.rvConstraintTools, 0);
        assertEquals("Please Select Image First", ShadowToast.getTextOfLatestToast());
    }

    // Emoji opens the emoji sheet; a tap adds that emoji and closes the sheet; it opens again.
    @Test
    public void emojiToolAddsTappedEmojiAndClosesSheet() throws Exception {
        EditImageActivity a = open(image());
        tool(a, R.id.rvConstraintTools, 1);
        Dialog d = sheet(a);
        RecyclerView grid = d.findViewById(R.id.rvEmoji);
        // The label is read before tapping so it can be matched against the text that lands on the
        // image.
        String emoji = ((TextView) grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txtEmoji)).getText().toString();
        assertEquals(a.getResources().getStringArray(R.array.photo_editor_emoji)[2], emoji);
        tap(d, R.id.rvEmoji, 2);
        assertNull(sheet(a));
        List<View> added = added(a);
        assertEquals(1, added.size());
        assertEquals(emoji, ((TextView) added.get(0).findViewById(R.id.tvPhotoEditorText)).getText().toString());
        // A second opening shows the sheet still works after closing, and the new emoji is added
        // after the first one.
        tool(a, R.id.rvConstraintTools, 1);
        tap(sheet(a), R.id.rvEmoji, 5);
        assertEquals(a.getResources().getStringArray(R.array.photo_editor_emoji)[5],
                ((TextView) added(a).get(1).findViewById(R.id.tvPhotoEditorText)).getText().toString());
    }

    // Sticker opens the seven-tab sheet; each tab shows its own grid only; a tap adds that sticker.
    @Test
    public void stickerTabsShowOneGridAndTapAddsSticker() throws Exception {
        EditImageActivity a = open(image());
        tool(a, R.id.rvConstraintTools, 2);
        Dialog d = sheet(a);
        TabLayout tabs = d.findViewById(R.id.tablayoutSticker);
        assertEquals(7, tabs.getTabCount());
        int[] grids = {R.id.rvEmoji, R.id.rvEmojione, R.id.rvEmojitwo, R.id.rvEmojithree, R.id.rvEmojifour, R.id.rvEmojifive, R.id.rvEmojisix};
        // Tabs are visited out of order, so each check depends only on the tab just selected, not
        // on what the previous tab left visible.
        for (int t : new int[]{6, 3, 0, 5, 1, 4, 2}) {
            tabs.getTabAt(t).select();
            for (int g = 0; g < grids.length; g++) {
                assertEquals("tab " + t + " grid " + g, g == t ? View.VISIBLE : View.GONE, d.findViewById(grids[g]).getVisibility());
            }
        }
        tabs.getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        tap(d, R.id.rvEmojithree, 0);
        assertNull(sheet(a));
        List<View> added = added(a);
        assertEquals(1, added.size());
        // Tab 3's first cell should add drawable n01; sameAs compares size, config and every
        // pixel.
        Bitmap expected = BitmapFactory.decodeResource(a.getResources(), R.drawable.n01);
        assertTrue(addedImage(added.get(0)).sameAs(expected));
    }

    // Frames and Decoration each open their own grid; a tap adds the picked image.
    @Test
    public void framesAndDecorationsAddPickedImage() throws Exception {
        EditImageActivity a = open(image());
        tool(a, R.id.rvConstraintTools, 3);
        // Position 3 opens frames and 4 decorations; both sheets use rvGrid, and each must close
        // after its tap.
        tap(sheet(a), R.id.rvGrid, 1);
        assertNull(sheet(a));
        tool(a, R.id.rvConstraintTools, 4);
        tap(sheet(a), R.id.rvGrid, 0);
        assertNull(sheet(a));
        List<View> added = added(a);
        assertEquals(2, added.size());
        // The frame comes first and the decoration second, in the order they were added.
        assertTrue(addedImage(added.get(0)).sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.frame_02)));
        assertTrue(addedImage(added.get(1)).sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.decor_01)));
    }

    // Done with text adds it in the font picked from an unlocked pack, the picked colour and shadow;
    // pack two unlocks at once on the ad path (no interstitial loaded) and the ad count rises.
    @Test
    public void doneAddsTextInChosenFontColourAndShadow() throws Exception {
        EditImageActivity editor = open(image());
        tool(editor, R.id.rvConstraintTools, 5);
        Dialog d = sheet(editor);
        TabLayout tabs = d.findViewById(R.id.simpleTabLayout);
        assertEquals("Font", tabs.getTabAt(0).getText());
        assertEquals("Color", tabs.getTabAt(1).getText());
        assertEquals("Shadow", tabs.getTabAt(2).getText());
        TabLayout fonts = d.findViewById(R.id.tablayoutFonts);
        assertEquals(6, fonts.getTabCount());
        // The same shuffled visit as the sticker tabs, this time over the six pack layouts.
        for (int t : new int[]{5, 2, 0, 4, 3, 1}) {
            fonts.getTabAt(t).select();
            for (int p = 0; p < PACKS.length; p++) {
                assertEquals("tab " + t + " pack " + p, p == t ? View.VISIBLE : View.GONE, d.findViewById(PACKS[p]).getVisibility());
            }
        }
        // Before any unlock, each of packs two to six is covered by its lock frame.
        for (int frame : FRAMES) assertEquals(View.VISIBLE, d.findViewById(frame).getVisibility());

        // Only pack two's frame hides, and the count stored under countKey goes from 0 to 1.
        d.findViewById(R.id.btnPacktwo).performClick();
        assertEquals(View.GONE, d.findViewById(R.id.frPackTwo).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.frPackThree).getVisibility());
        assertEquals(1, AppPreferences.getInstance(editor).getInt(AppHelper.countKey, 0));
        ShadowLooper.idleMainLooper();
        // Font 3 of pack two; its view's own typeface is kept so the added text can be checked for
        // that very object.
        TextView font = ((RecyclerView) d.findViewById(R.id.rvFontspacktwo)).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvFontTwo);
        font.performClick();
        Typeface chosen = font.getTypeface();

        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, d.findViewById(R.id.add_text_color_picker_relative_layout).getVisibility());
        // Touched beyond the top rim, which should set the text colour to hue 90 at full
        // saturation and value.
        pick(d.findViewById(R.id.color_picker_view), 0, -1);
        tabs.getTabAt(2).select();
        ((SeekBar) d.findViewById(R.id.seekbar_intensity)).setProgress(5);
        ((SeekBar) d.findViewById(R.id.seekbar_anglex)).setProgress(3);
        ((SeekBar) d.findViewById(R.id.seekbar_angley)).setProgress(4);
        // Opens the shadow colour dialog, whose wheel is color_picker_view_dialog; the left rim
        // gives hue 180, and HSV (180, 1, 1) is Color.CYAN.
        d.findViewById(R.id.btn_selectColor).performClick();
        ShadowLooper.idleMainLooper();
        pick(d.findViewById(R.id.color_picker_view_dialog), -1, 0);
        d.findViewById(R.id.btn_selectApplyColorShadow).performClick();
        // Applying the shadow colour returns to the shadow tab instead of leaving it.
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_tabShadow).getVisibility());
        ((EditText) d.findViewById(R.id.add_text_edit_text)).setText("Hello");
        d.findViewById(R.id.add_text_done_tv).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(sheet(editor));
        List<View> added = added(editor);
        assertEquals(1, added.size());
        TextView text = added.get(0).findViewById(R.id.tvPhotoEditorText);
        assertEquals("Hello", text.getText().toString());
        assertSame(chosen, text.getTypeface());
        // The seek bar values arrive unscaled: radius 5, dx 3, dy 4.
        assertEquals(Color.HSVToColor(new float[]{90f, 1f, 1f}), text.getCurrentTextColor());
        assertEquals(5f, text.getShadowRadius(), 0f);
        assertEquals(3f, text.getShadowDx(), 0f);
        assertEquals(4f, text.getShadowDy(), 0f);
        assertEquals(Color.CYAN, text.getShadowColor());
    }

    // Done with the field empty adds nothing and closes; an unlocked pack stays unlocked in the
    // next dialog while the others stay locked.
    @Test
    public void emptyDoneAddsNothingAndUnlockLasts() throws Exception {
        EditImageActivity editor = open(image());
        tool(editor, R.id.rvConstraintTools, 5);
        Dialog d = sheet(editor);
        // Pack five is unlocked, then Done is pressed with the text field empty.
        d.findViewById(R.id.btnPackFive).performClick();
        d.findViewById(R.id.add_text_done_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(sheet(editor));
        assertTrue(added(editor).isEmpty());
        tool(editor, R.id.rvConstraintTools, 5);
        d = sheet(editor);
        // The reopened dialog is a new one, yet only pack five's frame stays hidden, so the unlock
        // outlived the first dialog.
        for (int frame : FRAMES) {
            assertEquals(frame == R.id.frPackFive ? View.GONE : View.VISIBLE, d.findViewById(frame).getVisibility());
        }
    }

    // Premium unlocks a pack at once, without the ad path's count.
    @Test
    public void premiumUnlocksPackWithoutAdCount() throws Exception {
        EditImageActivity editor = open(image());
        // Premium is stored after the editor opens but before the text dialog is built.
        AppPreferences.getInstance(editor).putBoolean(AppHelper.premiumKey, true);
        tool(editor, R.id.rvConstraintTools, 5);
        Dialog d = sheet(editor);
        d.findViewById(R.id.btnPackThree).performClick();
        d.findViewById(R.id.btnPacktwo).performClick();
        assertEquals(View.GONE, d.findViewById(R.id.frPackThree).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.frPackTwo).getVisibility());
        // The count stays at 0 for both unlocks, whichever pack is clicked first.
        assertEquals(0, AppPreferences.getInstance(editor).getInt(AppHelper.countKey, 0));
    }

    // The bright button toggles the panel; each bar sets the source image's colour filter.
    @Test
    public void adjustBarsSetSourceColourFilter() throws Exception {
        EditImageActivity a = open(image());
        ImageView src = ((PhotoEditorView) a.findViewById(R.id.photoEditorView)).getSource();
        // The centre of the source view lies inside the red area, away from the blue corner pixel.
        int x = src.getWidth() / 2, y = src.getHeight() / 2;
        assertEquals(Color.RED, pixel(src, x, y));
        a.findViewById(R.id.fabBright).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_brightView).getVisibility());
        ((SeekBar) a.findViewById(R.id.sb_value_bright)).setProgress(150);
        // Read from the drawn view, because the colour filter changes how the bitmap draws.
        assertEquals(0xffff7f7f, pixel(src, x, y));
        ((SeekBar) a.findViewById(R.id.sb_value_sat)).setProgress(0);
        assertEquals(0xff363636, pixel(src, x, y));
        ((SeekBar) a.findViewById(R.id.sb_value_Hue)).setProgress(120);
        int hue = pixel(src, x, y);
        // Only a clear green is required, with the hex value in the failure message, so the exact
        // colour is not pinned.
        assertTrue(Integer.toHexString(hue), Color.green(hue) > 100 && Color.red(hue) < 20 && Color.blue(hue) < 20);
        a.findViewById(R.id.fabBright).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rl_brightView).getVisibility());
    }

    // "Tools" brings the third row on screen; brush (colour, opacity, size) draws, the eraser
    // clears, the flips mirror and rotate turns the image by 90 degrees.
    @Test
    public void toolRowBrushEraserFlipsAndRotate() throws Exception {
        EditImageActivity a = open(image());
        RecyclerView row = a.findViewById(R.id.rvFilterView);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // Before Tools, the filter row sits to the right of the screen, with x at least the root's
        // width.
        assertTrue(at[0] >= row.getRootView().getWidth());
        tool(a, R.id.rvConstraintTools, 6);
        // One second of looper time lets the slide-in animation finish before the row's x is read
        // again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row.getLocationOnScreen(at);
        assertEquals(0, at[0]);

        tool(a, R.id.rvFilterView, 0);
        Dialog d = sheet(a);
        ((SeekBar) d.findViewById(R.id.sbBrushOpacity)).setProgress(50);
        ((SeekBar) d.findViewById(R.id.sbBrushSize)).setProgress(30);
        // Colour cell 2 is expected to be green_color_picker, and picking a colour closes the
        // brush sheet.
        tap(d, R.id.rvBrushColors, 2);
        assertNull(sheet(a));
        DrawingView drawing = (DrawingView) ((PhotoEditorView) a.findViewById(R.id.photoEditorView)).getChildAt(2);
        ShapeBuilder brush = drawing.getCurrentShapeBuilder();
        int green = ContextCompat.getColor(a, R.color.green_color_picker);
        assertEquals(green, brush.getShapeColor());
        assertEquals(30f, brush.getShapeSize(), 0f);
        // An opacity progress of 50 comes back as 127, and the drawn pixel's alpha matches it.
        assertEquals(Integer.valueOf(127), brush.getShapeOpacity());
        stroke(drawing, 100);
        int drawn = pixel(drawing, 160, 100);
        assertEquals(127, Color.alpha(drawn));
        assertEquals(Color.green(green), Color.green(drawn), 2);
        // Size 30 paints about 15 pixels on each side of the line: 13 below is painted, 17 below
        // is clear.
        assertTrue(Color.alpha(pixel(drawing, 160, 100 + 13)) > 0);
        assertEquals(0, pixel(drawing, 160, 100 + 17));
        // Position 1 is the eraser; the same stroke clears the painted pixel back to 0.
        tool(a, R.id.rvFilterView, 1);
        stroke(drawing, 100);
        assertEquals(0, pixel(drawing, 160, 100));

        tool(a, R.id.rvFilterView, 2);
        assertEquals(Color.BLUE, source(a).getPixel(39, 0));
        tool(a, R.id.rvFilterView, 3);
        assertEquals(Color.BLUE, source(a).getPixel(39, 19));
        tool(a, R.id.rvFilterView, 4);
        Bitmap turned = source(a);
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        assertEquals(Color.BLUE, turned.getPixel(0, 39));
        // currentBitmap follows the shown image after rotation.
        assertTrue(turned.sameAs(a.currentBitmap));
    }

    // The row that "Tools" slides in covers none of the gallery, Create Sticker and Share buttons.
    @Test
    public void toolRowLeavesTheContentButtonsToTap() throws Exception {
        EditImageActivity a = open(image());
        tool(a, R.id.rvConstraintTools, 6);
        tool(a, R.id.rvFilterView, 0);
        // A brush colour is picked so the brush sheet closes while the row stays on screen.
        tap(sheet(a), R.id.rvBrushColors, 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // touch() goes through the window, so these checks would fail if the slid-in row covered
        // the buttons.
        touch(a, R.id.fabOpenMenu);
        // The gallery button opens the cropper, while Create Sticker and Share both send
        // ACTION_SEND.
        assertEquals(CropImageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        touch(a, R.id.btnCreateSticker);
        assertEquals(Intent.ACTION_SEND, shadowOf(a).getNextStartedActivity().getAction());
        touch(a, R.id.fabShare);
        assertEquals(Intent.ACTION_SEND, shadowOf(a).getNextStartedActivity().getAction());
    }

    // Undo takes the last addition away, redo puts it back; the earlier one stays.
    @Test
    public void undoAndRedoStepLastAddition() throws Exception {
        EditImageActivity a = open(image());
        tool(a, R.id.rvConstraintTools, 1);
        tap(sheet(a), R.id.rvEmoji, 0);
        tool(a, R.id.rvConstraintTools, 3);
        tap(sheet(a), R.id.rvGrid, 0);
        List<View> both = added(a);
        assertEquals(2, both.size());
        // Undo removes the frame, the later addition, and keeps the same emoji view object rather
        // than a copy.
        a.findViewById(R.id.imgUndo).performClick();
        assertEquals(1, added(a).size());
        assertEquals(both.get(0), added(a).get(0));
        a.findViewById(R.id.imgRedo).performClick();
        assertEquals(both, added(a));
        a.findViewById(R.id.imgUndo).performClick();
        // Two undos after two additions leave nothing on the image.
        a.findViewById(R.id.imgUndo).performClick();
        assertTrue(added(a).isEmpty());
    }
}
