/*
 * Document listener that revalidates the search pattern and updates the button states after every
 * insertion or removal, keeping them in step with the typed text.
 */
package com.lf.commons.filebrowser;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SearchDocumentListener implements DocumentListener {
    final FileSystemWindow owner;

    SearchDocumentListener(FileSystemWindow owner) {
        this.owner = owner;
    }

    @Override
    public void changedUpdate(DocumentEvent event) { }

    @Override
    public void insertUpdate(DocumentEvent event) {
        owner.controller.validateSearchPattern(false);
        owner.controller.updateButtonStates();
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        owner.controller.validateSearchPattern(false);
        owner.controller.updateButtonStates();
    }
}
