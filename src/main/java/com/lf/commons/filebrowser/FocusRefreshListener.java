/*
 * Focus listener that asks the window's controller to refresh its selection highlight whenever the
 * component it is attached to gains focus.
 */
package com.lf.commons.filebrowser;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusRefreshListener extends FocusAdapter {
    final FileSystemWindow owner;

    FocusRefreshListener(FileSystemWindow owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent event) {
        owner.controller.refreshSelectionHighlight();
    }
}
