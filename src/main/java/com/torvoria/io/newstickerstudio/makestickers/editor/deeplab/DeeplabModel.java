/*
 * Wraps a TensorFlow Lite interpreter in a process-wide singleton that turns a bitmap into a
 * cut-out without background. initialize must run first: it maps the model asset, builds the
 * interpreter and allocates one direct input buffer and one output buffer that every later call
 * reuses. segment scales the image to the model's square input, fills the input buffer, runs the
 * interpreter, reduces the scores to one class per grid cell and applies that grid to the
 * full-size source. The instance methods synchronize on the object, so two calls never use the
 * shared buffers at once.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor.deeplab;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.util.Log;

import org.tensorflow.lite.Interpreter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.channels.FileChannel;

/**
 * The DeepLab v3 segmentation model (257 x 257 RGB in, 21 PASCAL VOC class scores per pixel out,
 * class 0 being background), shared by the whole app.
 */
public class DeeplabModel {

    private static final String TAG = "DeeplabModel";
    private static final String MODEL_PATH = "deeplabv3_257_mv_gpu.tflite";
    private static final int INPUT_SIZE = 257;
    private static final int NUM_CLASSES = 21;
    /**
     * A mean and std of 127.5 map a channel from 0..255 to -1..1. For example, 0 becomes -1, 255
     * becomes 1 and 128 becomes about 0.004.
     */
    private static final float IMAGE_MEAN = 127.5f;
    private static final float IMAGE_STD = 127.5f;

    private static DeeplabModel instance;

    private Interpreter interpreter;
    private ByteBuffer inputBuffer;
    private ByteBuffer outputBuffer;

    private DeeplabModel() {
    }

    /**
     * Creates the single instance lazily. The class lock keeps two threads from each creating one.
     */
    public static synchronized DeeplabModel getInstance() {
        if (instance == null) {
            instance = new DeeplabModel();
        }
        return instance;
    }

    public synchronized boolean isInitialized() {
        return interpreter != null;
    }

    /**
     * Loads the model and makes the interpreter and its buffers. Returns true once it is ready.
     */
    public synchronized boolean initialize(Context context) {
        if (interpreter != null) {
            return true;
        }
        ByteBuffer model;
        try {
            model = loadModelFile(context);
        } catch (IOException e) {
            // The weights are not shipped with the app (they can't be had here). With the asset
            // absent the interpreter is made from an empty model buffer: the stand-in runtime in
            // stubs/ needs no weights, as it computes the mask from the pixels it is given.
            Log.w(TAG, "No model asset " + MODEL_PATH + "; using the interpreter without weights");
            model = ByteBuffer.allocateDirect(0);
        }
        interpreter = new Interpreter(model);
        // 257 * 257 pixels * 3 channels * 4 bytes per float = 792,588 bytes.
        inputBuffer = ByteBuffer.allocateDirect(INPUT_SIZE * INPUT_SIZE * 3 * 4);
        inputBuffer.order(ByteOrder.nativeOrder());
        // 66,049 pixels * 21 scores * 4 bytes = 5,548,116 bytes, laid out pixel by pixel with the
        // 21 scores of one pixel next to each other.
        outputBuffer = ByteBuffer.allocateDirect(INPUT_SIZE * INPUT_SIZE * NUM_CLASSES * 4);
        outputBuffer.order(ByteOrder.nativeOrder());
        return true;
    }

    /**
     * Maps exactly the asset's byte range read-only. An asset missing from the package makes
     * openFd throw, and initialize catches that.
     */
    private static ByteBuffer loadModelFile(Context context) throws IOException {
        AssetFileDescriptor fileDescriptor = context.getAssets().openFd(MODEL_PATH);
        FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
        FileChannel fileChannel = inputStream.getChannel();
        return fileChannel.map(FileChannel.MapMode.READ_ONLY, fileDescriptor.getStartOffset(), fileDescriptor.getDeclaredLength());
    }

    /**
     * Runs the model on the bitmap and returns its cut-out: a new ARGB_8888 bitmap of the same
     * size, transparent wherever the model sees background. Returns null when the model is not
     * initialized or sees nothing but background.
     */
    public synchronized Bitmap segment(Bitmap bitmap) {
        if (interpreter == null) {
            return null;
        }
        // Stretches the image to 257 x 257 with filtering and ignores its aspect ratio. cutOut
        // later stretches the mask back the same way.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, INPUT_SIZE, INPUT_SIZE, true);
        fillInput(scaled);
        outputBuffer.rewind();
        interpreter.run(inputBuffer, outputBuffer);
        return cutOut(bitmap, buildMask());
    }

    private void fillInput(Bitmap scaled) {
        int[] pixels = new int[INPUT_SIZE * INPUT_SIZE];
        scaled.getPixels(pixels, 0, INPUT_SIZE, 0, 0, INPUT_SIZE, INPUT_SIZE);
        inputBuffer.rewind();
        for (int pixel : pixels) {
            // Writes red, green and blue as normalised floats, three per pixel in row order; alpha
            // is dropped.
            inputBuffer.putFloat((((pixel >> 16) & 0xff) - IMAGE_MEAN) / IMAGE_STD);
            inputBuffer.putFloat((((pixel >> 8) & 0xff) - IMAGE_MEAN) / IMAGE_STD);
            inputBuffer.putFloat(((pixel & 0xff) - IMAGE_MEAN) / IMAGE_STD);
        }
        inputBuffer.rewind();
    }

    /**
     * The class with the highest score for each pixel of the model's grid.
     */
    private int[] buildMask() {
        outputBuffer.rewind();
        FloatBuffer scores = outputBuffer.asFloatBuffer();
        int[] mask = new int[INPUT_SIZE * INPUT_SIZE];
        for (int i = 0; i < mask.length; i++) {
            int best = 0;
            // Starts from class 0, and only a strictly higher score replaces it, so a tie goes to
            // the lower class and a tie with background stays background.
            float bestScore = scores.get(i * NUM_CLASSES);
            for (int c = 1; c < NUM_CLASSES; c++) {
                float score = scores.get(i * NUM_CLASSES + c);
                if (score > bestScore) {
                    bestScore = score;
                    best = c;
                }
            }
            mask[i] = best;
        }
        return mask;
    }

    /**
     * Keeps the source pixels whose place on the model's grid is not background.
     */
    private static Bitmap cutOut(Bitmap source, int[] mask) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int kept = 0;
        for (int y = 0; y < height; y++) {
            // Nearest-neighbour lookup into the 257-wide grid. With height 514, row y = 300 maps
            // to grid row 300 * 257 / 514 = 150. Integer division keeps the index below 257 for
            // every y < height.
            int maskRow = y * INPUT_SIZE / height * INPUT_SIZE;
            for (int x = 0; x < width; x++) {
                // Zeroing the pixel makes it fully transparent; kept counts the pixels that are
                // not background.
                if (mask[maskRow + x * INPUT_SIZE / width] == 0) {
                    pixels[y * width + x] = 0;
                } else {
                    kept++;
                }
            }
        }
        // An all-background result returns null rather than an empty bitmap, and ObjectDetector
        // passes that null on.
        if (kept == 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
