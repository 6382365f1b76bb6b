package com.lf.commons.vfs.session;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The "cut" key action of the session's tree and table: like the Cut command, it puts the
 * selection of the focused view on the clipboard, for a later Move here.
 */
class CutAction extends AbstractAction {
    final VFSSessionTab panel;

    CutAction(VFSSessionTab panel, String code) {
        super(code);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Puts the focused view's selection on the clipboard, just as the Copy command does.
        panel.copySelection();
    }
}
