/*
 * Focus listener that hands the search-options reload to a FocusReloadTask queued on the event
 * thread, rather than running it inside the focus event.
 */
package com.lf.commons.filebrowser;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

class SearchFocusListener extends FocusAdapter {
    final FileSystemWindow owner;

    SearchFocusListener(FileSystemWindow owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent event) {
        SwingUtilities.invokeLater(new FocusReloadTask(this));
    }
}
