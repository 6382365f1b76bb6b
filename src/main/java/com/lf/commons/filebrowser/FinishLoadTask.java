/*
 * Ends a directory tree load on the event thread: reloads the tree model, then restores the
 * controls, status bar and cursor and marks no task as running.
 */
package com.lf.commons.filebrowser;

import java.awt.CardLayout;
import java.awt.Cursor;

import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;

/**
 * Shows the tree read by LoadRootsTask and enables the user interface again, on the event thread.
 */
class FinishLoadTask implements Runnable {
    final MemoryMonitorPanel progress;
    final FileBrowserController owner;

    FinishLoadTask(FileBrowserController owner, MemoryMonitorPanel progress) {
        this.owner = owner;
        this.progress = progress;
    }

    public void run() {
        try {
            // The model stays null if LoadRootsTask failed before creating it.
            if (owner.panel.treeModel != null) {
                owner.panel.treeModel.reload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Restoring in finally keeps the interface usable even when the reload throws.
            GuiUtils.setEnabledRecursive(owner.panel, true);
            progress.getMemoryBar().setIndeterminate(false);
            ((CardLayout)owner.panel.statusCards.getLayout()).show(
                    owner.panel.statusCards, "label");
            progress.restoreButton();
            owner.panel.statusBar.setMessage(" ");
            owner.panel.setCursor(Cursor.getDefaultCursor());
            // Clearing currentTask ends the load before the buttons are refreshed.
            owner.currentTask = null;
            owner.updateButtonStates();
        }
    }
}
