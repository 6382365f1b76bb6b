/*
 * Handles mouse events on the find-results table. A double-click press with exactly one selected
 * file offers that file to each file-action listener of the panel's session tab in turn, then
 * opens whatever no listener consumed. Every other press, and every release, shows the panel's
 * context menu if the event is the platform's popup trigger.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.filebrowser.FileActionsProvider;
import com.lf.vfslib.net.VFSUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;

class ResultMouseAdapter extends MouseAdapter {
    final FindResultsPanel panel;

    /** Constructor. */
    ResultMouseAdapter(FindResultsPanel fp) {
        panel = fp;
    }

    /** Handles mouse clicks. */
    @Override
    public void mousePressed(MouseEvent me) {
        FileObject[] files = panel.getSelectedFiles();
        // A double-click on a single folder does nothing here, while any other press, including a
        // double-click on several files, goes to the popup check.
        if (me.getClickCount() == 2 && files != null && files.length == 1) {
            // let listeners act first
            if (VFSUtils.isFile(files[0], false)) {
                // notify listeners
                for (FileActionsProvider fl : (Vector<FileActionsProvider>) panel.context.fileListeners) {
                    // call listener
                    FileObject[] consumed = fl.copyFileObjects(files, false);

                    // remove files that have been consumed by the listener
                    FileObject[] retained = new FileObject[0];
                    // Each listener sees only what earlier listeners left. For example, if the
                    // first listener consumes the one file, retained is empty and later listeners
                    // get an empty array.
                    for (FileObject f : files) {
                        if (!CommonUtils.arrayContains(f, consumed)) {
                            retained = (FileObject[]) CommonUtils.appendToArray(retained, f);
                        }
                    }

                    // update remaining array
                    files = retained;
                }

                // view the files not processed by any of the listeners
                for (FileObject f : files) {
                    // A null window bar passes a null status bar to openFileObject.
                    WindowBar w = WindowStateUtils.findContainer(panel);
                    StatusBar r = (w != null) ? w.getDockingManager() : null;
                    GuiUtils.openFileObject(f, panel, r);
                }
            }
        } else {
            showPopup(me);
        }
    }

    /** Handles mouse releases. */
    @Override
    public void mouseReleased(MouseEvent me) {
        showPopup(me);
    }

    /** Shows popup menu. */
    private void showPopup(MouseEvent me) {
        // Both press and release call this because platforms differ in which of the two events is
        // the popup trigger.
        if (me.isPopupTrigger()) {
            panel.contextMenu.show(me.getComponent(), me.getX(), me.getY());
        }
    }
}
