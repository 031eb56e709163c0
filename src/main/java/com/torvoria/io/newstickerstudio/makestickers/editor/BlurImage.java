/*
 * Blurs a bitmap by reading its pixels into one int array, running a separable box blur over it
 * and writing the result into a fresh bitmap. blur calls boxBlur twice, and boxBlur treats rows
 * and columns alike through a step and a line step, so one routine serves both passes.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.graphics.Bitmap;

/**
 * Box blur over the pixel array: one horizontal and one vertical pass with a running sum per
 * channel (alpha included), with edge pixels repeated past the border.
 */
public class BlurImage {

    /**
     * Returns a new ARGB_8888 bitmap; the source is left as it is. A radius below 1 gives a plain
     * copy.
     */
    public Bitmap blur(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius >= 1) {
            int[] temp = new int[pixels.length];
            // Rows into temp, then columns of temp back into pixels.
            boxBlur(pixels, temp, width, height, radius, 1, width);
            boxBlur(temp, pixels, height, width, radius, width, 1);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Blurs `lines` lines of `length` pixels each. Pixel i of line j sits at j * lineStep + i * step.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        // Each output pixel is the integer mean of window pixels. Radius 2 gives a window of 5, so
        // a channel summing to 503 becomes 100.
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the sums with the window centred on pixel 0. Indices below 0 clamp to the
            // first pixel, so with radius 2 the first pixel counts three times.
            for (int k = -radius; k <= radius; k++) {
                int p = in[base + clamp(k, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one place: the pixel at i - radius leaves and the one at i +
                // radius + 1 enters, both clamped. Each step therefore costs the same work
                // whatever the radius.
                int leaving = in[base + clamp(i - radius, length) * step];
                int entering = in[base + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    /**
     * Repeats the edge pixel for any index outside 0 to length - 1.
     */
    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
