package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands this app's sticker packs to WhatsApp: metadata of all packs or of one, the stickers of a
 * pack, and the tray and sticker files under stickers_asset/&lt;identifier&gt;/&lt;name&gt;.
 */
public class StickerContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.torvoria.io.newstickerstudio.makestickers.StickerContentProvider";
    static final String STICKERS_ASSET = "stickers_asset";

    /**
     * The packs served: those of contents.json followed by the user's packs from
     * StickerRepository. May be set to null to have it loaded again on the next use.
     */
    public static List<StickerPack> packs;

    private static final int METADATA = 1;
    private static final int METADATA_SINGLE_PACK = 2;
    private static final int STICKERS = 3;
    private static final int STICKER_FILE = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, STICKERS_ASSET + "/*/*", STICKER_FILE);
    }

    private static final String[] PACK_COLUMNS = {
            "sticker_pack_identifier",
            "sticker_pack_name",
            "sticker_pack_publisher",
            "sticker_pack_icon",
            "android_play_store_link",
            "ios_app_download_link",
            "sticker_pack_publisher_email",
            "sticker_pack_publisher_website",
            "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website",
            "image_data_version",
            "whatsapp_will_not_cache_stickers"};

    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};

    /**
     * Returns packs, loading it first when it is null: the packs of assets/contents.json, then the
     * repository's packs (read from the saved book when none are in memory).
     */
    public static synchronized List<StickerPack> getPacks(Context context) {
        if (packs == null) {
            List<StickerPack> loaded = new ArrayList<>();
            try (InputStream contentsInputStream = context.getAssets().open("contents.json")) {
                loaded.addAll(ContentsJsonParser.parse(contentsInputStream));
            } catch (IOException | IllegalStateException e) {
                throw new RuntimeException("contents.json file has some issues: " + e.getMessage(), e);
            }
            if (StickerRepository.getStickerPacks().isEmpty()) {
                StickerRepository.loadStickerPacks(context);
            }
            loaded.addAll(StickerRepository.getStickerPacks());
            packs = loaded;
        }
        return packs;
    }

    private StickerPack findPack(String identifier) {
        for (StickerPack pack : getPacks(getContext())) {
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return packCursor(getPacks(getContext()));
            case METADATA_SINGLE_PACK: {
                List<StickerPack> found = new ArrayList<>();
                StickerPack pack = findPack(uri.getLastPathSegment());
                if (pack != null) {
                    found.add(pack);
                }
                return packCursor(found);
            }
            case STICKERS: {
                MatrixCursor cursor = new MatrixCursor(STICKER_COLUMNS);
                StickerPack pack = findPack(uri.getLastPathSegment());
                if (pack != null) {
                    for (StickerPackInfo sticker : pack.getStickers()) {
                        String emojis = sticker.tags == null ? "" : TextUtils.join(",", sticker.tags);
                        cursor.addRow(new Object[]{sticker.name, emojis});
                    }
                }
                return cursor;
            }
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private MatrixCursor packCursor(List<StickerPack> list) {
        MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
        for (StickerPack pack : list) {
            cursor.addRow(new Object[]{
                    pack.identifier,
                    pack.name,
                    pack.publisher,
                    pack.trayImageFile,
                    pack.androidPlayStoreLink,
                    pack.iosAppStoreLink,
                    pack.publisherEmail,
                    pack.publisherWebsite,
                    pack.privacyPolicyWebsite,
                    pack.licenseAgreementWebsite,
                    pack.imageDataVersion,
                    pack.avoidCache ? 1 : 0});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKER_FILE:
                return uri.getLastPathSegment().endsWith(".webp") ? "image/webp" : "image/png";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Opens a tray or sticker file. A contents.json pack reads it from assets/&lt;identifier&gt;/&lt;name&gt;
     * (copied once into the cache, as an asset may be stored compressed); a user's pack opens the
     * Uri it keeps for its tray image or for that sticker.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (MATCHER.match(uri) != STICKER_FILE) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        String identifier = segments.get(1);
        String name = segments.get(2);
        StickerPack pack = findPack(identifier);
        if (pack == null) {
            throw new FileNotFoundException("No sticker pack " + identifier);
        }
        Uri fileUri;
        if (name.equals(pack.trayImageFile)) {
            fileUri = pack.trayUri;
        } else {
            StickerPackInfo found = null;
            for (StickerPackInfo sticker : pack.getStickers()) {
                if (found == null && name.equals(sticker.name)) {
                    found = sticker;
                }
            }
            if (found == null) {
                throw new FileNotFoundException("No file " + name + " in pack " + identifier);
            }
            fileUri = found.getImageUri();
        }
        if (fileUri != null) {
            return getContext().getContentResolver().openAssetFileDescriptor(fileUri, "r");
        }
        File file = new File(getContext().getCacheDir(), STICKERS_ASSET + "/" + identifier + "/" + name);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = getContext().getAssets().open(identifier + "/" + name);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                file.delete();
                throw new FileNotFoundException("Cannot read asset " + identifier + "/" + name + ": " + e.getMessage());
            }
        }
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        return new AssetFileDescriptor(descriptor, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
