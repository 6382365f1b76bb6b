/*
 * Event-thread step that reopens a stored folder in the window. It does so only when the
 * FileSystemUnitMode event value equals RESTORE_MODE, reading the setting named by the load task's
 * key plus ":directory".
 */
package com.lf.commons.filebrowser;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.download.ui.InitialDirPanel;

class DirectoryRestoreTask implements Runnable {
    final DirectoryLoadTask loadTask;

    DirectoryRestoreTask(DirectoryLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        try {
            // When no event value is set the default is ROOT_MODE, so nothing is restored.
            int mode = ((Integer) CommonsContext.getEventValueOrDefault("FileSystemUnitMode", Integer.valueOf(InitialDirPanel.ROOT_MODE))).intValue();
            if (mode == InitialDirPanel.RESTORE_MODE) {
                String directory = (String) loadTask.connection.getValueOrDefault(loadTask.settingKey + ":directory", String.class, null);
                // A null, empty or whitespace-only stored directory is ignored and the window is
                // left as it is.
                if (directory != null && directory.trim().length() >= 1) {
                    loadTask.dialog.showFolder(directory, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
