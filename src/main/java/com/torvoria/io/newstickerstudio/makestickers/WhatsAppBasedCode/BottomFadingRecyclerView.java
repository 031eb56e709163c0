/*
 * A RecyclerView whose top edge never fades: the constructors only forward to RecyclerView, and
 * the single override reports zero top fade strength, so the other fading edges keep the base
 * behaviour.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class BottomFadingRecyclerView extends RecyclerView {
    public BottomFadingRecyclerView(Context context) {
        super(context);
    }

    public BottomFadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomFadingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.0f;
    }
}
