package com.lf.commons.vfs.session;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.vfslib.net.VFSUtils;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileObject;

//stops the task animation and displays warnings and sets the animation to fixed images
class ListingFinisher implements Runnable {
    /**
     * Shows the listing on the table and always restores the panel state in the finally block.
     */
    final Vector results;
    final FileObject directory;
    final boolean restoreCursor;
    final MemoryMonitorPanel progressDialog;
    final VFSSessionTab panel;

    ListingFinisher(VFSSessionTab panel, Vector results, FileObject directory, boolean restoreCursor, MemoryMonitorPanel progressDialog) {
        this.panel = panel; //hidden this pointer for access to outer class panel
        this.results = results;
        this.directory = directory;
        this.restoreCursor = restoreCursor;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        try {
            // if we have no results to show
            if (results.isEmpty()) {
                String s = CommonsContext.getDefaultTextWithReplacements(FileBrowserController.class, "MSG_READ_ERROR", new String[] { "(%dir%)" }, new String[] { VFSUtils.getDisplayURIWithoutCredentials(directory, panel.connection) });
                panel.statusBar.setText(s);
                panel.statusListener.setValue(null);
                // set am 'empty' result to display nothing on the file table
                results.addElement(new Object[0][panel.columnNames.length]);
            }

            // show the results
            panel.table.clearSelection();
            // Only the first element is used, so a single listing per run is expected.
            panel.tableData = (Object[][]) results.elementAt(0);
            ((AbstractTableModel) panel.table.getModel()).fireTableDataChanged();
            // make sure to revalidate the file table.
            panel.table.invalidate();
            panel.table.repaint();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // restore the panel if needed
            if (restoreCursor) {
                // re-activate after bg task completed.
                panel.updateActivation();
                // reset the progress dialog/bar
                progressDialog.getMemoryBar().setIndeterminate(false);
                // display the statusbar
                ((CardLayout) panel.cardPanel.getLayout()).show(panel.cardPanel, "label");
                progressDialog.restoreButton();
                panel.setCursor(Cursor.getDefaultCursor());
            }

            // reset task
            panel.treeTask = null;

            // update the button state
            panel.updateButtonStates();

            // empty any results.
            results.removeAllElements();
        }
    }
}
