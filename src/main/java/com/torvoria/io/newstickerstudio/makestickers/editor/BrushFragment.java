/*
 * Shows the brush settings sheet and forwards every change to one BrushListener. onViewCreated
 * wires both seek bars to this fragment, and it gives the colour row a ColorPickerAdapter whose
 * callback reports the colour and dismisses the sheet. onProgressChanged tells the two bars apart
 * by view id. Until setBrushListener is called, every change is dropped.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.io.newstickerstudio.makestickers.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet for the brush: a row of colour swatches, an opacity bar and a size bar. Each change
 * is reported to the BrushListener; picking a colour also closes the sheet.
 */
public class BrushFragment extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Null until setBrushListener is called. Every report checks it first, so the sheet works
     * without a listener but its changes go nowhere.
     */
    private BrushListener listener;

    public interface BrushListener {
        void onColorChanged(int colorCode);

        void onOpacityChanged(int opacity);

        void onBrushSizeChanged(int brushSize);
    }

    public void setBrushListener(BrushListener brushListener) {
        this.listener = brushListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_brush, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvColor = view.findViewById(R.id.rvBrushColors);
        SeekBar opacityBar = view.findViewById(R.id.sbBrushOpacity);
        SeekBar sizeBar = view.findViewById(R.id.sbBrushSize);

        opacityBar.setOnSeekBarChangeListener(this);
        sizeBar.setOnSeekBarChangeListener(this);

        rvColor.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvColor.setHasFixedSize(true);
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(getActivity());
        colorPickerAdapter.setColorSelectListener(new ColorPickerAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                if (listener != null) {
                    listener.onColorChanged(color);
                }
                // Dismisses even when no listener is set, so a tap on a colour always closes the
                // sheet.
                dismiss();
            }
        });
        rvColor.setAdapter(colorPickerAdapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set by code is reported just like a drag.
        if (listener == null) {
            return;
        }
        if (seekBar.getId() == R.id.sbBrushOpacity) {
            // The raw progress is passed on unscaled; its range is whatever the layout gives the
            // bar.
            listener.onOpacityChanged(progress);
        } else if (seekBar.getId() == R.id.sbBrushSize) {
            listener.onBrushSizeChanged(progress);
        }
    }

    /**
     * Only progress matters; the start and end of a touch are ignored.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
