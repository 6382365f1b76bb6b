/*
 * Runnable that waits for the window's worker thread to finish, then shows the window through the
 * given window bar. It then displays the target, as a folder when it is a directory and otherwise
 * as a file.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.docking.WindowBar;

import java.io.File;

final class FileOpenTask implements Runnable {
    final FileSystemWindow dialog;
    final WindowBar context;
    final File target;

    FileOpenTask(FileSystemWindow dialog, WindowBar context, File target) {
        this.dialog = dialog;
        this.context = context;
        this.target = target;
    }

    @Override
    public void run() {
        Thread thread = dialog.getWorkerThread();
        try {
            thread.join();
        } catch (Exception e) { }
        context.showWindowSelecting(dialog, true);
        if (target.isDirectory()) {
            dialog.showFolder(target.getAbsolutePath(), true);
        } else {
            dialog.showFile(target.getAbsolutePath(), true);
        }
    }
}
