/*
 * Shows a CustomDialog; showModal runs it through invokeAndWait when called off the event dispatch
 * thread.
 */
package com.lf.commons.dialogs;

/* package */class VisibleRunnable implements Runnable {
    final CustomDialog dialog;

    /* package */VisibleRunnable(final CustomDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        dialog.setVisible(true);
    }
}
