/*
 * Supplies the extra tool row. FilterAdapter reuses EditingToolsAdapter and only swaps in its own
 * list of ToolItems, each carrying a label, an icon and the EditorTool reported on tap.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import com.torvoria.io.newstickerstudio.makestickers.R;

/**
 * The third tool row (rvFilterView), shown by the "Tools" entry of the main row: the tools the
 * editor handles that no other row lists.
 */
public class FilterTools {

    public interface FilterSelectListener {
        void onToolSelected(EditorTool tool);
    }

    /**
     * The main row's adapter with these tools instead; the insert order is the display order. As
     * there, an Exception from a tool (a flip or rotate with no image loaded) is printed and
     * swallowed, never propagated.
     */
    public static class FilterAdapter extends EditingToolsAdapter {

        public FilterAdapter(FilterSelectListener listener) {
            // The method reference adapts FilterSelectListener to the listener type the base
            // adapter expects, so taps go straight to onToolSelected.
            super(listener::onToolSelected);
            // Each ToolItem pairs a label and an icon with the EditorTool that is passed to
            // onToolSelected.
            setTools(new ToolItem("Brush", R.drawable.ic_brushs, EditorTool.BRUSH),
                    new ToolItem("Eraser", R.drawable.ic_erasers, EditorTool.ERASER),
                    new ToolItem("Flip H", R.drawable.ic_hflips, EditorTool.HORIZONTALFLIP),
                    new ToolItem("Flip V", R.drawable.ic_vflips, EditorTool.VERTICALFLIP),
                    new ToolItem("Rotate", R.drawable.ic_rotates, EditorTool.ROTATE),
                    new ToolItem("Auto Crop", R.drawable.ic_autocrops, EditorTool.AUTOCROP));
        }
    }
}
