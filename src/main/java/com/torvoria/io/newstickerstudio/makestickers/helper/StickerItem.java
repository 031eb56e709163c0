/*
 * An immutable holder for one file path, which SavedStickersAdapter decodes for each cell.
 */
package com.torvoria.io.newstickerstudio.makestickers.helper;

/**
 * A saved sticker file of the collection, by its path.
 */
public class StickerItem {

    private final String path;

    public StickerItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
