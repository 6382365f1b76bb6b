package com.lf.commons.e.printpreview;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Checks the scale typed into the {@link PrintPreviewPanel} on every change and enables the
 * refresh button accordingly.
 */
class ScaleDocumentListener implements DocumentListener {

    final PrintPreviewPanel owner;

    ScaleDocumentListener(PrintPreviewPanel owner) {
        this.owner = owner;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        this.owner.updateRefreshButton();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        this.owner.updateRefreshButton();
    }

    /**
     * All three kinds of change re-check the scale, so the button follows every document event.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        this.owner.updateRefreshButton();
    }
}
