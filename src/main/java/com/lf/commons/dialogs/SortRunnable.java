/*
 * When the sort toggle is selected, reloads the connection list and restores the earlier
 * selection. Otherwise it queues a RefreshRunnable to update the dialog's state.
 */
package com.lf.commons.dialogs;

import com.lf.commons.swing.GuiUtils;

import javax.swing.SwingUtilities;

class SortRunnable implements Runnable {
    final ConnectionDialog panel;

    SortRunnable(final ConnectionDialog panel) {
        this.panel = panel;
    }

    public void run() {
        // Refresh connections
        if (panel.toggleButtonSort_I18N.isSelected()) {
            // The selection is captured before refreshList so the same items can be selected again
            // afterwards.
            final Object[] SELECTED = panel.listConnections_I18N.getSelectedValues();

            panel.refreshList();

            if (SELECTED != null && SELECTED.length >= 1) {
                GuiUtils.selectListItems(panel.listConnections_I18N, panel.connections, SELECTED);
            }
        } else {
            // Update the dialog state later on the event dispatch thread
            SwingUtilities.invokeLater(new RefreshRunnable(this));
        }
    }
}
