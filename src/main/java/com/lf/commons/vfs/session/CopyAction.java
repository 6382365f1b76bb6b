package com.lf.commons.vfs.session;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu or button action that copies the current selection of the result panel.
 */
class CopyAction extends AbstractAction {
    final FindResultsPanel panel;

    /** Constructor. */
    CopyAction(FindResultsPanel fileFinderPanel, String code) {
        super(code);
        panel = fileFinderPanel;
    }

    /** Handle action event. */
    @Override
    public void actionPerformed(ActionEvent evt) {
        panel.copySelected();
    }
}
