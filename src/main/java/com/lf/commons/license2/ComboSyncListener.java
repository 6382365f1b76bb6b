/*
 * Handles a change in one page navigator's count combo box. If the context value
 * "ShowDialogSyncTableNavi" is true, or not set, it queues a SyncDialogTask on the Swing event
 * thread, which offers to copy the selection to the other navigators.
 */
package com.lf.commons.license2;

import com.lf.commons.core.CommonsContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class ComboSyncListener implements ActionListener {
    ComboSyncListener(PageNavigator[] tables) {
        this.tables = tables;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
                // Passed on so the dialog task can detach and reattach this same listener on the
                // other combo boxes.
                final ActionListener listener = this;
                try {
                    boolean showdialog = (Boolean) CommonsContext.getEventValueOrDefault("ShowDialogSyncTableNavi", Boolean.TRUE);
                    if (showdialog) {
                        SwingUtilities.invokeLater(new SyncDialogTask(this, ae, listener));
                    }
                } catch (Exception ex) {

                }
    }

    final PageNavigator[] tables;

}
