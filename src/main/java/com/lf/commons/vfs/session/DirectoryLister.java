package com.lf.commons.vfs.session;

import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.filesystem.node.FileNode;
import com.lf.vfslib.net.VFSUtils;

import java.awt.Cursor;
import java.util.Date;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;

import org.apache.commons.vfs2.FileObject;

/**
 * Builds the table rows for one directory and appends them to the shared results vector that
 * ListingFinisher reads.
 */
class DirectoryLister implements Runnable {
    final FileObject directory;
    final TreeMap cache;
    final Vector results;
    final VFSSessionTab panel;

    DirectoryLister(VFSSessionTab panel, FileObject directory, TreeMap cache, Vector results) {
        this.panel = panel; //hidden this pointer for access to outer class
        this.directory = directory;
        this.cache = cache;
        this.results = results;
    }

    @Override
    public void run() {
        try {
            FileObject[] objects = null;
            // A null directory yields an empty listing, and handleListing then receives null.
            if (directory != null) {
                panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // get the parent so we can put a '..' on top
                FileObject parent = directory.getParent();
                // if we have a cache, look there!
                if (cache != null && cache.containsKey(directory)) {
                    // A cache hit skips the listing, and currentFiles is then left unchanged.
                    objects = (FileObject[]) cache.get(directory);
                    CommonsContext.logMessage(Level.CONFIG, "Recycled directory contents for " + VFSUtils.getDisplayURIWithoutCredentials(directory, null) + " (updateFilesTable)");
                }
                // did we not have a cache or is the current dir. not listed?
                if (objects == null) {
                    CommonsContext.logMessage(Level.CONFIG, "Listing directory " + VFSUtils.getDisplayURIWithoutCredentials(directory, null));
                    // get the children of the current directory
                    objects = VFSUtils.getChildren(directory);
                    // cache the current files
                    panel.currentFiles = objects;
                }
                // sort the files to be nice:-)
                objects = FileUtils.sortFileObjects(objects, false);
                // create the data array of the table model
                Date date;
                String s;
                // One extra row is reserved for '..' when a parent exists; for example 4 children
                // under a parent give 5 rows and 4 without one.
                Object[][] os = new Object[objects.length+((parent!=null) ? 1 : 0)][panel.columnNames.length];
                if (parent != null) {
                    // use '..' for the parent dir.
                    date = new Date(VFSUtils.lastModified(parent, 0));
                    s = FileBrowserController.getEntryTypeLabel(parent);
                    // fill the row part
                    os[0][0] = FileNode.fromFileObjectWithConnection(VFSSessionTab.dummyRoot, panel.connection);
                    os[0][1] = VFSUtils.getDRWX(parent);
                    os[0][2] = VFSUtils.getLength(parent, 0L);
                    os[0][3] = s;
                    os[0][4] = date;
                }
                // fill the data of the table model with the files of the new dir.
                for (int i = 0; i<objects.length; i++) {
                    // index 0 for '..'
                    date = new Date(VFSUtils.lastModified(objects[i], 0));
                    s = FileBrowserController.getEntryTypeLabel(objects[i]);

                    // Children are shifted down by one row when row 0 holds the '..' entry.
                    os[i+((parent!=null)?1:0)][0] = FileNode.fromFileObjectWithConnection(objects[i], panel.connection);
                    os[i+((parent!=null)?1:0)][1] = VFSUtils.getDRWX(objects[i]);
                    os[i+((parent!=null)?1:0)][2] = VFSUtils.getLength(objects[i], 0L);
                    os[i+((parent!=null)?1:0)][3] = s;
                    os[i+((parent!=null)?1:0)][4] = date;
                }

                // place the listing in the results
                results.addElement(os);
            } else {
                // place an empty listing
                results.addElement(new Object[0][panel.columnNames.length]);
            }

            // pass the data to the event handler.
            panel.eventHandler.updateStatusForSelection(objects);

        } catch (Exception e) {
            // Any partial results are cleared so ListingFinisher sees an empty vector and reports
            // a read error.
            e.printStackTrace();
            // empty any results.
            results.removeAllElements();
        }
    }
}
