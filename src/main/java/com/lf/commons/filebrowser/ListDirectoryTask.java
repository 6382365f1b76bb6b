/*
 * Reads one directory and turns it into rows for the file table, with directories first and an
 * extra parent-directory row when the directory has a parent. Subdirectories are collected into
 * dirs, and the finished row array is appended to results; the caller supplies both vectors and
 * reads them afterwards. Tree pruning is handed to the event thread through invokeLater, while the
 * listing itself runs in the calling thread.
 */
package com.lf.commons.filebrowser;

import java.awt.Cursor;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.filesystem.node.FileNode;

/**
 * Task for reading directory content in the worker thread
 *
 */
class ListDirectoryTask implements Runnable {

    final File dir;
    final boolean expand;
    final Vector dirs;
    final DefaultMutableTreeNode parentNode;
    final Vector results;
    final FileBrowserController owner;

    ListDirectoryTask(FileBrowserController owner, File dir, boolean expand,
            DefaultMutableTreeNode parentNode, Vector dirs, Vector results) {
        this.owner = owner;
            this.dir = dir;
            this.expand = expand;
            this.parentNode = parentNode;
            this.dirs = dirs;
            this.results = results;
    }

    public void run() {
        try {
            File files[] = null;
            // A null dir yields a single empty table with the panel's column count, and a null
            // file array for the status display.
            if (dir != null) {
                // sets the hourglass cursor
                owner.panel.setCursor(Cursor.getPredefinedCursor(
                        Cursor.WAIT_CURSOR));
                // prunes subdirectories if necessary
                if (expand) {
                    // ensures serialized access to the tree model
                    SwingUtilities.invokeLater(new NodeChangedTask(this));
                }
                // reads content of current directory
                File fx = dir.getParentFile();
                files = FileUtils.listFilesSafe(dir);
                files = FileUtils.sortFilesDirectoriesFirst(files, false);
                // Row offset for the parent entry: for a directory with a parent and three
                // entries, skip is 1, data has 4 rows, and the entries fill rows 1 to 3. A
                // filesystem root has no parent, so skip is 0.
                int skip = (fx != null) ? 1 : 0;
                Object data[][] = new Object[files.length + skip]
                        [owner.panel.columnNames.length];
                // inserts the parent entry
                if (fx != null) {
                    Date d = new Date(fx.lastModified());
                    String s = FileBrowserController.describeFileType(fx);
                    // The parent row shows the parent-directory marker as its name but the
                    // parent's own permissions, length, type and date.
                    data[0][0] = FileNode.fromFileOrParent(FileSystemWindow.PARENT_DIR_FILE);
                    data[0][1] = FileUtils.describePermissions(fx);
                    data[0][2] = fx.length();
                    data[0][3] = s;
                    data[0][4] = d;
                }
                for (int i = 0; i < files.length; i++) {
                    Date d = new Date(files[i].lastModified());
                    String s = FileBrowserController.describeFileType(files[i]);
                    if (files[i].isDirectory()) {
                        dirs.addElement(files[i]);
                    }
                    data[i + skip][0] = FileNode.fromFileOrParent(files[i]);
                    data[i + skip][1] = FileUtils.describePermissions(files[i]);
                    data[i + skip][2] = files[i].length();
                    data[i + skip][3] = s;
                    data[i + skip][4] = d;
                }
                results.addElement(data);
            } else {
                results.addElement(new Object[0][owner.panel.columnNames.length]);
            }
            // displays the summary for selected files
            owner.showSelectionStatus(files);
        } catch (Exception e) {
            // On failure both output vectors are emptied, so results holds no table; a consumer
            // that checks for emptiness, as ReadCompleteTask does, sees the read as failed.
            e.printStackTrace();
            // cleanup
            results.removeAllElements();
            dirs.removeAllElements();
        }
    }

}
