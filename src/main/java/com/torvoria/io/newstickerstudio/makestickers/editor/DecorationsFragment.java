/*
 * Reuses FramesFragment's grid, adapter and click handling, and overrides only the list of
 * drawables. The decoration listener is stored as the frames listener.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import com.torvoria.io.newstickerstudio.makestickers.R;

/**
 * Bottom sheet with a grid of decorations. A tapped decoration is decoded to a Bitmap, handed to
 * the listener and the sheet closes.
 */
public class DecorationsFragment extends FramesFragment {

    public interface DecorationSelectListener extends FramesSelectListener {
    }

    public void setDecorationListener(DecorationSelectListener decorationSelectListener) {
        setFramesListener(decorationSelectListener);
    }

    @Override
    int[] imageIds() {
        return new int[]{R.drawable.decor_01, R.drawable.decor_02, R.drawable.decor_03,
                R.drawable.decor_04, R.drawable.decor_05, R.drawable.decor_06};
    }
}
