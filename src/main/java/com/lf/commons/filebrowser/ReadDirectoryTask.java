/*
 * Puts the browser into its busy state before a directory is read. The panel is disabled except
 * for the status bar, and the status cards switch to an indeterminate progress view with a reading
 * message for the directory. The file table is also emptied. ReadCompleteTask's finally block
 * reverses these settings.
 */
package com.lf.commons.filebrowser;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.io.File;

import javax.swing.table.AbstractTableModel;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;

/**
 * Displays progress while loading a directory into the file table
 *
 */
class ReadDirectoryTask implements Runnable {
    final MemoryMonitorPanel progress;
    final File dir;
    final FileBrowserController owner;

    ReadDirectoryTask(FileBrowserController owner, MemoryMonitorPanel progress, File dir) {
        this.owner = owner;
        this.progress = progress;
        this.dir = dir;
    }

    public void run() {
        try {
            // disables the user interface
            GuiUtils.setEnabledRecursive(owner.panel, false);
            // The panel and status bar are re-enabled after the recursive disable, so the status
            // bar stays usable; doing this before the disable would leave them off.
            owner.panel.setEnabled(true);
            GuiUtils.setEnabledRecursive(owner.panel.statusBar, true);
            owner.panel.setCursor(Cursor.getPredefinedCursor(
                    Cursor.WAIT_CURSOR));
            progress.resetButton();
            progress.getMemoryBar().setIndeterminate(true);
            ((CardLayout)owner.panel.statusCards.getLayout()).show(
                    owner.panel.statusCards, "progress");
            String t = CommonsContext.getDefaultTextWithReplacements(
                    FileBrowserController.class,
                    "MSG_READING",
                    new String[] {"(%dir%)"},
                    new String[] {FileUtils.escapeBackslashes(String.valueOf(dir))});
            owner.panel.statusBar.setMessage(t);
            owner.panel.dataLoader.setValue((Object) null);
            // An empty table with the current column count clears stale rows while the read runs.
            owner.panel.tableData = new Object[0][owner.panel.columnNames.length];
            ((AbstractTableModel)owner.panel.fileTable.getModel()).fireTableDataChanged();
            owner.panel.fileTable.invalidate();
            owner.panel.fileTable.repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
