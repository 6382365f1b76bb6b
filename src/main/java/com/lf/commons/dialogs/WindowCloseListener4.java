/*
 * Turns a window-closing request into an action event from the dialog's root pane, which
 * ActionDispatcher treats as Cancel; bindKeyCode installs this listener.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener4 extends WindowAdapter {
    final CustomDialog dialog;

    WindowCloseListener4(final CustomDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(final WindowEvent event) {
        dialog.actionPerformed(new ActionEvent(dialog.getRootPane(), 0, "allowEscapeOnKeyStroke"));
    }
}
