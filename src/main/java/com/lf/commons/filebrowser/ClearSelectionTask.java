/*
 * Runnable that clears the file table selection of the window owning the given mouse listener.
 */
package com.lf.commons.filebrowser;

class ClearSelectionTask implements Runnable {
    final FileTableMouseListener listener;

    ClearSelectionTask(FileTableMouseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.fileTable.clearSelection();
    }
}
