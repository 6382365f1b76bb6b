/*
 * Runs after the tree has loaded: it expands and scrolls to the root node, expands the parents of
 * the drives on Windows, then opens the start folder chosen by the file-system unit mode and
 * refreshes the button states.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.download.ui.InitialDirPanel;
import com.lf.commons.support.CommonUtils;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeInitRunnable implements Runnable {
	
	final TreeRefreshRunnable refreshTask;
	
	TreeInitRunnable(TreeRefreshRunnable refreshTask) {
		this.refreshTask = refreshTask;
	}

	public void run() {
		final DefaultMutableTreeNode firstNode = (DefaultMutableTreeNode)refreshTask.panel.treeModel.getRoot();
		final TreePath path = new TreePath(firstNode.getPath());
		refreshTask.panel.directoryTree.expandPath(path);
    refreshTask.panel.directoryTree.makeVisible(path);
    refreshTask.panel.directoryTree.scrollPathToVisible(path);
    if (CommonUtils.isWindows()) {
      refreshTask.panel.controller.expandParentsOfDrives(firstNode);
    }
    // The mode defaults to root mode, which leaves the view at the root; home mode shows the
    // user's home folder, and fixed mode shows the configured folder.
    final int fsMode = (Integer)CommonsContext.getEventValueOrDefault("FileSystemUnitMode",
    		Integer.valueOf(InitialDirPanel.ROOT_MODE));
		if (fsMode == InitialDirPanel.HOME_MODE) {
      refreshTask.panel.showFolder(System.getProperty("user.home"), true);
    } else if (fsMode == InitialDirPanel.FIXED_MODE) {
    	// A configured folder that is missing or not a directory leaves the view at the root.
    	final File fsdir = new File((String)CommonsContext.getEventValueOrDefault(
    			"FileSystemUnitDir", (Object)null));
      if (fsdir.exists() && fsdir.isDirectory()) {
        refreshTask.panel.showFolder(fsdir.getAbsolutePath(), true);
      }
    }
    refreshTask.panel.controller.updateButtonStates();
	}
	
}
