/*
 * Swing action that deletes the find-results panel's current selection by calling the panel
 * directly on whichever thread fires the action.
 */
package com.lf.commons.vfs.session;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteAction extends AbstractAction {
    final FindResultsPanel panel;

    /** Constructor. */
    DeleteAction(FindResultsPanel fileFinderPanel, String code) {
        super(code);
        panel = fileFinderPanel;
    }

    /** Handle action event. */
    @Override
    public void actionPerformed(ActionEvent evt) {
        panel.deleteSelected();
    }
}
