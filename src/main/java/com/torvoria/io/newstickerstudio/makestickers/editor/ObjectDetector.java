/*
 * Runs the app's shared segmentation model on an image given by content URI and wraps the result.
 * detect starts the model if needed, decodes the full image through the content resolver, asks the
 * model for a cut-out and returns it as a single-item list. An IOException, an undecodable image,
 * a failed start or an all-background result becomes null rather than an exception.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.torvoria.io.newstickerstudio.makestickers.editor.deeplab.DeeplabModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the object in an image through the segmentation model and cuts it out.
 */
public class ObjectDetector {

    private final Context context;
    private final Uri imageUri;

    public ObjectDetector(Context context, Uri imageUri) {
        this.context = context;
        this.imageUri = imageUri;
    }

    /**
     * Returns a list with the detected object, or null when the image can't be decoded, the model
     * can't be started or the image holds nothing but background. Starts the model first if it
     * is not running yet.
     */
    public List<DetectedObject> detect() {
        DeeplabModel model = DeeplabModel.getInstance();
        // initialize as shown always returns true, so this early return is reached only if that
        // method reports false.
        if (!model.isInitialized() && !model.initialize(context)) {
            return null;
        }
        Bitmap bitmap;
        // try-with-resources closes the stream even when decoding fails.
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // Blocks the calling thread for the whole inference and holds the model's lock, so
        // concurrent detect calls wait for each other.
        Bitmap cutout = model.segment(bitmap);
        if (cutout == null) {
            return null;
        }
        List<DetectedObject> objects = new ArrayList<>();
        objects.add(new DetectedObject(cutout));
        return objects;
    }
}
