/*
 * Callback for a saved-sticker cell's delete and share taps, each reported with the cell's adapter
 * position.
 */
package stickerapp.core.ui.saved.stickers.listener;

/**
 * The delete and share controls of a saved-sticker cell, by the cell's position.
 */
public interface ItemClickListener {
    void onDeleteClick(int position);

    void onShareClick(int position);
}
