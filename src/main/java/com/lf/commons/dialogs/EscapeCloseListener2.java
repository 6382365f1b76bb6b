/*
 * Turns a window close into an actionPerformed call whose source is the root pane, so it is
 * handled like the key bound by bindCloseKey: the dialog is hidden later on the event thread.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EscapeCloseListener2 extends WindowAdapter {

    final FileSystemDialog dialog;

    EscapeCloseListener2(FileSystemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent we) {
        //Get action id
        ActionEvent ae = new ActionEvent(this.dialog.getRootPane(), 0, "allowEscapeOnKeyStroke");

        //Perform action
        this.dialog.actionPerformed(ae);
    }
}
