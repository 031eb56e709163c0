/*
 * Lists three crop modes as icon-and-label rows and hands the EditorTool of a tapped row to the
 * listener given at construction. The items are fixed in the constructor, and each CropItem pairs
 * a label, a drawable id and a tool. Binding copies the label and icon into the holder, and the
 * per-holder click handler looks the item up by layout position.
 */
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

public class CropToolsAdapter extends RecyclerView.Adapter<CropToolsAdapter.CropViewHolder> {

    /**
     * Row order is the insertion order in the constructor: circle, square, then free hand.
     */
    private List<CropToolsAdapter.CropItem> items = new ArrayList<>();
    private CropToolsAdapter.CropSelectListener listener;


    /**
     * The listener is required, because the click handler calls it without a null check.
     */
    public CropToolsAdapter(CropToolsAdapter.CropSelectListener listener) {
        this.listener = listener;
        items.add(new CropToolsAdapter.CropItem("Circle Crop", R.drawable.ic_circles, EditorTool.CIRCLECROP));
        items.add(new CropToolsAdapter.CropItem("Square Crop", R.drawable.ic_rectangles, EditorTool.SQUARECROP));
        items.add(new CropToolsAdapter.CropItem("Free Hand Crop", R.drawable.ic_freehands, EditorTool.FREEHANDCROP));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface CropSelectListener{
        void onToolSelected(EditorTool tool);
    }

    @Override
    public void onBindViewHolder(CropToolsAdapter.CropViewHolder holder, int position) {
        CropToolsAdapter.CropItem item = items.get(position);
        holder.label.setText(item.label);
        holder.icon.setImageResource(item.iconRes);
    }

    @Override
    public CropToolsAdapter.CropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context on each call, so no inflater is kept; this row layout
        // is the crop variant, not the one the main tool row uses.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_editing_tools_cut, parent, false);
        return new CropToolsAdapter.CropViewHolder(view);
    }

    class CropViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView label;

        CropViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgToolIcon);
            label = itemView.findViewById(R.id.txtTool);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                        // getLayoutPosition is the index as currently laid out. Since items is
                        // only filled in the constructor, that index matches the item bound to
                        // this row.
                        listener.onToolSelected(items.get(getLayoutPosition()).tool);

                }
            });
        }
    }

    /**
     * Plain holder for one row's display text, icon resource and the tool reported on tap; its
     * fields are set only by the constructor.
     */
    class CropItem{
        private String label ;
        private int iconRes;
        private EditorTool tool;

        CropItem(String label, int iconRes , EditorTool tool){
            this.label=label;
            this.iconRes=iconRes;
            this.tool=tool;
        }
    }
}
