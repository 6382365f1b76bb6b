/*
 * Puts the browser into the same busy state as ReadDirectoryTask before the file system itself is
 * read, but leaves the table data in place and shows a general reading message. ReadCompleteTask's
 * finally block restores the normal state.
 */
package com.lf.commons.filebrowser;

import java.awt.CardLayout;
import java.awt.Cursor;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;

/**
 * Displays progress before reading the file system
 *
 */
class ReadStartTask implements Runnable {
    final MemoryMonitorPanel progress;
    final FileBrowserController owner;

    ReadStartTask(FileBrowserController owner, MemoryMonitorPanel progress) {
        this.owner = owner;
        this.progress = progress;
    }

    public void run() {
        try {
            // disables the user interface
            GuiUtils.setEnabledRecursive(owner.panel, false);
            // Only the panel itself and its status bar are turned back on after the recursive
            // disable; the call order matters, since the recursive disable would otherwise
            // override them.
            owner.panel.setEnabled(true);
            GuiUtils.setEnabledRecursive(owner.panel.statusBar, true);
            owner.panel.setCursor(Cursor.getPredefinedCursor(
                    Cursor.WAIT_CURSOR));
            progress.resetButton();
            progress.getMemoryBar().setIndeterminate(true);
            ((CardLayout)owner.panel.statusCards.getLayout()).show(
                    owner.panel.statusCards, "progress");
            String t = CommonsContext.getTextForClass(FileBrowserController.class, "MSG_READING_FILE_SYSTEM");
            owner.panel.statusBar.setMessage(t);
            owner.panel.dataLoader.setValue((Object) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
