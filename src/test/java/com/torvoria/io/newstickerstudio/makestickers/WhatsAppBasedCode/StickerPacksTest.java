/*
 * Tests the sticker packs screen, the pack details screen and sticker deletion. Each screen is
 * started with the intent the app itself sends. User packs are written through StickerBookStorage
 * with generated PNG files in the cache folder. The asset pack "Starter Shapes" always comes
 * first, and saved packs follow in save order. Static caches in StickerRepository and
 * StickerContentProvider are cleared before each test and again wherever a test needs packs
 * reloaded from storage. The tests check listing, pack creation, adding packs to WhatsApp, adding
 * stickers from the editor, and deletion rules. A test-only content provider answers WhatsApp's
 * whitelist query, so deletion can be checked with and without the pack already added there.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.torvoria.io.newstickerstudio.makestickers.R;
import com.torvoria.io.newstickerstudio.makestickers.editor.EditImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sticker packs screen, pack details and sticker deletion, each started as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPacksTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These static fields outlive a single activity. They are reset so each test reloads packs
        // from storage and starts with no leftover provider cache or dialogs from earlier tests.
        StickerRepository.stickerPacks = new ArrayList<>();
        StickerContentProvider.packs = null;
        ShadowAlertDialog.reset();
    }

    /** Home screen, btn_sticker, then the packs screen it opens. */
    private ActivityController<StickerActivity> openPacks() {
        SelectionActivity home = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        home.findViewById(R.id.btn_sticker).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<StickerActivity> packs = Robolectric.buildActivity(StickerActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // Starts recorded during the home screen and packs screen setup are cleared, so a test
        // only sees what its own taps start.
        shadowOf(app).clearNextStartedActivities();
        return packs;
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // measure(0, 0) passes an UNSPECIFIED spec; the layout that follows, 1000 by 2000, makes
        // the RecyclerView create its view holders.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Writes a 32 by 32 solid-colour PNG into the cache folder. A name that is used twice
     * overwrites the earlier file.
     */
    private File png(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366ff);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Saves a user pack with the given number of stickers, as the packs screen keeps it. */
    private void savedPack(String id, int stickers) throws Exception {
        StickerPack pack = new StickerPack(id, "Pack " + id, "Me", "trayimage", "", "", "", "", "1", false,
                Uri.fromFile(png(id + "_tray.png")), app);
        for (int i = 0; i < stickers; i++) {
            pack.addSticker(new StickerPackInfo(id + "_" + i + ".png", Uri.fromFile(png(id + "_" + i + ".png")), new ArrayList<String>()));
        }
        List<StickerPack> book = StickerBookStorage.loadStickerBook(app);
        book = book == null ? new ArrayList<StickerPack>() : book;
        book.add(pack);
        StickerBookStorage.saveStickerBook(book, app);
    }

    /** Opens the details of the pack in the given row of the packs screen, by tapping that row. */
    private StickerPackDetailsActivity openDetails(StickerActivity packs, int row) {
        // Starts left over from earlier taps are cleared so the intent read next is the one this
        // row's tap started.
        shadowOf(app).clearNextStartedActivities();
        StickerPackViewHolder holder = (StickerPackViewHolder) laidOut(packs, R.id.sticker_pack_list).findViewHolderForAdapterPosition(row);
        holder.container.performClick();
        Intent intent = shadowOf(packs).getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), intent.getComponent().getClassName());
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return details;
    }

    private static int rows(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.sticker_pack_list)).getAdapter().getItemCount();
    }

    private static String title(int row, Activity activity) {
        RecyclerView list = laidOut(activity, R.id.sticker_pack_list);
        return ((StickerPackViewHolder) list.findViewHolderForAdapterPosition(row)).titleView.getText().toString();
    }

    /**
     * Taps a sticker's preview and returns the newest dialog. The test results show this is a
     * preview for the asset pack and a delete prompt for a user pack.
     */
    private static AlertDialog tapSticker(StickerPackDetailsActivity details, int position) {
        RecyclerView grid = laidOut(details, R.id.sticker_list);
        ((StickerViewHolder) grid.findViewHolderForAdapterPosition(position)).stickerPreview.performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void listShowsAssetPackAndSavedPacks() throws Exception {
        StickerActivity packs = openPacks().get();
        // With nothing saved, only the asset pack is listed.
        assertEquals(1, rows(packs));
        assertEquals("Starter Shapes", title(0, packs));

        savedPack("a", 1);
        savedPack("b", 3);
        // The repository cache is cleared so the new packs screen reads the two saved packs: the
        // asset pack, then a and b, gives 3 rows.
        StickerRepository.stickerPacks = new ArrayList<>();
        packs = openPacks().get();
        assertEquals(3, rows(packs));
        assertEquals("Pack a", title(1, packs));
        assertEquals("Pack b", title(2, packs));
    }

    @Test
    public void createPackAsksNameCreatorIconAndKeepsIt() throws Exception {
        ActivityController<StickerActivity> controller = openPacks();
        StickerActivity packs = controller.get();
        Toolbar toolbar = packs.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_add, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        EditText name = (EditText) fields.getChildAt(0);
        EditText creator = (EditText) fields.getChildAt(1);
        creator.setText("Me");
        // With only the creator filled, pressing OK keeps the dialog open, puts an error on the
        // name field and none on the creator.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(name.getError());
        assertNull(creator.getError());

        name.setText("My Pack");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        AlertDialog icon = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pick your pack's icon image", shadowOf(icon).getTitle().toString());
        // Accepting the icon prompt opens a document picker for a result under request code 2319.
        icon.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(packs).getNextStartedActivityForResult();
        assertEquals(2319, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // After the icon is picked, the details of the new pack open with show_up_button and
        // isNewlyCreated set, and the new pack becomes row 1.
        shadowOf(packs).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("icon.png"))));
        Intent details = shadowOf(packs).getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getBooleanExtra("show_up_button", false));
        assertTrue(details.getBooleanExtra("isNewlyCreated", false));
        assertEquals(2, rows(packs));
        assertEquals("My Pack", title(1, packs));

        // The screen is destroyed and the cache cleared, so the pack still showing in row 1
        // afterwards was read back from storage.
        controller.pause().stop().destroy();
        StickerRepository.stickerPacks = new ArrayList<>();
        packs = openPacks().get();
        assertEquals("My Pack", title(1, packs));
        // The details screen was opened for the pack that the reloaded repository holds first.
        assertEquals(details.getStringExtra("sticker_pack"), StickerRepository.getStickerPacks().get(0).getIdentifier());
    }

    @Test
    public void addToWhatsAppSendsPackOrExplains() throws Exception {
        savedPack("two", 2);
        StickerActivity packs = openPacks().get();
        RecyclerView list = laidOut(packs, R.id.sticker_pack_list);
        ((StickerPackViewHolder) list.findViewHolderForAdapterPosition(1)).addButton.performClick();
        // A saved pack with two stickers is refused with an "Invalid Action" dialog, and no intent
        // is sent.
        assertEquals("Invalid Action", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(packs).getNextStartedActivity());

        ((StickerPackViewHolder) list.findViewHolderForAdapterPosition(0)).addButton.performClick();
        // The asset pack is sent as an ENABLE_STICKER_PACK intent carrying its id "1", the
        // provider authority and its name.
        Intent sent = shadowOf(packs).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.getAction());
        assertEquals("1", sent.getStringExtra("sticker_pack_id"));
        assertEquals(StickerContentProvider.AUTHORITY, sent.getStringExtra("sticker_pack_authority"));
        assertEquals("Starter Shapes", sent.getStringExtra("sticker_pack_name"));

        // With checkActivities on and no app to receive the intent, the same tap must show the
        // error_adding_sticker_pack toast instead of throwing.
        shadowOf(app).checkActivities(true);
        ((StickerPackViewHolder) list.findViewHolderForAdapterPosition(0)).addButton.performClick();
        assertEquals(app.getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assetPackDetailsShowStickersWithPreview() {
        StickerPackDetailsActivity details = openDetails(openPacks().get(), 0);
        assertEquals("Starter Shapes", ((android.widget.TextView) details.findViewById(R.id.pack_name)).getText().toString());
        // The asset pack shows its three stickers, has no add action, and a tap on a sticker only
        // previews it.
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.sticker_list)).getAdapter().getItemCount());
        assertNull(((Toolbar) details.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_add));
        assertEquals("Sticker Preview", shadowOf(tapSticker(details, 1)).getTitle().toString());

        Intent unknown = new Intent(app, StickerPackDetailsActivity.class).putExtra("sticker_pack", "gone");
        // A pack id that matches no pack makes the details screen finish during setup.
        assertTrue(Robolectric.buildActivity(StickerPackDetailsActivity.class, unknown).setup().get().isFinishing());
    }

    /** The details screen's add action, and the editor's answer with a new image. */
    private File addFromEditor(StickerPackDetailsActivity details, String name) throws Exception {
        // The add action starts the editor for a result with from_pack set. The answer returns the
        // path of a newly written PNG in edit_image_path.
        assertTrue(((Toolbar) details.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_add, 0));
        Intent editor = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("from_pack", false));
        File edited = png(name);
        shadowOf(details).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("edit_image_path", edited.getAbsolutePath()));
        return edited;
    }

    @Test
    public void userPackDetailsAddEditedImageAsSticker() throws Exception {
        savedPack("mine", 1);
        StickerPackDetailsActivity details = openDetails(openPacks().get(), 1);
        assertEquals("Do you want to delete this sticker?", shadowOf(tapSticker(details, 0)).getTitle().toString());

        File edited = addFromEditor(details, "edited.png");
        // The editor's image is added straight away as the pack's second sticker.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.sticker_list)).getAdapter().getItemCount());
        // Idling lets the save run; the stored pack then holds two stickers, and the second one
        // points at the edited file.
        ShadowLooper.idleMainLooper();
        List<StickerPack> book = StickerBookStorage.loadStickerBook(app);
        assertEquals(1, book.size());
        assertEquals(2, book.get(0).getStickers().size());
        assertEquals(Uri.fromFile(edited), book.get(0).getSticker(1).getImageUri());
    }

    /** WhatsApp's whitelist check provider, answering that every pack asked about is added. */
    public static class WhatsAppHasEveryPack extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{StickerContentProvider.AUTHORITY.equals(uri.getQueryParameter("authority")) ? 1 : 0});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    private static void confirmDelete(StickerPackDetailsActivity details, int position) {
        tapSticker(details, position).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deleteRefusedOnlyForSmallPackInWhatsApp() throws Exception {
        savedPack("wa", 4);
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = "com.whatsapp.provider.sticker_whitelist_check";
        // Registering the provider under the whitelist-check authority makes every pack of this
        // app count as added to WhatsApp.
        Robolectric.buildContentProvider(WhatsAppHasEveryPack.class).create(info);

        // Worked rule: a pack in WhatsApp with four stickers may lose one, going from 4 to 3, and
        // the details screen then finishes. At three stickers the next delete is refused with
        // "Invalid Action" and the count stays 3.
        StickerPackDetailsActivity details = openDetails(openPacks().get(), 1);
        confirmDelete(details, 0);
        assertTrue(details.isFinishing());
        assertEquals(3, StickerBookStorage.loadStickerBook(app).get(0).getStickers().size());

        details = openDetails(openPacks().get(), 1);
        confirmDelete(details, 0);
        assertEquals("Invalid Action", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(details.isFinishing());
        assertEquals(3, StickerBookStorage.loadStickerBook(app).get(0).getStickers().size());
    }

    @Test
    public void deleteWithoutWhatsAppSavesPackOnceWithoutSticker() throws Exception {
        savedPack("other", 3);
        savedPack("small", 3);
        StickerPackDetailsActivity details = openDetails(openPacks().get(), 2);
        // Filling the provider's pack cache first lets the assertNull below show that a successful
        // delete clears it.
        StickerContentProvider.getPacks(app);
        // Row 2 is the "small" pack. Deleting position 1 removes small_1.png, leaves small_0.png
        // and small_2.png, and restarts details for the same pack.
        confirmDelete(details, 1);
        assertEquals("Sticker deleted", ShadowToast.getTextOfLatestToast());
        assertNull(StickerContentProvider.packs);
        Intent again = shadowOf(details).getNextStartedActivity();
        assertEquals("small", again.getStringExtra("sticker_pack"));
        List<StickerPack> book = StickerBookStorage.loadStickerBook(app);
        // The book still has exactly two packs, "other" first, so the changed pack was saved once
        // and not added a second time.
        assertEquals(2, book.size());
        assertEquals("other", book.get(0).getIdentifier());
        assertEquals("small", book.get(1).getIdentifier());
        assertEquals(2, book.get(1).getStickers().size());
        assertEquals("small_0.png", book.get(1).getSticker(0).getName());
        assertEquals("small_2.png", book.get(1).getSticker(1).getName());
    }

    /** The delete reloads the saved book; B, changed after that, must count as it is now. */
    @Test
    public void packsScreenShowsPacksAsChangedInDetails() throws Exception {
        savedPack("A", 3);
        savedPack("B", 2);
        ActivityController<StickerActivity> controller = openPacks();
        StickerActivity packs = controller.get();
        // Row 1 is A. Deleting one of its stickers leaves A with 2 and moves it after B, which is
        // now row 1.
        confirmDelete(openDetails(packs, 1), 0);
        controller.pause().resume();
        // The changed pack A is saved after B now.
        assertEquals("Pack B", title(1, packs));
        // A sticker is added to B, which now has 3. The row must show three previews, and its add
        // button must send B instead of refusing it as a two-sticker pack.
        addFromEditor(openDetails(packs, 1), "third.png");
        controller.pause().resume();

        StickerPackViewHolder row = (StickerPackViewHolder) laidOut(packs, R.id.sticker_pack_list).findViewHolderForAdapterPosition(1);
        assertEquals(3, row.previewContainer.getChildCount());
        row.addButton.performClick();
        assertEquals("B", shadowOf(packs).getNextStartedActivityForResult().intent.getStringExtra("sticker_pack_id"));
    }

    @Test
    public void previewCountFollowsTheRowWidth() {
        StickerActivity packs = openPacks().get();
        RecyclerView list = packs.findViewById(R.id.sticker_pack_list);
        LinearLayout previews = ((StickerPackViewHolder) list.findViewHolderForAdapterPosition(0)).previewContainer;
        int size = packs.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        // Worked example: a preview row four sizes wide shows 4 images. A very wide row is capped
        // at 5, and a row narrower than one size still shows 1.
        assertEquals(Math.min(5, Math.max(1, previews.getMeasuredWidth() / size)), previews.getChildCount());
    }

    private static void tapTool(Activity editor, int row, int position) {
        // Idling before the tap lets the tool list fill; idling after lets the click's posted work
        // run.
        ShadowLooper.idleMainLooper();
        ((RecyclerView) editor.findViewById(row)).findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The pack's "+", the editor's gallery button, the cropper's own pick, Crop, a circle cut, Done twice. */
    @Test
    public void aPhotoPickedInThePacksEditorBecomesItsSticker() throws Exception {
        // Storage write permission is granted so the editor can save the finished image.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        savedPack("cats", 1);
        StickerPackDetailsActivity details = openDetails(openPacks().get(), 1);
        assertTrue(((Toolbar) details.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_add, 0));
        Intent toEditor = shadowOf(details).getNextStartedActivityForResult().intent;
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, toEditor).setup().get();
        editor.findViewById(R.id.fabOpenMenu).performClick();
        Intent toCropper = shadowOf(editor).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, toCropper).setup().get();
        // The cropper starts its own image pick, and the picked photo is returned to it directly.
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("photo.png"))));
        ((ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // Robolectric does not pass one activity's result to another by itself, so the cropper's
        // result code and intent are handed to the editor here.
        shadowOf(editor).receiveResult(toCropper, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The first tool opens the cut options, and the first cut option is chosen in the next
        // call.
        tapTool(editor, R.id.rvConstraintTools, 0);
        tapTool(editor, R.id.rvConstraintToolsCut, 0);
        shadowOf(editor).clickMenuItem(R.id.action_done);
        shadowOf(editor).clickMenuItem(R.id.action_done);
        // Polls at most 100 rounds of 50 ms, about 5 s of real time, so work outside the main
        // looper can finish. Idling each round lets its posted results run until the editor
        // finishes.
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The editor's result is handed to the details screen, which must then show two stickers.
        shadowOf(details).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.sticker_list)).getAdapter().getItemCount());
        Uri stickers = Uri.parse("content://" + StickerContentProvider.AUTHORITY + "/stickers/cats");
        // The content provider must also report two stickers for "cats", so the new sticker is
        // visible to outside queries and not only in the screen's list.
        assertEquals(2, app.getContentResolver().query(stickers, null, null, null, null).getCount());
    }
}
