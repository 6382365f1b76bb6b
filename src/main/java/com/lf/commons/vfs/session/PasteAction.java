package com.lf.commons.vfs.session;

import com.lf.commons.swing.message.MessageType;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The "paste" key action of the session's tree and table: copies the files on the clipboard
 * into the selected folder and shows the reason when it refuses.
 */
class PasteAction extends AbstractAction {
    final VFSSessionTab panel;

    PasteAction(VFSSessionTab panel, String code) {
        super(code);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // false asks for a copy, not a move. A non-null result is an error text, shown for 3000 ms
        // only when the tab has an owner with a model.
        String msg = panel.pasteFromClipboard(false);
        if (msg != null && panel.owner != null && panel.owner.getModel() != null) {
            panel.owner.getModel().getDockingManager().showMessage(msg, MessageType.ERROR, 3000);
        }
    }
}
