/*
 * Runnable that blocks until the window's action handler reports it is done, then queues a
 * DirectoryRestoreTask on the event thread. That task reads this task's connection, setting key
 * and window, so the restore only runs after the handler has finished.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.config.PropertyConfiguration;

import javax.swing.SwingUtilities;

class DirectoryLoadTask implements Runnable {
    final PropertyConfiguration connection;
    final String settingKey;
    final FileSystemWindow dialog;

    DirectoryLoadTask(FileSystemWindow dialog, PropertyConfiguration connection, String settingKey) {
        this.dialog = dialog;
        this.connection = connection;
        this.settingKey = settingKey;
    }

    @Override
    public void run() {
        try {
            dialog.actionHandler.awaitDone();
        } catch (Exception e) { }
        SwingUtilities.invokeLater(new DirectoryRestoreTask(this));
    }
}
