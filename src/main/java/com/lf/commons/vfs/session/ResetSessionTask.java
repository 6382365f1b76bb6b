/*
 * Background body of the Reset and Home toolbar actions. Reset first clears the tree selection and
 * collapses every expanded node. Both actions then resolve the connection's own URI and list that
 * folder. Button states are refreshed at the end in every case.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.swing.GuiUtils;
import com.lf.vfslib.net.VFSUtils;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;

class ResetSessionTask implements Runnable {
    
	ResetSessionTask(ToolbarActionTask task, String command) {
        this.task = task;
        this.command = command;
	}
    
	public void run() {

		// Only Reset collapses the tree; Home just lists the start folder.
		if (command.equals(task.handler.panel.buttonReset_I18N.getActionCommand())) {

			task.handler.panel.tree.setSelectionPaths(null);
			Vector<DefaultMutableTreeNode> v = new Vector<DefaultMutableTreeNode>(0);
			GuiUtils.collectExpandedNodes(v, (DefaultMutableTreeNode) task.handler.panel.treeModel.getRoot(), task.handler.panel.tree);

			// The nodes collected by GuiUtils.collectExpandedNodes are collapsed in the reverse of
			// their collected order, last one first.
			for (int i = v.size() - 1; i >= 0; i--) {
				DefaultMutableTreeNode dm = (DefaultMutableTreeNode) v.elementAt(i);
				TreePath tp = new TreePath(dm.getPath());
				task.handler.panel.tree.collapsePath(tp);
			}
		}
		try {
			// The URI is built from the connection's user and password, each read with a null
			// argument, and then resolved with the connection.
			FileObject file = task.handler.panel.connection.getFileSystemManager().resolveFile(task.handler.panel.connection.getURI(task.handler.panel.connection.getUser(null), task.handler.panel.connection.getPassword(null)),
					task.handler.panel.connection);
			if (VFSUtils.isDirectory(file, false)) {
				task.handler.panel.listFolder(file, true);
			}
		} catch (Exception ex) {
		}

		task.handler.panel.updateButtonStates();
	}
    
	final String command;
    
	final ToolbarActionTask task;
    
}
