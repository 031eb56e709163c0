package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 * Asks WhatsApp's own content provider whether it has added a pack of this app.
 */
public class PackUtils {

    private static final String WHITELIST_AUTHORITY = "com.whatsapp.provider.sticker_whitelist_check";

    /**
     * True when WhatsApp reports one of the identifiers as added. Without WhatsApp the query
     * returns null or throws, and the answer is false.
     */
    public static boolean isPackInWhatsApp(Context context, List<String> identifiers) {
        for (String identifier : identifiers) {
            Uri uri = new Uri.Builder()
                    .scheme("content")
                    .authority(WHITELIST_AUTHORITY)
                    .appendPath("is_whitelisted")
                    .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                    .appendQueryParameter("identifier", identifier)
                    .build();
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()
                        && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1) {
                    return true;
                }
            } catch (RuntimeException e) {
                return false;
            }
        }
        return false;
    }
}
