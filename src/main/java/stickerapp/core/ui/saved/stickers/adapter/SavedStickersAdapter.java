/*
 * Binds a list of saved sticker paths to grid cells. Each bind decodes the file at full size on
 * the main thread and sets the controls' visibility from onlySelection. It also attaches fresh
 * click listeners that report the holder's current position to the ItemClickListener. The list
 * itself is never changed here.
 */
package stickerapp.core.ui.saved.stickers.adapter;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.io.newstickerstudio.makestickers.R;
import com.torvoria.io.newstickerstudio.makestickers.helper.StickerItem;

import java.util.List;

import stickerapp.core.ui.saved.stickers.listener.ItemClickListener;

/**
 * Grid of saved stickers. Each cell shows its image with a delete and a share control that call
 * the listener with the cell's position; with onlySelection the controls are hidden.
 */
public class SavedStickersAdapter extends RecyclerView.Adapter<SavedStickersAdapter.ViewHolder> {

    /**
     * Held by reference, not copied. A caller who removes an item must also notify the adapter, so
     * that positions stay in line with the list.
     */
    private final List<StickerItem> items;
    private final ItemClickListener listener;
    private final boolean onlySelection;

    public SavedStickersAdapter(List<StickerItem> items, ItemClickListener listener, boolean onlySelection) {
        this.items = items;
        this.listener = listener;
        this.onlySelection = onlySelection;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_saved_sticker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // decodeFile returns null for a missing or unreadable file, and that leaves the cell
        // empty.
        holder.stickerImage.setImageBitmap(BitmapFactory.decodeFile(items.get(position).getPath()));
        // GONE rather than INVISIBLE, so the hidden controls take no room in the cell.
        int controlsVisibility = onlySelection ? View.GONE : View.VISIBLE;
        holder.deleteButton.setVisibility(controlsVisibility);
        holder.shareButton.setVisibility(controlsVisibility);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so it
                // follows later inserts and removals. It can be NO_POSITION (-1) while a layout is
                // pending.
                listener.onDeleteClick(holder.getAdapterPosition());
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView stickerImage;
        final ImageView deleteButton;
        final ImageView shareButton;

        ViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.iv_saved_sticker);
            deleteButton = itemView.findViewById(R.id.iv_delete_sticker);
            shareButton = itemView.findViewById(R.id.iv_share_sticker);
        }
    }
}
