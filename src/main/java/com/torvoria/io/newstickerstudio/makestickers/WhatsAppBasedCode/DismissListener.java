/*
 * Dialog button listener that simply dismisses its dialog, used for the Ok button of the
 * cannot-delete alert.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    DismissListener(DeleteConfirmListener deleteConfirmListener) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
