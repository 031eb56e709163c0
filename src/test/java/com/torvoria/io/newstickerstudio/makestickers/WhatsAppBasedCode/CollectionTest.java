/*
 * Exercises the saved-sticker collection screen through the home screen's collection button, using
 * PNG files written into the mySticker folder on external storage. Each saved file is 8 by 8
 * pixels of one colour and is named by a millisecond value. This lets the tests identify a grid
 * cell by reading pixel (0, 0) of its bitmap. The helpers open the screen, force a measure and
 * layout so the RecyclerView creates view holders, click a cell's delete or share control, and
 * answer the confirmation dialog. The tests then cover ordering, deletion, sharing, toolbar back
 * navigation and the premium flag hiding the ad area.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.io.newstickerstudio.makestickers.R;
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
import java.io.InputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The saved-sticker collection, opened from the home screen's collection button. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    /**
     * Fully opaque colours, so the pixel read back from a decoded PNG can be compared exactly with
     * these ints.
     */
    private static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff;
    private Application app;
    private File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The folder the collection screen lists, as these tests show. It is not created here, so
        // the first test can check the case where the folder is missing.
        dir = new File(Environment.getExternalStorageDirectory(), "mySticker");
        // Premium is cleared so the ad area is visible unless a test turns premium on itself.
        AppPreferences.getInstance(app).putBoolean(AppHelper.premiumKey, false);
    }

    /** Saves a one-colour PNG as the editor does (named by save time in milliseconds). */
    private File save(long millis, int colour) throws Exception {
        // mkdirs on a folder that already exists does nothing, so save can be called repeatedly.
        dir.mkdirs();
        // The file name is the only ordering key. The list shows the largest value first, so a
        // file named 1700000000003 comes before one named 1700000000001.
        File f = new File(dir, millis + ".png");
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Home screen, collection button, and the screen that button opens. */
    private ShowStickersActivity open() {
        SelectionActivity home = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        // Clearing earlier starts ensures the intent read next is the one the collection button
        // started, not one left over from the home screen's setup.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.btn_collection).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowStickersActivity.class.getName(), next.getComponent().getClassName());
        ShowStickersActivity a = Robolectric.buildActivity(ShowStickersActivity.class, next).setup().get();
        // Lets work the screen posted during setup, such as filling its list, run before the
        // screen is returned.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out, and
     * findViewHolderForAdapterPosition returns null until then. The exact 1080 by 1920 size is
     * large enough to hold every cell these tests create.
     */
    private RecyclerView grid(ShowStickersActivity a) {
        ShadowLooper.idleMainLooper();
        RecyclerView rv = a.findViewById(R.id.rvSavedItems);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The colours the grid's cells show, in order. */
    private int[] shown(ShowStickersActivity a) {
        RecyclerView rv = grid(a);
        int[] colours = new int[rv.getAdapter().getItemCount()];
        for (int i = 0; i < colours.length; i++) {
            ImageView image = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_saved_sticker);
            colours[i] = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
        }
        return colours;
    }

    /**
     * Returns the most recently shown dialog, which is the confirmation that this cell's control
     * opened.
     */
    private AlertDialog click(ShowStickersActivity a, int position, int control) {
        grid(a).findViewHolderForAdapterPosition(position).itemView.findViewById(control).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after the click lets the posted effects of the answer, such as toasts and list
     * refreshes, run before the caller asserts.
     */
    private void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listShowsEverySavedFileOnceNewestFirstAndMissingFolderNone() throws Exception {
        // Covers both empty cases: no folder at all, and a folder with no files. Each opens a new
        // screen, and both must show zero cells.
        assertFalse(dir.exists());
        assertEquals(0, grid(open()).getAdapter().getItemCount());
        dir.mkdirs();
        assertEquals(0, grid(open()).getAdapter().getItemCount());
        // The files are written out of name order, 2, 1, 3. The grid must still show 3, 2, 1,
        // which is BLUE, GREEN, RED, so the order comes from the names and not from the write
        // order.
        save(1700000000002L, GREEN);
        save(1700000000001L, RED);
        save(1700000000003L, BLUE);
        ShowStickersActivity a = open();
        assertArrayEquals(new int[]{BLUE, GREEN, RED}, shown(a));
        // The collection is laid out as a three-column grid.
        assertEquals(3, ((androidx.recyclerview.widget.GridLayoutManager) grid(a).getLayoutManager()).getSpanCount());
    }

    @Test
    public void deleteYesRemovesFileAndCellCancelAndFailureChangeNothing() throws Exception {
        File red = save(1700000000001L, RED);
        File green = save(1700000000002L, GREEN);
        File blue = save(1700000000003L, BLUE);
        ShowStickersActivity a = open();

        // Answering No to deleting position 0 (BLUE) must keep both the file and all three cells.
        press(click(a, 0, R.id.iv_delete_sticker), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(blue.exists());
        assertArrayEquals(new int[]{BLUE, GREEN, RED}, shown(a));

        // Position 1 is GREEN in the order BLUE, GREEN, RED. Answering Yes removes its file, shows
        // the "Deleted" toast and closes the gap.
        press(click(a, 1, R.id.iv_delete_sticker), DialogInterface.BUTTON_POSITIVE);
        assertFalse(green.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new int[]{BLUE, RED}, shown(a));

        // The cell that moved up now deletes its own file.
        press(click(a, 1, R.id.iv_delete_sticker), DialogInterface.BUTTON_POSITIVE);
        // RED's file is gone and BLUE's remains, which shows position 1 now maps to RED and not to
        // the file that was there before.
        assertFalse(red.exists());
        assertTrue(blue.exists());
        assertArrayEquals(new int[]{BLUE}, shown(a));

        // Removed behind the screen's back: the file can't be deleted any more.
        AlertDialog d = click(a, 0, R.id.iv_delete_sticker);
        // The file is deleted between opening the dialog and answering Yes, so the screen's own
        // delete has nothing left to remove.
        assertTrue(blue.delete());
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Failed to Delete", ShadowToast.getTextOfLatestToast());
        // A failed delete keeps the cell in the grid.
        assertEquals(1, grid(a).getAdapter().getItemCount());
    }

    @Test
    public void shareYesSendsFileToWhatsAppOrToastsWhenAbsent() throws Exception {
        save(1700000000001L, RED);
        File green = save(1700000000002L, GREEN);
        ShowStickersActivity a = open();

        // No starts no activity; the assertNull would fail if any share intent had been recorded.
        press(click(a, 0, R.id.iv_share_sticker), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(a).getNextStartedActivity());

        // Position 0 is GREEN, the newer of the two files. The share is an ACTION_SEND limited to
        // the com.whatsapp package.
        press(click(a, 0, R.id.iv_share_sticker), DialogInterface.BUTTON_POSITIVE);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        Bitmap got;
        // The shared stream is read back through the content resolver and decoded. It is then
        // compared pixel by pixel with the saved file, so the shared image must be this file's
        // content.
        try (InputStream in = app.getContentResolver().openInputStream(sent.getParcelableExtra(Intent.EXTRA_STREAM))) {
            got = BitmapFactory.decodeStream(in);
        }
        Bitmap want = BitmapFactory.decodeFile(green.getPath());
        assertTrue(want.sameAs(got));

        // With checkActivities on, Robolectric throws ActivityNotFoundException when no installed
        // activity resolves the intent. No WhatsApp is installed here, so the share fails and must
        // show the error toast.
        shadowOf(app).checkActivities(true);
        press(click(a, 1, R.id.iv_share_sticker), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Error Sending to Whatsapp", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolbarBackReturnsAndPremiumHidesAdArea() throws Exception {
        save(1700000000001L, RED);
        ShowStickersActivity a = open();
        // With premium off, the ad area shows while its native ad container stays empty, since no
        // ad is loaded in the test.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_adView).getVisibility());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.native_ad_container)).getChildCount());
        Toolbar bar = a.findViewById(R.id.selection_collection_toolbar);
        // The toolbar's navigation icon is an ImageButton child. Clicking every ImageButton
        // reaches it, and back must finish the screen.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        assertTrue(a.isFinishing());

        // Premium is set before a new screen is opened, because the ad area's visibility is only
        // checked on the newly opened screen.
        AppPreferences.getInstance(app).putBoolean(AppHelper.premiumKey, true);
        assertEquals(View.GONE, open().findViewById(R.id.ll_adView).getVisibility());
    }
}
