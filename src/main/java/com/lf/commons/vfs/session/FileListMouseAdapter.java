/*
 * Handles double-clicks in the file table of a session tab. The clicked row's FileNode carries a
 * FileObject. The dummy root entry moves up to the parent. A folder is expanded in the tree on a
 * background thread. Any other file is offered to each file action provider in turn, and what none
 * of them accepts is opened through GuiUtils. The table selection is cleared afterwards.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.filebrowser.FileActionsProvider;
import com.lf.commons.filesystem.node.FileNode;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.StatusBar;
import com.lf.vfslib.net.VFSUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;

class FileListMouseAdapter extends MouseAdapter {

	FileListMouseAdapter(VFSSessionTab panel) {

		this.panel = panel;
	}

	public void mousePressed(MouseEvent evt) {

		// Reacts on the press of the second click, so a single press does nothing here.
		if (evt.getClickCount() == 2) {

			int row = panel.table.getSelectedRow();

			// -1 means no row is selected, and then the event is ignored.
			if (row == -1) {
				return;
			}

			FileNode node = (FileNode) panel.table.getValueAt(row, 0);

			FileObject file = (FileObject) node.userObject;

			// The dummy root row acts as the "go up" entry.
			if (file.equals(VFSSessionTab.dummyRoot)) {

				panel.eventHandler.selectParent();
			} else {

				TreePath[] selpath = panel.tree.getSelectionPaths();

				// Only works with exactly one selected tree path, because a folder row is expanded
				// under that selected node; with none or several, nothing is opened but the
				// selection is still cleared.
				if ((selpath != null) && (selpath.length == 1)) {

					if (VFSUtils.isDirectory(file, false)) {

						DefaultMutableTreeNode expNode1 = (DefaultMutableTreeNode) selpath[0].getLastPathComponent();

						boolean dragEnabled = panel.table.getDragEnabled();

						// Expansion runs off the event thread. The return skips ClearSelectionTask
						// because SelectNodeTask clears the table selection itself.
						new Thread(new ExpandNodeTask(this, dragEnabled, expNode1, file), "[commons] VFS Session Mouse").start();
						return;
					}

					FileObject[] files = new FileObject[]{file};

					// Each provider gets only what earlier providers refused. For example, if the
					// first provider accepts the single file, files becomes empty and nothing is
					// opened below.
					for (FileActionsProvider model : panel.fileListeners) {

						FileObject[] accepted = model.copyFileObjects(files, false);

						FileObject[] denied = new FileObject[0];

						for (FileObject file1 : files) {

							if (!CommonUtils.arrayContains(file1, accepted)) {

								denied = (FileObject[]) CommonUtils.appendToArray(denied, file1);
							}
						}

						files = denied;
					}

					for (FileObject item : files) {

						WindowBar bar = WindowStateUtils.findContainer(panel);
						// With no containing WindowBar, the file is opened with a null status bar.
						StatusBar status = (bar != null) ? bar.getDockingManager() : null;

						GuiUtils.openFileObject(item, panel, status);
					}
				}
			}
			SwingUtilities.invokeLater(new ClearSelectionTask(this));
		}
	}

	final VFSSessionTab panel;

}
