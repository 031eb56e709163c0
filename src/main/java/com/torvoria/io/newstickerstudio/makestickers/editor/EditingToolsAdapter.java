/*
 * Shows the editor's main tool row and passes the EditorTool of a tapped row to the listener
 * passed in. The constructor builds seven default items, and setTools can swap in another set of
 * ToolItem. Binding and the click handler both read whatever items holds at that moment. Any
 * exception from the lookup or from the listener is caught and printed, so a tap never passes an
 * error on to the view system.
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
import java.util.Arrays;
import java.util.List;

public class EditingToolsAdapter extends RecyclerView.Adapter<EditingToolsAdapter.ToolViewHolder> {

    /**
     * Starts as an ArrayList filled by the constructor; after setTools it is a fixed-size list
     * backed by the passed array.
     */
    private List<ToolItem> items = new ArrayList<>();
    private ToolSelectListener listener;


    public EditingToolsAdapter(ToolSelectListener listener) {
        this.listener = listener;
        items.add(new ToolItem("Cut", R.drawable.ic_cuts, EditorTool.CROP));
        items.add(new ToolItem("Emoji", R.drawable.ic_emojis, EditorTool.EMOJI));
        items.add(new ToolItem("Sticker", R.drawable.ic_stickers, EditorTool.STICKER));
        items.add(new ToolItem("Frames", R.drawable.ic_frames, EditorTool.FRAMES));
        items.add(new ToolItem("Decoration", R.drawable.ic_decors, EditorTool.DECORATIONS));
        items.add(new ToolItem("Text", R.drawable.ic_texts, EditorTool.TEXT));
        // The row labelled "Tools" reports EditorTool.FILTER, not a tool of its own name.
        items.add(new ToolItem("Tools", R.drawable.ic_tools, EditorTool.FILTER));

    }

    /**
     * Lists these tools instead, for a row of other tools; their order is the display order.
     */
    void setTools(ToolItem... tools) {
        // Arrays.asList wraps the varargs array without copying, so later writes into that array
        // show through this list.
        items = Arrays.asList(tools);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ToolSelectListener{
        void onToolSelected(EditorTool tool);
    }

    @Override
    public void onBindViewHolder(ToolViewHolder holder, int position) {
        ToolItem item = items.get(position);
        holder.label.setText(item.label);
        holder.icon.setImageResource(item.iconRes);
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the general tool row layout from the parent's context each time; no inflater is
        // cached.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_editing_tools, parent, false);
        return new ToolViewHolder(view);
    }

    class ToolViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView label;

        ToolViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgToolIcon);
            label = itemView.findViewById(R.id.txtTool);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The catch covers a null listener, a position outside the list such as
                    // NO_POSITION, and anything the listener throws. All three are only printed,
                    // and the tap is otherwise ignored.
                    try{
                        listener.onToolSelected(items.get(getLayoutPosition()).tool);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Plain holder for one row's label, drawable resource and the tool reported on tap; only the
     * constructor sets its fields.
     */
    class ToolItem{
        private String label ;
        private int iconRes;
        private EditorTool tool;

        ToolItem(String label,int iconRes , EditorTool tool){
            this.label=label;
            this.iconRes=iconRes;
            this.tool=tool;
        }
    }
}
