/*
 * Background body of the Go action, started by ToolbarActionTask. It checks the typed path,
 * resolves it through the connection's file system manager, and lists it as a folder or shows it
 * as a file.
 */
package com.lf.commons.vfs.session;

import com.lf.vfslib.net.VFSUtils;

import org.apache.commons.vfs2.FileObject;

class GoTask implements Runnable {
    
	GoTask(ToolbarActionTask task) {
        this.task = task;
	}
    
	public void run() {
        
        try {
            
            // An invalid path returns at once, and that return also skips updateButtonStates at
            // the end.
            if (!task.handler.validatePathField(true)) {
                return;
            }
            
            // The text is resolved exactly as typed, together with the panel's connection.
            FileObject file = task.handler.panel.connection.getFileSystemManager().resolveFile(task.handler.panel.pathField.getText(), task.handler.panel.connection);
            
            if (VFSUtils.isDirectory(file)) {
                task.handler.panel.listFolder(file, true);
            } else {
                task.handler.panel.showFile(file, true);
            }
            
        } catch (Exception ex) {
            // Resolve or listing errors are only printed; the button states are still refreshed
            // afterwards.
            ex.printStackTrace();
        }
        task.handler.panel.updateButtonStates();
	}

	final ToolbarActionTask task;
    
}
