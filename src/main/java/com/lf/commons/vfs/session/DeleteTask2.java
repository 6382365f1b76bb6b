/*
 * Runnable wrapper that deletes the find-results panel's current selection on whichever thread
 * runs it.
 */
package com.lf.commons.vfs.session;

class DeleteTask2 implements Runnable {
    final FindResultsPanel panel;

    /** Constructor. */
    DeleteTask2(FindResultsPanel fp) {
        panel = fp;
    }

    /** Executes delete-command. */
    public void run() {
        panel.deleteSelected();
    }
}
