/*
 * Shows the dialog, letting showDialog run setVisible(true) on the event dispatch thread.
 */
package com.lf.commons.dialogs;

class ShowDialogRunnable implements Runnable {

    final FileSystemDialog dialog;

    ShowDialogRunnable(FileSystemDialog dialog) {
        this.dialog= dialog;
    }

    @Override
    public void run() {
        this.dialog.setVisible(true);
    }
}
