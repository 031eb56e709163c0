/*
 * Cuts a bitmap to a path in two draws on a blank, transparent bitmap: first the path is painted
 * opaque, then the source is drawn over it in SRC_IN mode, so only the covered pixels keep their
 * colour.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Cuts a bitmap to a path.
 */
public class BitmapClipper {

    /**
     * Returns a new ARGB_8888 bitmap of the source's size: the source pixels inside the path,
     * transparent outside it. The path is in the source's pixel coordinates.
     */
    public static Bitmap clip(Bitmap source, Path path) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN uses only the alpha of this fill. The anti-aliased edges get partial alpha, so
        // the border pixels of the cut-out come out half-transparent.
        paint.setColor(0xFF000000);
        canvas.drawPath(path, paint);
        // SRC_IN keeps the source only where the path was filled.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }
}
