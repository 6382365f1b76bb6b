/*
 * Shows the single selected search result in the session tab the search came from. It first brings
 * that tab's container window forward and selects the tab there.
 */
package com.lf.commons.vfs.session;

import com.lf.vfslib.net.VFSUtils;

import java.awt.Component;

import org.apache.commons.vfs2.FileObject;

class OpenTask implements Runnable {
    final FileObject[] objects;
    final ActionDispatcher parent;

    /** Constructor. */
    OpenTask(ActionDispatcher dispatcher, FileObject[] selectedFiles) {
        parent = dispatcher;
        objects = selectedFiles;
    }

    /** Runs single open-task. */
    public void run() {
        parent.panel.context.getContainer().getWindowBar().showWindowSelecting(parent.panel.context.getContainer(), true);
        parent.panel.context.getContainer().selectComponent((Component) parent.panel.context);
        // Only objects[0] is used, because ActionDispatcher starts this task only for exactly one
        // file. Folders are listed in the tab, and everything else is shown as a file.
        if (VFSUtils.isDirectory(objects[0], false)) {
            parent.panel.context.listFolder(objects[0], true);
        } else {
            parent.panel.context.showFile(objects[0], true);
        }
    }
}
