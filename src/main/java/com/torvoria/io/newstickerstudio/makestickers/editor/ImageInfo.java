/*
 * Carries an image Uri with its width and height in public, writable fields.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.annotation.SuppressLint;
import android.net.Uri;

import androidx.annotation.NonNull;

public class ImageInfo {

    public Uri uri;
    public int width;
    public int height;

    public ImageInfo(Uri uri, int width, int height) {
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    @SuppressLint("DefaultLocale")
    @NonNull
    @Override
    public String toString() {
        // The Uri goes in through %s and the sizes through %d, so a 640 by 480 image ends with
        // "[640 x 480]".
        return String.format("image dimen: %s, [%d x %d]", uri, width, height);
    }
}
