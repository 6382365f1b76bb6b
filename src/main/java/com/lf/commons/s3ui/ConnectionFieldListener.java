package com.lf.commons.s3ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Rebuilds the URI after any change to a connection field, but only while the panel is live, not
 * during programmatic loads.
 */
class ConnectionFieldListener implements DocumentListener {
    final VfsConnectionPanel panel;

    ConnectionFieldListener(VfsConnectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        if (panel.loading) {
            panel.refreshUri();
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        if (panel.loading) {
            panel.refreshUri();
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        if (panel.loading) {
            panel.refreshUri();
        }
    }
}
