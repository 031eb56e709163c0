/*
 * Reacts to a tap on a sticker cell by showing a dialog holding an ImageView of that sticker. If a
 * file URI exists for the sticker and the pack has no tray URI, the dialog is a plain preview with
 * Cancel. Otherwise it asks whether to delete and hands itself to DeleteConfirmListener, which
 * reads its adapter, context and sticker fields to carry out the removal.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.torvoria.io.newstickerstudio.makestickers.R;

class StickerClickListener implements View.OnClickListener {
    final StickerAdapter adapter;
    final Context context;
    /**
     * Index at bind time, used to look the sticker up again in the pack.
     */
    final int position;
    final StickerPackInfo sticker;
    StickerClickListener(StickerAdapter adapter, Context context, int position, StickerPackInfo sticker) {
        this.adapter = adapter;
        this.context = context;
        this.position = position;
        this.sticker = sticker;
    }

    @Override
    public void onClick(View v) {

        ImageView iv = new ImageView(context);

        // Overwrites the adapter's shared previewUri with the file URI for this sticker.
        adapter.previewUri = StickerFileUtils.getStickerFileUri(adapter.stickerPack.identifier, adapter.stickerPack.getStickers().get(position).name);

        AlertDialog alert;

        // Preview is shown only when both hold; a null file URI or a set tray URI leads to the
        // delete dialog.
        if (adapter.previewUri != null && adapter.stickerPack.trayUri==null) {

            iv.setImageURI(adapter.previewUri);

            alert = new AlertDialog.Builder(context)
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setView(iv)
                    .create();

            alert.setTitle("Sticker Preview");

        } else {
            // The delete dialog shows the sticker's own image URI rather than the file URI.
            iv.setImageURI(adapter.stickerPack.getSticker(position).getImageUri());




            alert = new AlertDialog.Builder(context, R.style.alertDialog)
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("Confirm", new DeleteConfirmListener(this))
                    .setView(iv)
                    .create();

            alert.setTitle("Do you want to delete this sticker?");
            alert.setMessage("Deleting this sticker will also remove it from your WhatsApp app.");
        }

        alert.show();
    }
}
