/*
 * Prepares the session panel for a directory listing and empties its file table. When progress
 * display is requested, it disables the panel and shows a wait cursor. It then switches the card
 * panel to an indeterminate progress bar and puts a reading message for the directory in the
 * status bar. The table is cleared by swapping in a zero-row array with the panel's column count
 * and notifying the model.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.vfslib.net.VFSUtils;

import java.awt.CardLayout;
import java.awt.Cursor;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileObject;

class ListingStarter implements Runnable {
    final boolean showProgress;
    final MemoryMonitorPanel progressDialog;
    final FileObject directory;
    final VFSSessionTab panel;

    ListingStarter(VFSSessionTab panel, boolean showProgress, MemoryMonitorPanel progressDialog, FileObject directory) {
        this.panel = panel; // hidden this pointer for access to outer class.
        this.showProgress = showProgress;
        this.progressDialog = progressDialog;
        this.directory = directory;
    }

    @Override
    public void run() {
        try {
            if (showProgress) {
                // ListingFinisher undoes these steps when restoreCursor is set: it reactivates the
                // panel, stops the indeterminate bar, shows the "label" card and resets the
                // cursor.
                panel.deactivate();
                panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // reset the progress dialog/bar
                progressDialog.resetButton();
                progressDialog.getMemoryBar().setIndeterminate(true);
                // display the progress dialog/bar
                ((CardLayout) panel.cardPanel.getLayout()).show(panel.cardPanel, "progress");
                // The "(%dir%)" placeholder in MSG_READING becomes the directory's display URI,
                // built without credentials.
                String s = CommonsContext.getDefaultTextWithReplacements(FileBrowserController.class, "MSG_READING", new String[] { "(%dir%)" }, new String[] { VFSUtils.getDisplayURIWithoutCredentials(directory, panel.connection) });
                panel.statusBar.setText(s);
                panel.statusListener.setValue(null);
            }
            // clear the file table...
            panel.tableData = new Object[0][panel.columnNames.length];
            ((AbstractTableModel) panel.table.getModel()).fireTableDataChanged();
            // make sure to revalidate the file table.
            panel.table.invalidate();
            panel.table.repaint();
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failure partway through setup does not
            // reach the caller.
            e.printStackTrace();
        }
    }
}
