package com.lf.commons.vfs.session;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu or button action that copies the current selection of the result panel or of a session
 * tab.
 */
class CopyAction extends AbstractAction {
    final FindResultsPanel panel;

    final VFSSessionTab sessionTab;

    /** Constructor. */
    CopyAction(FindResultsPanel fileFinderPanel, String code) {
        super(code);
        panel = fileFinderPanel;
        sessionTab = null;
    }

    /** Constructor for the "copy" key action of a session tab. */
    CopyAction(VFSSessionTab sessionTab, String code) {
        super(code);
        panel = null;
        this.sessionTab = sessionTab;
    }

    /** Handle action event. */
    @Override
    public void actionPerformed(ActionEvent evt) {
        if (sessionTab != null) {
            sessionTab.copySelection();
        } else {
            panel.copySelected();
        }
    }
}
