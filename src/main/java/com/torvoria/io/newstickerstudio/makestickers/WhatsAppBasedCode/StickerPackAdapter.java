package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.io.newstickerstudio.makestickers.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Lists sticker packs. A tap on a row opens the pack's details; the add button hands the pack to
 * the click listener.
 */
public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackViewHolder> {

    public interface StickerPackClickListener {
        void onAddButtonClicked(StickerPack pack);
    }

    private final List<StickerPack> stickerPacks;
    private final StickerPackClickListener clickListener;
    /**
     * False for packs already in WhatsApp: their rows have no add button.
     */
    private final boolean showAddButton;
    private int spanCount = 3;
    private int previewPadding = 0;

    /**
     * savedPackCount is how many of the listed packs the user made (StickerActivity passes the
     * repository's size); every row is drawn the same way, so it is not kept.
     */
    public StickerPackAdapter(List<StickerPack> stickerPacks, StickerPackClickListener clickListener, boolean showAddButton, int savedPackCount) {
        this.stickerPacks = stickerPacks;
        this.clickListener = clickListener;
        this.showAddButton = showAddButton;
    }

    /**
     * Sets how many sticker previews a row shows and the space after each of them; rows are bound
     * again only when something changed.
     */
    public void setSpanCount(int spanCount, int previewPadding) {
        if (this.spanCount != spanCount || this.previewPadding != previewPadding) {
            this.spanCount = spanCount;
            this.previewPadding = previewPadding;
            notifyDataSetChanged();
        }
    }

    @Override
    public StickerPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_pack_list_item, parent, false);
        return new StickerPackViewHolder(row);
    }

    @Override
    public void onBindViewHolder(StickerPackViewHolder holder, int position) {
        final StickerPack pack = stickerPacks.get(position);
        final Context context = holder.container.getContext();
        holder.titleView.setText(pack.name);
        holder.publisherView.setText(pack.publisher);

        holder.previewContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        int previewCount = Math.min(spanCount, pack.getStickers().size());
        for (int i = 0; i < previewCount; i++) {
            StickerPackInfo sticker = pack.getSticker(i);
            SimpleDraweeView preview = (SimpleDraweeView) inflater.inflate(R.layout.sticker_pack_list_item_image, holder.previewContainer, false);
            Uri uri = sticker.getImageUri() != null ? sticker.getImageUri()
                    : StickerFileUtils.getStickerFileUri(pack.identifier, sticker.name);
            preview.setImageURI(uri);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) preview.getLayoutParams();
            params.setMargins(0, 0, previewPadding, 0);
            holder.previewContainer.addView(preview, params);
        }

        holder.addButton.setVisibility(showAddButton ? View.VISIBLE : View.GONE);
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onAddButtonClicked(pack);
            }
        });
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StickerPackDetailsActivity.class);
                intent.putExtra("show_up_button", true);
                intent.putExtra("sticker_pack", pack.identifier);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }
}
