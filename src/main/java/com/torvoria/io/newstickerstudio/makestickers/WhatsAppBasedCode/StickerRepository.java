package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerRepository {

    /**
     * Shared, mutable state; getStickers hands out this same list, not a copy.
     */
    public static ArrayList<StickerPack> stickers = new ArrayList<>();
    /**
     * Kept so that getStickerByName can reload later without being given a context.
     */
    static Context appContext;

    public static ArrayList<StickerPack> getStickers() {
        return stickers;
    }

    /**
     * The saved book replaces the list only if it holds at least one pack. Otherwise the list in
     * memory is kept.
     */
    public static void loadStickers(Context context) {
        appContext = context;
        List<StickerPack> loadedBook = StickerBookStorage.loadStickerBook(context);
        if (loadedBook != null && loadedBook.size() != 0)
            stickers = (ArrayList<StickerPack>) loadedBook;
    }

    public static void addSticker(StickerPack sticker) {
        stickers.add(sticker);

    }

    public static void deleteSticker(String name) {
        StickerPack sticker = StickerRepository.getStickerByName(name);
        File file = new File(sticker.getImageUri().getPath());
        File directory = file.getParentFile();
        directory.delete();
        stickers.remove(sticker);

    }

    /**
     * Reloads from storage when the list is empty, which needs loadStickers to have run once
     * before. Returns the first exact name match, or null.
     */
    public static StickerPack getStickerByName(String name) {

        if (stickers.isEmpty()) {
            StickerRepository.loadStickers(appContext);
        }
        Log.w("THIS IS THE ALL STICKER", stickers.toString());
        for (StickerPack sticker : stickers) {
            if (sticker.getName().equals(name)) {

                return sticker;

            }
        }
        return null;
    }

    /**
     * Same lookup as getStickerByName, but it reloads with the given context instead of the stored
     * one.
     */
    public static StickerPack findStickerByName(String name, Context context) {

        if (stickers.isEmpty()) {
            StickerRepository.loadStickers(context);

        }
        Log.w("THIS IS THE ALL STICKER", stickers.toString());
        for (StickerPack sticker : stickers) {
            if (sticker.getName().equals(name)) {

                return sticker;

            }
        }
        return null;

    }

}
