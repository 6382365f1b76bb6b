/*
 * Task callback that, once the watched listing task reports status 2, refreshes what the tab shows
 * for the listed selection. A recursive listing, or a selection other than exactly one item,
 * triggers a hidden refresh. A single non-recursive item has its tree node reset to one
 * placeholder child and its children reloaded. In both cases the first file-system window in the
 * enclosing window bar is then closed.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.filebrowser.FileSystemWindow;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.scheduler.TaskCallback;

import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.filesystem.node.FileNode;

class ListingCallback implements TaskCallback
{
	final Task2 listing;
	final FileObject[] selection;
	final boolean recursive;
	final VFSSessionTab browser;
	
	ListingCallback(final VFSSessionTab browser, final Task2 listing, final FileObject[] selection, final boolean recursive)
	{
		this.browser = browser;
		this.listing = listing;
		this.selection = selection;
		this.recursive = recursive;
	}
	
 	@Override
 	public void onTaskEvent(final Task2 task)
 	{
 		// Any other status is ignored; the check reads the listing this callback was built with,
 		// not the task argument.
 		if(this.listing.getStatus() == 2)
 		{
 			if((this.selection.length != 1) || this.recursive)
 			{
 				this.browser.refreshHidden();
 			}
			else
			{
				DefaultMutableTreeNode selectedNode = this.browser.findNode(this.selection[0]);
				TreePath selectedPath = new TreePath(selectedNode.getPath());
				final boolean wasExpanded = this.browser.tree.isExpanded(selectedPath);
				selectedNode.removeAllChildren();
				selectedNode.add(new DefaultMutableTreeNode(FileNode.fromFileObject(VFSSessionTab.readingDummy)));
				this.browser.treeModel.nodeStructureChanged(selectedNode);
				// LoadChildrenTask reuses currentFiles only while currentFolder matches the
				// folder, so clearing it forces a fresh read.
				this.browser.currentFolder = null;
				this.browser.loadChildren((TreeMap)null, false);
				
				// A collapsed node is opened through the tree, while one that was already open is
				// reopened through expandNode.
				if(!wasExpanded)
				{
					this.browser.tree.expandPath(selectedPath);
				}
				else
				{
					this.browser.expandNode(selectedNode);
				}
			}
			
			// Close the first file system window of the enclosing container, if any
			WindowBar docker = WindowStateUtils.findContainer(this.browser);
			// It closes only the first file system window.
			DockUnit[] windows = (docker != null) ? docker.getWindowsOfClass(FileSystemWindow.class) : new DockUnit[0];
			FileSystemWindow popup = (windows.length >= 1) ? ((FileSystemWindow)windows[0]) : null;
			
			if(popup != null)
			{
				popup.close();
			}
 		}
 	}
}
