/*
 * RecyclerView adapter that shows each sticker of one pack as an image cell. Binding picks an
 * image URI for the cell and attaches a StickerClickListener that later reads this adapter's
 * stickerPack and previewUri fields. Both fields are package-visible and shared: binds and clicks
 * overwrite previewUri, so it holds whichever URI was set last.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.io.newstickerstudio.makestickers.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
    private final int placeholderResource;
    private final LayoutInflater inflater;
    StickerPack stickerPack;
    Uri previewUri;
    /**
     * Zero or below means no cap on how many stickers are shown.
     */
    private int stickerLimit = 0;

    StickerAdapter(LayoutInflater layoutInflater, int placeholderResource, int padding, int width, StickerPack stickerPack) {
        this.inflater = layoutInflater;
        this.placeholderResource = placeholderResource;
        this.stickerPack = stickerPack;
    }

    @Override
    public int getItemCount() {
        // With a positive limit the count is capped, e.g. 10 stickers and a limit of 4 show 4.
        int stickerCount = stickerPack.getStickers().size();

        if (stickerLimit > 0) {
            return Math.min(stickerCount, stickerLimit);
        }

        return stickerCount;
    }


    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        StickerPackInfo sticker = stickerPack.getSticker(position);
        previewUri = sticker.getImageUri();
        Context context = holder.stickerPreview.getContext();
        // Resets the recycled cell to the placeholder before the sticker's image is applied.
        holder.stickerPreview.setImageResource(placeholderResource);

        Uri uri;
        // Prefers the sticker's own image URI; when it is null, a file URI is built from the pack
        // identifier and the sticker name at this position.
        if (previewUri != null) {
            uri = sticker.getImageUri();
        } else {
            previewUri = StickerFileUtils.getStickerFileUri(stickerPack.identifier, stickerPack.getStickers().get(position).name);
            uri = previewUri;
        }
        holder.stickerPreview.setImageURI(uri);

        // A new listener per bind captures this position and sticker, so a click acts on the
        // sticker shown when the cell was bound.
        holder.stickerPreview.setOnClickListener(new StickerClickListener(this, context, position, sticker));
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View imageRowView = inflater.inflate(R.layout.sticker_image, parent, false);

        return new StickerViewHolder(imageRowView);
    }

}
