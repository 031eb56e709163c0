package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Addresses of sticker files as StickerContentProvider serves them.
 */
public class StickerFileUtils {

    /**
     * content://&lt;authority&gt;/stickers_asset/&lt;identifier&gt;/&lt;name&gt;
     */
    public static Uri getStickerFileUri(String identifier, String name) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(StickerContentProvider.AUTHORITY)
                .appendPath(StickerContentProvider.STICKERS_ASSET)
                .appendPath(identifier)
                .appendPath(name)
                .build();
    }
}
