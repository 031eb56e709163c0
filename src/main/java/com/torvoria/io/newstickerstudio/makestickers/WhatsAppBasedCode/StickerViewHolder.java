package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.io.newstickerstudio.makestickers.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One cell of the sticker grid (layout sticker_image).
 */
public class StickerViewHolder extends RecyclerView.ViewHolder {
    SimpleDraweeView stickerPreview;

    StickerViewHolder(View itemView) {
        super(itemView);
        stickerPreview = itemView.findViewById(R.id.sticker_preview);
    }
}
