/*
 * Builds 4 x 5 colour matrices for ColorMatrixColorFilter: one scales saturation and one rotates
 * hue. Each fills a float array row by row for the red, green, blue and alpha outputs. The alpha
 * row is always identity and the offset column is always zero.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour matrices for the adjustment bars. Both use the luminance weights 0.213, 0.715 and 0.072
 * for red, green and blue, as the SVG filter definitions do.
 */
public class ColorFilters {

    private static final float LUM_R = 0.213f;
    private static final float LUM_G = 0.715f;
    private static final float LUM_B = 0.072f;

    /**
     * Saturation from the saturation bar's progress: 100 leaves the colours as they are, 0 turns
     * the image grey and 200 doubles the saturation.
     */
    public static ColorFilter saturationFilter(int progress) {
        // Progress 50 gives s = 0.5, so the red output's red weight is 0.213 + 0.787 * 0.5 =
        // 0.6065. Each row still sums to 1, so greys stay grey.
        float s = progress / 100f;
        float[] m = {
                LUM_R + (1 - LUM_R) * s, LUM_G - LUM_G * s, LUM_B - LUM_B * s, 0, 0,
                LUM_R - LUM_R * s, LUM_G + (1 - LUM_G) * s, LUM_B - LUM_B * s, 0, 0,
                LUM_R - LUM_R * s, LUM_G - LUM_G * s, LUM_B + (1 - LUM_B) * s, 0, 0,
                0, 0, 0, 1, 0
        };
        return new ColorMatrixColorFilter(new ColorMatrix(m));
    }

    /**
     * Rotates the hue by the progress in degrees (0 and 360 leave it as it is), keeping the
     * luminance.
     */
    public static ColorFilter hueFilter(int progress) {
        // At 0 degrees cos is 1 and sin is 0, which reduces every entry to identity. For example,
        // the first row becomes 1, 0, 0.
        double angle = Math.toRadians(progress);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // Each row mixes a fixed luminance part with cos and sin terms. The row sums stay 1 for
        // any angle, so greys keep their value.
        float[] m = {
                LUM_R + cos * (1 - LUM_R) - sin * LUM_R,
                LUM_G - cos * LUM_G - sin * LUM_G,
                LUM_B - cos * LUM_B + sin * (1 - LUM_B), 0, 0,
                LUM_R - cos * LUM_R + sin * 0.143f,
                LUM_G + cos * (1 - LUM_G) + sin * 0.140f,
                LUM_B - cos * LUM_B - sin * 0.283f, 0, 0,
                LUM_R - cos * LUM_R - sin * (1 - LUM_R),
                LUM_G - cos * LUM_G + sin * LUM_G,
                LUM_B + cos * (1 - LUM_B) + sin * LUM_B, 0, 0,
                0, 0, 0, 1, 0
        };
        return new ColorMatrixColorFilter(new ColorMatrix(m));
    }
}
