/*
 * Holds one cut-out bitmap. ObjectDetector builds it from the segmentation result, and the field
 * is public and can be reassigned.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.graphics.Bitmap;

/**
 * One object found in an image: its cut-out, the image's size with everything but the object
 * transparent.
 */
public class DetectedObject {

    public Bitmap bitmap;

    public DetectedObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
