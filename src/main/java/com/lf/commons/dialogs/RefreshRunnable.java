/*
 * Updates a ConnectionDialog's enabled state, status message and buttons, in that order, through
 * the given SortRunnable.
 */
package com.lf.commons.dialogs;

/* package */class RefreshRunnable implements Runnable {
    final SortRunnable sortTask;

    RefreshRunnable(final SortRunnable sortTask) {
        this.sortTask = sortTask;
    }

    public void run() {
        sortTask.panel.updateEnabledState();
        sortTask.panel.updateStatusMessage();
        sortTask.panel.updateButtons();
    }
}
