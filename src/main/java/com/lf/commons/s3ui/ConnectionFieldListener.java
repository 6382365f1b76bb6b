/*
 * Forwards every edit in a connection form's text fields to the one panel it was built for. An S3
 * panel gets updateUri and a VFS panel gets refreshUri, and neither is called while that panel's
 * listening flag is false.
 */
package com.lf.commons.s3ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ConnectionFieldListener implements DocumentListener {
    final VfsConnectionPanel panel;

    final S3ConnectionPanel s3Panel;

    ConnectionFieldListener(VfsConnectionPanel panel) {
        this.panel = panel;
        this.s3Panel = null;
    }

    ConnectionFieldListener(S3ConnectionPanel panel) {
        this.panel = null;
        this.s3Panel = panel;
    }

    /**
     * Each constructor sets exactly one of the two panel fields, so the null check on s3Panel
     * picks the target. All three document events route here.
     */
    private void refresh() {
        if (s3Panel != null) {
            if (s3Panel.listening) {
                s3Panel.updateUri();
            }
        }
        else if (panel.listening) {
            panel.refreshUri();
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        refresh();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        refresh();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        refresh();
    }
}
