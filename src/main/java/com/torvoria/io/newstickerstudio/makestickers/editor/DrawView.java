/*
 * Extends the AppCompat image view so its touch handling can be swapped at runtime. onTouchEvent
 * forwards every event to the OnTouchListener set through setAction and returns that listener's
 * answer as whether the event was consumed.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view in the editor's drawViewLayout. It keeps the loading modal that covers the
 * editor while work runs, and the action that its touches are handed to; with no action (null)
 * it takes no touches.
 */
public class DrawView extends AppCompatImageView {

    /**
     * Only stored here through setLoadingModal; nothing in this class shows or hides it.
     */
    private FrameLayout loadingModal;
    private OnTouchListener action;

    public DrawView(Context context) {
        super(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoadingModal(FrameLayout loadingModal) {
        this.loadingModal = loadingModal;
    }

    public void setAction(OnTouchListener action) {
        this.action = action;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to the views beneath, and this view then gets no
        // further events of that gesture.
        if (action == null) {
            return false;
        }
        return action.onTouch(this, event);
    }
}
