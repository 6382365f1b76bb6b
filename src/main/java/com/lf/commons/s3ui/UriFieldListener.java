/*
 * Turns edits typed into the VFS panel's URI field back into the separate detail fields by calling
 * parseUri.
 */
package com.lf.commons.s3ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class UriFieldListener implements DocumentListener {
    final VfsConnectionPanel panel;

    UriFieldListener(VfsConnectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Focus is required so that text written into the URI field by refreshUri, while the user
        // types in another field, is not parsed straight back.
        if (panel.listening && panel.textFieldURI_I18N.hasFocus()) {
            panel.parseUri();
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        if (panel.listening && panel.textFieldURI_I18N.hasFocus()) {
            panel.parseUri();
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        if (panel.listening && panel.textFieldURI_I18N.hasFocus()) {
            panel.parseUri();
        }
    }
}
