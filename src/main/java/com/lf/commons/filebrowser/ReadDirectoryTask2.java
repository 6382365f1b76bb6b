package com.lf.commons.filebrowser;

import java.io.File;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import com.lf.commons.fileinfo.FileUtils;

/**
 * Reads the entries of a tree node's directory in the worker thread; the sorted entries are added
 * to the results as one array. A failed read leaves the results empty.
 */
class ReadDirectoryTask2 implements Runnable {
    final DefaultMutableTreeNode parent;
    final File dir;
    final Vector results;
    final FileBrowserController owner;

    ReadDirectoryTask2(FileBrowserController owner, DefaultMutableTreeNode parent, File dir, Vector results) {
        this.owner = owner;
        this.parent = parent;
        this.dir = dir;
        this.results = results;
    }

    public void run() {
        try {
            File[] files = FileUtils.listFilesSafe(dir);
            // A directory that cannot be listed leaves the results empty, which PopulateNodeTask
            // reports as a read error.
            if (files == null) {
                return;
            }
            results.addElement(FileUtils.sortFilesDirectoriesFirst(files, false));
        } catch (Exception e) {
            e.printStackTrace();
            // A failure part way clears anything already added, keeping the rule that empty
            // results mean a failed read.
            results.removeAllElements();
        }
    }
}
