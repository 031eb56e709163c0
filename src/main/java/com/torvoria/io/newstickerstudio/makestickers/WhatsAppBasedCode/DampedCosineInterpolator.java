/*
 * Computes 1 − e^(−t/decay)·cos(frequency·t), which starts at 0 and swings around 1 with shrinking
 * amplitude, giving an overshooting bounce. With decay 1, frequency 10 and t = 1 it returns about
 * 1.31.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.view.animation.Interpolator;

public class DampedCosineInterpolator implements Interpolator {
    private double decay = 1;
    private double frequency = 10;

    public DampedCosineInterpolator(double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (-1 * Math.pow(Math.E, -input / decay) * Math.cos(frequency
                * input) + 1);
    }
}
