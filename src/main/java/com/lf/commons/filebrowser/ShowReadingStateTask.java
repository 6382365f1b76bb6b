/*
 * Puts the file browser into its reading state on the event thread before a directory is read:
 * wait cursor, indeterminate progress bar, progress card and a status message naming the
 * directory. PopulateNodeTask undoes each of these steps when the read is applied.
 */
package com.lf.commons.filebrowser;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.io.File;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.swing.MemoryMonitorPanel;

/**
 * Shows that a tree node's directory is being read, on the event thread.
 */
class ShowReadingStateTask implements Runnable {
    final MemoryMonitorPanel progress;
    final File dir;
    final FileBrowserController owner;

    ShowReadingStateTask(FileBrowserController owner, MemoryMonitorPanel progress, File dir) {
        this.owner = owner;
        this.progress = progress;
        this.dir = dir;
    }

    public void run() {
        try {
            owner.panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            progress.resetButton();
            progress.getMemoryBar().setIndeterminate(true);
            ((CardLayout)owner.panel.statusCards.getLayout()).show(
                    owner.panel.statusCards, "progress");
            // The directory path, with backslashes escaped, replaces the (%dir%) placeholder of
            // the MSG_READING text.
            String t = CommonsContext.getDefaultTextWithReplacements(
                    FileBrowserController.class,
                    "MSG_READING",
                    new String[] {"(%dir%)"},
                    new String[] {FileUtils.escapeBackslashes(String.valueOf(dir))});
            owner.panel.statusBar.setMessage(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
