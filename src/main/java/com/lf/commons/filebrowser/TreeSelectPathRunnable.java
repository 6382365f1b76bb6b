/*
 * Walks the directory tree down to a target file. It collects the path's ancestors, finds the node
 * holding the topmost one, then expands one level at a time, matching each ancestor against the
 * children, and selects the target node when expand is true. Expanding and selecting go through
 * the controller's wait methods, so each level is loaded before its children are read. A node that
 * cannot be found is logged as a warning and ends the walk.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.filesystem.node.FileNode;

import java.io.File;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectPathRunnable implements Runnable {
	
	final String path;
	final File target;
	final boolean expand;
	
	final FileSystemWindow panel;

	TreeSelectPathRunnable(FileSystemWindow panel, final String path, File target, boolean expand) {
		this.panel = panel;
		this.path = path;
		this.target = target;
		this.expand = expand;
	}

	public void run() {
		final Vector ancestors = FileUtils.getAncestors(path);
		// The target goes in front, and the last element is taken as the topmost directory to look
		// for among the tree's nodes.
		ancestors.insertElementAt(target, 0);
		File rootScreenDir = (File)ancestors.elementAt(ancestors.size()-1);
		DefaultMutableTreeNode rootScreenNode = null;
		final DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)panel.treeModel.getRoot();
		final Vector drives = new Vector(0);
		// The collected nodes are scanned for the one whose file equals that topmost directory.
		GuiUtils.collectTreeNodes(drives, rootNode);
		DefaultMutableTreeNode drive;
		for (int i = 0; i < drives.size(); i++) {
			drive = (DefaultMutableTreeNode)drives.elementAt(i);
			if (((File)((FileNode)drive.getUserObject()).userObject).equals(rootScreenDir)) {
				rootScreenNode = drive;
				break;
			}
		}
		drives.removeAllElements();
		if (rootScreenNode == null) {
			ancestors.removeAllElements();
			CommonsContext.logCommonsMessage(Level.WARNING, "Top-level node could not be found for "+path);
			return;
		} else if (path.equals("/")) {
			final TreePath treePath = new TreePath(rootScreenNode.getPath());
			panel.directoryTree.makeVisible(treePath);
			if (expand) panel.controller.selectAndWait(rootScreenNode);
			ancestors.removeAllElements();
			return;
		}
		// If the found node has parents, the walk restarts from the tree's top node and the files
		// of every node in between are appended; for top R, drive D and found F the list ends F,
		// D. If it has no parent, it is the start and its own directory is dropped.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)rootScreenNode.getParent();
		if (node != null) {
			while (true) {
				rootScreenNode = node;
				rootScreenDir = (File)((FileNode)node.getUserObject()).userObject;
				node = (DefaultMutableTreeNode)node.getParent();
				if (node == null) break;
				ancestors.addElement(rootScreenDir);
			}
		} else {
			ancestors.removeElementAt(ancestors.size()-1);
		}
		File userObject;
		int index;
		int maxChildren;
		boolean nodeFound;
		// Runs from the end, so each step looks for the next lower ancestor among the children of
		// the node matched in the step before.
		for (int i = ancestors.size()-1; i >= 0; i--) {
			userObject = (File)ancestors.elementAt(i);
			nodeFound = false;
			final TreePath nodePath = new TreePath(rootScreenNode.getPath());
			// Expanding and waiting first makes the children available before the child count is
			// read.
			panel.controller.expandAndWait(rootScreenNode);
			panel.directoryTree.makeVisible(nodePath);
			index = 0;
			maxChildren = rootScreenNode.getChildCount();
			while (true) {
				if (index < maxChildren) {
					final File file = (File)((FileNode)((DefaultMutableTreeNode)
							rootScreenNode.getChildAt(index)).getUserObject()).userObject;
					if (userObject.equals(file)) {
						rootScreenNode = (DefaultMutableTreeNode)rootScreenNode.getChildAt(index);
						// Only the target node is selected; nodes in between are just expanded and
						// made visible.
						if (file.equals(target)) {
			  			final TreePath selPath = new TreePath(rootScreenNode.getPath());
							panel.directoryTree.makeVisible(selPath);
							if (expand) panel.controller.selectAndWait(rootScreenNode);
						}
						nodeFound = true;
						break;
					} else {
						index++;
						continue;
					}
				}
				break;
			}
			// A missing child ends the walk with a warning, leaving the tree expanded as far as it
			// got.
			if (!nodeFound) {
				ancestors.removeAllElements();
				CommonsContext.logCommonsMessage(Level.WARNING, "Parent node could not be found for "+path);
				return;
			}
		}
		ancestors.removeAllElements();
	}
	
}
