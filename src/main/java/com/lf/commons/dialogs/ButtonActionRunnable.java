/*
 * Handles one action event of a FileSystemDialog and chooses what to do by the event's source. The
 * root pane or Cancel hides the dialog. Approve records APPROVE_RESULT and then hides it. Help
 * passes the help topic to CommonsContext.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;

import java.awt.event.ActionEvent;

/**
 * Button processor of the file system dialog.
 */
class ButtonActionRunnable implements Runnable {

    final ActionEvent event;
    final FileSystemDialog dialog;

    ButtonActionRunnable(FileSystemDialog dialog, ActionEvent event) {
        this.dialog= dialog;
        this.event = event;
    }

    @Override
    public void run() {
        //Get source comp
        Object src = event.getSource();

        if (src == this.dialog.getRootPane()) {
            //Cancel dialog
            this.dialog.setVisible(false);
        } else if (src == this.dialog.buttonCancel_I18N) {
            this.dialog.setVisible(false);
        } else if (src == this.dialog.buttonApprove_I18N) {
            // The result is set before hiding, so a caller blocked on a modal show reads the
            // approval once setVisible returns.
            this.dialog.result= FileSystemDialog.APPROVE_RESULT;
            this.dialog.setVisible(false);
        } else if (src == this.dialog.helpButton) {
            //Notify help
            CommonsContext.notifySink(this.dialog.helpTopic);
        }
    }
}
