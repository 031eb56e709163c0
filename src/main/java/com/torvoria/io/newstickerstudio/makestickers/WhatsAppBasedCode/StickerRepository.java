package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerRepository {

    /**
     * Shared, mutable state; getStickerPacks hands out this same list, not a copy.
     */
    public static ArrayList<StickerPack> stickerPacks = new ArrayList<>();
    /**
     * Kept so that getStickerPackByName can reload later without being given a context.
     */
    static Context appContext;

    public static ArrayList<StickerPack> getStickerPacks() {
        return stickerPacks;
    }

    /**
     * The saved book replaces the list only if it holds at least one pack. Otherwise the list in
     * memory is kept.
     */
    public static void loadStickerPacks(Context context) {
        appContext = context;
        List<StickerPack> loadedBook = StickerBookStorage.loadStickerBook(context);
        if (loadedBook != null && loadedBook.size() != 0)
            stickerPacks = (ArrayList<StickerPack>) loadedBook;
    }

    public static void addStickerPack(StickerPack stickerPack) {
        stickerPacks.add(stickerPack);

    }

    public static void deleteStickerPack(String name) {
        StickerPack stickerPack = StickerRepository.getStickerPackByName(name);
        File file = new File(stickerPack.getImageUri().getPath());
        File directory = file.getParentFile();
        directory.delete();
        stickerPacks.remove(stickerPack);

    }

    /**
     * Reloads from storage when the list is empty, which needs loadStickerPacks to have run once
     * before. Returns the first exact name match, or null.
     */
    public static StickerPack getStickerPackByName(String name) {

        if (stickerPacks.isEmpty()) {
            StickerRepository.loadStickerPacks(appContext);
        }
        Log.w("THIS IS THE ALL STICKER", stickerPacks.toString());
        for (StickerPack stickerPack : stickerPacks) {
            if (stickerPack.getName().equals(name)) {

                return stickerPack;

            }
        }
        return null;
    }

    /**
     * Same lookup as getStickerPackByName, but it reloads with the given context instead of the
     * stored one.
     */
    public static StickerPack findStickerPackByName(String name, Context context) {

        if (stickerPacks.isEmpty()) {
            StickerRepository.loadStickerPacks(context);

        }
        Log.w("THIS IS THE ALL STICKER", stickerPacks.toString());
        for (StickerPack stickerPack : stickerPacks) {
            if (stickerPack.getName().equals(name)) {

                return stickerPack;

            }
        }
        return null;

    }

}
