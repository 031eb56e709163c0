package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.io.newstickerstudio.makestickers.R;

/**
 * One row of the pack list (layout sticker_pack_list_item): name, publisher, a row of sticker
 * previews and the add button.
 */
public class StickerPackViewHolder extends RecyclerView.ViewHolder {
    View container;
    TextView titleView;
    TextView publisherView;
    LinearLayout previewContainer;
    ImageView addButton;

    StickerPackViewHolder(View itemView) {
        super(itemView);
        container = itemView;
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
        previewContainer = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        addButton = itemView.findViewById(R.id.add_button_on_list);
    }
}
