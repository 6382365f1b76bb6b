/*
 * A Runnable that runs the controller's entry search each time it is run.
 */
package com.lf.commons.vfs.session;

class RefreshAction implements Runnable {
    final FileBrowserController owner;

    RefreshAction(FileBrowserController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.searchEntries();
    }
}
