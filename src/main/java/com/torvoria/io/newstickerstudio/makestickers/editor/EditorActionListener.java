/*
 * Implemented by whatever handles the two finish buttons. Both methods take no arguments and
 * return nothing.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

/**
 * The editor's two finishing actions: save the result, or send it to WhatsApp.
 */
public interface EditorActionListener {

    void onDoneClicked();

    void shareToWhatsApp();
}
