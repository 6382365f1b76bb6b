/*
 * Hides the dialog when its window is being closed, without touching result, so closing counts as
 * a cancel.
 */
package com.lf.commons.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

    final FileSystemDialog dialog;

    DialogCloseListener(FileSystemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent we) {
        //Close dialog
        this.dialog.setVisible(false);
    }
}
