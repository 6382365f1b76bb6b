/*
 * Runnable wrapper that renames the find-results panel's current selection on whichever thread
 * runs it.
 */
package com.lf.commons.vfs.session;

class RenameTask2 implements Runnable {
    final FindResultsPanel panel;

    /** Constructor. */
    RenameTask2(FindResultsPanel fp) {
        panel = fp;
    }

    /** Executes rename-command. */
    public void run() {
        panel.renameSelected();
    }
}
