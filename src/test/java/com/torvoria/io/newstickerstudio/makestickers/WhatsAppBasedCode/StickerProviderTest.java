/*
 * Tests the sticker content provider the way an outside client reads it, through the app's
 * ContentResolver. It checks the bundled pack with identifier "1" and a user pack "u1" that setUp
 * saves in the sticker book. setUp clears the static pack lists and writes two small PNGs into the
 * files dir. Each test then queries metadata and sticker rows or opens files by URI, and the
 * provider answers from whatever it loads. The last test shows that after the cached pack list is
 * nulled, the provider loads it again and picks up a pack added to the repository in the meantime.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * StickerContentProvider as WhatsApp reads it, through a ContentResolver, for the contents.json
 * pack and a pack the user made (kept in the saved book).
 */
@RunWith(RobolectricTestRunner.class)
public class StickerProviderTest {
    ContentResolver resolver;
    File tray;
    File sticker;

    @Before
    public void setUp() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // Resets the static repository list so packs added by an earlier test do not carry over
        // into this one.
        StickerRepository.stickerPacks = new ArrayList<>();
        // Nulling the provider's static pack list makes its next query load packs again, so every
        // test sees the book saved below.
        StickerContentProvider.packs = null;
        tray = png(app, "tray.png");
        sticker = png(app, "mine.png");
        // The tray image is named "trayimage", not "tray.png". The files test reads "trayimage"
        // and gets the tray file's bytes, so the provider serves that name from the pack's tray
        // Uri.
        StickerPack pack = new StickerPack("u1", "Mine", "Me", "trayimage", "", "", "", "", "1", false, Uri.fromFile(tray), app);
        pack.addSticker(new StickerPackInfo("mine.png", Uri.fromFile(sticker), Collections.singletonList("😀")));
        // The provider finds "u1" only through this saved book; without the save, the metadata
        // query would return just the asset pack.
        StickerBookStorage.saveStickerBook(Collections.singletonList(pack), app);
    }

    private static File png(android.content.Context app, String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        // A 16 x 16 bitmap keeps the files small; the tests compare them byte for byte, not by
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Cursor query(String path) {
        return resolver.query(Uri.parse("content://" + StickerContentProvider.AUTHORITY + "/" + path), null, null, null, null);
    }

    private byte[] read(String identifier, String name) throws Exception {
        // Uses the same file URI helper a client would use. The stream is copied in 4096-byte
        // chunks until read returns -1.
        try (InputStream in = resolver.openInputStream(StickerFileUtils.getStickerFileUri(identifier, name))) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void metadataAndStickersOfAssetAndUserPack() {
        Cursor all = query("metadata");
        assertEquals(Arrays.asList("sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher",
                "sticker_pack_icon", "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
                "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers"),
                Arrays.asList(all.getColumnNames()));
        // The asset pack comes first and the user pack second; the cursor moves below depend on
        // that order.
        assertEquals(2, all.getCount());
        all.moveToFirst();
        assertEquals("1", all.getString(0));
        assertEquals("tray.png", all.getString(3));
        assertEquals("https://play.google.com/store/apps/details?id=com.torvoria.io.newstickerstudio.makestickers", all.getString(4));
        all.moveToNext();
        assertEquals("u1", all.getString(0));
        assertEquals("Mine", all.getString(1));
        assertEquals("trayimage", all.getString(3));
        // Column 11 is whatsapp_will_not_cache_stickers, read as an int that is 0 for this pack.
        assertEquals(0, all.getInt(11));

        Cursor one = query("metadata/u1");
        assertEquals(1, one.getCount());
        one.moveToFirst();
        assertEquals("Me", one.getString(one.getColumnIndexOrThrow("sticker_pack_publisher")));
        // An unknown identifier gives an empty cursor rather than an error.
        assertEquals(0, query("metadata/none").getCount());

        Cursor stickers = query("stickers/1");
        assertArrayEquals(new String[]{"sticker_file_name", "sticker_emoji"}, stickers.getColumnNames());
        // The asset pack lists three stickers; moveToLast reaches the third one.
        assertEquals(3, stickers.getCount());
        stickers.moveToLast();
        assertEquals("03_triangle.webp", stickers.getString(0));
        assertEquals("🔷", stickers.getString(1));
        stickers = query("stickers/u1");
        stickers.moveToFirst();
        assertEquals("mine.png", stickers.getString(0));
        assertEquals("😀", stickers.getString(1));
    }

    @Test
    public void filesOfAssetAndUserPack() throws Exception {
        // A WebP file starts with the ASCII bytes RIFF, so this checks that a real asset is
        // served, not just that something opens.
        assertEquals("RIFF", new String(read("1", "01_circle.webp"), 0, 4, "US-ASCII"));
        // 0x89 is the first byte of every PNG signature.
        assertEquals(0x89, read("1", "tray.png")[0] & 0xff);
        assertArrayEquals(Files.readAllBytes(tray.toPath()), read("u1", "trayimage"));
        assertArrayEquals(Files.readAllBytes(sticker.toPath()), read("u1", "mine.png"));
        try {
            // A name that is not in the pack must fail with FileNotFoundException; any other
            // outcome reaches fail.
            read("u1", "gone.png");
            fail("a file the pack lacks must not open");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void clearedPacksAreLoadedAgain() {
        assertEquals(2, query("metadata").getCount());
        // u2 goes only into the in-memory repository, after the provider has already loaded its
        // packs; the context is null.
        StickerRepository.addStickerPack(new StickerPack("u2", "Later", "Me", "trayimage", "", "", "", "", "1", false, Uri.fromFile(tray), null));
        // Once the cache is cleared, the next query loads again and counts u2 as well: 2 rows
        // become 3.
        StickerContentProvider.packs = null;
        assertEquals(3, query("metadata").getCount());
        assertEquals(1, query("metadata/u2").getCount());
    }
}
