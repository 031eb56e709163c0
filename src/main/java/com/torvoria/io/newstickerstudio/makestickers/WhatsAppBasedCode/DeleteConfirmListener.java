/*
 * Handles the Confirm button of the delete-sticker dialog, reading the adapter, context and
 * sticker through the StickerClickListener that opened it. When the pack has three or fewer
 * stickers and is already in WhatsApp, it shows an alert and changes nothing. Otherwise it removes
 * the sticker, reloads the stored packs, swaps in the edited pack, saves the list and restarts the
 * current activity so the screen is rebuilt.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.torvoria.io.newstickerstudio.makestickers.R;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final StickerClickListener clickListener;
    DeleteConfirmListener(StickerClickListener clickListener) {

        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both parts must hold to block: a WhatsApp pack with 3 stickers is refused, one with 4
        // drops to 3, and a pack not in WhatsApp can always lose a sticker.
        if ((clickListener.adapter.stickerPack.getStickers().size() <= 3) &&
                PackUtils.isPackInWhatsApp(clickListener.context, clickListener.adapter.stickerPack.getWhatsAppIdentifiers())) {

            AlertDialog cantDeleteAlert = new AlertDialog.Builder(clickListener.context, R.style.alertDialog)
                    .setNegativeButton("Ok", new DismissListener(this))
                    .create();


            cantDeleteAlert.setTitle("Invalid Action");
            cantDeleteAlert.setMessage("A sticker pack that is already applied to WhatsApp cannot have less than 3 stickers. In order to remove additional stickers, please add more to the pack first or remove the pack from the WhatsApp app.");

            cantDeleteAlert.show();

        } else {
            dialog.dismiss();
            clickListener.adapter.stickerPack.removeSticker(clickListener.sticker);
            Toast.makeText(clickListener.context, "Sticker deleted", Toast.LENGTH_SHORT).show();

            // Reloading comes first, so the removal and save below work on the full stored list
            // rather than a stale one.
            StickerRepository.loadStickerPacks(clickListener.context);
            // The reload brings back the saved copy of this pack; it is dropped so that the
            // changed pack replaces it instead of standing beside it.
            StickerRepository.getStickerPacks().removeIf(pack -> pack.identifier.equals(clickListener.adapter.stickerPack.identifier));
            // Added only after the old copy is gone, so the save writes one entry for this
            // identifier.
            StickerRepository.addStickerPack(clickListener.adapter.stickerPack);
            StickerBookStorage.saveStickerBook(StickerRepository.getStickerPacks(),clickListener.context);
            // Clears the provider's static pack list so it does not keep the pack as it was before
            // the edit.
            StickerContentProvider.packs = null;
            // The context must be an Activity here or the cast throws; finishing and restarting
            // with its own intent redraws the pack.
            Activity a = (Activity) clickListener.context;
            a.finish();
            a.startActivity(a.getIntent());
        }
    }
}
