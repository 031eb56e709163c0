// Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter (the TFLite runtime and the
// DeepLab weights are not served here). It runs no model: run() takes the float RGB image it is
// given (normalised to [-1, 1], square, 3 channels per pixel) and marks as foreground every pixel
// whose colour is far from the background colour, the per-channel median of the image's border.
// It writes one score per class and pixel: 1 for class 0 (background) or class 1 (foreground),
// 0 for every other class.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;

public final class Interpreter {

    /** Colour distance (in the input's units, 2 = the full 0..255 range) from the background. */
    private static final float FOREGROUND_DISTANCE = 0.3f;

    /**
     * The model buffer is not read: the stand-in needs no weights.
     */
    public Interpreter(ByteBuffer byteBuffer) {
    }

    public void run(Object input, Object output) {
        // Only ByteBuffer input and output work here, whereas the library also accepts
        // multidimensional Java arrays, which would fail this cast with a ClassCastException.
        ByteBuffer inputBuffer = (ByteBuffer) input;
        ByteBuffer outputBuffer = (ByteBuffer) output;
        ByteBuffer inputCopy = inputBuffer.duplicate().order(inputBuffer.order());
        inputCopy.rewind();
        FloatBuffer in = inputCopy.asFloatBuffer();
        int pixels = in.remaining() / 3;
        int side = (int) Math.round(Math.sqrt(pixels));
        if (side * side != pixels || pixels == 0) {
            throw new IllegalArgumentException("Input is not a square 3-channel float image: " + in.remaining() + " floats");
        }
        // With no model to give the output shape, the class count comes from the buffer size: 4
        // pixels and 84 bytes give 84 / 4 / 4 = 5 classes.
        int classes = outputBuffer.capacity() / 4 / pixels;
        if (classes < 2) {
            throw new IllegalArgumentException("Output holds " + outputBuffer.capacity() + " bytes, too few for " + pixels + " pixels");
        }
        float[] rgb = new float[pixels * 3];
        in.get(rgb);

        float[] background = borderMedian(rgb, side);
        ByteBuffer out = outputBuffer.duplicate().order(outputBuffer.order());
        for (int i = 0; i < pixels; i++) {
            float dr = rgb[i * 3] - background[0];
            float dg = rgb[i * 3 + 1] - background[1];
            float db = rgb[i * 3 + 2] - background[2];
            int label = Math.sqrt(dr * dr + dg * dg + db * db) > FOREGROUND_DISTANCE ? 1 : 0;
            for (int c = 0; c < classes; c++) {
                out.putFloat((i * classes + c) * 4, c == label ? 1f : 0f);
            }
        }
    }

    private static float[] borderMedian(float[] rgb, int side) {
        int count = side == 1 ? 1 : 4 * side - 4;
        float[][] channels = new float[3][count];
        int n = 0;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (y == 0 || y == side - 1 || x == 0 || x == side - 1) {
                    int i = y * side + x;
                    for (int ch = 0; ch < 3; ch++) {
                        channels[ch][n] = rgb[i * 3 + ch];
                    }
                    n++;
                }
            }
        }
        float[] median = new float[3];
        for (int ch = 0; ch < 3; ch++) {
            Arrays.sort(channels[ch]);
            median[ch] = channels[ch][count / 2];
        }
        return median;
    }
}
