package com.lf.commons.vfs.session;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The "cut" key action of the session's tree and table: like the Cut command, it deletes the
 * selection of the focused view.
 */
class CutAction extends AbstractAction {
    final VFSSessionTab panel;

    CutAction(VFSSessionTab panel, String code) {
        super(code);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        if (panel.focusedComponent == panel.tree) {
            panel.eventHandler.deleteDirectories();
        } else if (panel.focusedComponent == panel.table) {
            panel.eventHandler.deleteEntries();
        }
    }
}
