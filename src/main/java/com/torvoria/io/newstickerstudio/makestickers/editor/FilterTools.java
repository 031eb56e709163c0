package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.io.newstickerstudio.makestickers.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The third tool row (rvFilterView), shown by the "Tools" entry of the main row: the tools the
 * editor handles that no other row lists.
 */
public class FilterTools {

    public interface FilterSelectListener {
        void onToolSelected(EditorTool tool);
    }

    /**
     * Same row style as EditingToolsAdapter; the insert order is the display order.
     */
    public static class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

        private List<FilterItem> items = new ArrayList<>();
        private FilterSelectListener listener;

        public FilterAdapter(FilterSelectListener listener) {
            this.listener = listener;
            items.add(new FilterItem("Brush", R.drawable.ic_brushs, EditorTool.BRUSH));
            items.add(new FilterItem("Eraser", R.drawable.ic_erasers, EditorTool.ERASER));
            items.add(new FilterItem("Flip H", R.drawable.ic_hflips, EditorTool.HORIZONTALFLIP));
            items.add(new FilterItem("Flip V", R.drawable.ic_vflips, EditorTool.VERTICALFLIP));
            items.add(new FilterItem("Rotate", R.drawable.ic_rotates, EditorTool.ROTATE));
            items.add(new FilterItem("Auto Crop", R.drawable.ic_autocrops, EditorTool.AUTOCROP));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, int position) {
            FilterItem item = items.get(position);
            holder.label.setText(item.label);
            holder.icon.setImageResource(item.iconRes);
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_editing_tools, parent, false);
            return new FilterViewHolder(view);
        }

        class FilterViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView label;

            FilterViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.imgToolIcon);
                label = itemView.findViewById(R.id.txtTool);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As in EditingToolsAdapter, an Exception from the tool (a flip or rotate
                        // with no image loaded) is printed and swallowed, never propagated.
                        try {
                            listener.onToolSelected(items.get(getLayoutPosition()).tool);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        class FilterItem {
            private String label;
            private int iconRes;
            private EditorTool tool;

            FilterItem(String label, int iconRes, EditorTool tool) {
                this.label = label;
                this.iconRes = iconRes;
                this.tool = tool;
            }
        }
    }
}
