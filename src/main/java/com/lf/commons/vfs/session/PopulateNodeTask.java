/*
 * Fills a tree node with the subfolders found by a prior listing, then takes the tab out of its
 * busy state. Only the first results entry, an array of children, is used. An empty vector means
 * the read failed, and a read-error message naming the folder is shown instead. Each subfolder
 * gets a placeholder child, while plain files are left out of the tree. The finally block always
 * ends the busy display, clears listingTask and refreshes views and buttons.
 */
package com.lf.commons.vfs.session;

import com.lf.vfslib.net.VFSUtils;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.filesystem.node.FileNode;

class PopulateNodeTask implements Runnable
{
	final Vector results;
	final FileObject folder;
	final DefaultMutableTreeNode node;
	final MemoryMonitorPanel progress;
	final VFSSessionTab browser;
	
	/**
	 * Creates a new instance.
	 * 
	 * @param results
	 * @param folder
	 * @param node
	 * @param progress
	 */
	PopulateNodeTask(VFSSessionTab browser, Vector results, FileObject folder, DefaultMutableTreeNode node, MemoryMonitorPanel progress)
	{
		this.browser = browser;
		this.results = results;
		this.folder = folder;
		this.node = node;
		this.progress = progress;
	}
	
	@Override
	public void run()
	{
		try
		{
			if(this.results.isEmpty())
			{
				String msg = CommonsContext.getDefaultTextWithReplacements(FileBrowserController.class, "MSG_READ_ERROR", new String[]{ "(%dir%)"}, new String[]{VFSUtils.getDisplayURIWithoutCredentials(this.folder, this.browser.connection)});
				this.browser.statusBar.showMessage(msg);
				this.browser.statusListener.setValue(null);
			}
			else
			{
				// Existing children are pruned only when the node still holds a placeholder child.
				final DefaultMutableTreeNode inner = this.browser.eventHandler.findPlaceholderChild(this.node);
				if(inner != null)
				{
					GuiUtils.pruneTreeNodes(this.node);
				}
				
				DefaultMutableTreeNode itemNode;
				
				for(FileObject child : (FileObject[])this.results.elementAt(0))
				{
					if(VFSUtils.isDirectory(child, false))
					{
						itemNode = new DefaultMutableTreeNode(FileNode.fromFileObject(child));
						this.node.add(itemNode);
						// The placeholder child makes the folder expandable before its own
						// contents are read.
						itemNode.add(new DefaultMutableTreeNode(FileNode.fromFileObject(VFSSessionTab.readingDummy)));
					}
				}
				this.browser.nodeStructureChanged(this.node);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			this.browser.updateActivation();
			this.progress.getMemoryBar().setIndeterminate(false);
			((CardLayout)this.browser.cardPanel.getLayout()).show(this.browser.cardPanel, "label");
			this.progress.restoreButton();
			// The status text is cleared only on success, so the read-error message set above
			// stays visible.
			if(!this.results.isEmpty())
				this.browser.statusBar.showMessage((String)null);
			this.browser.statusListener.setValue(null);
			this.browser.setCursor(Cursor.getDefaultCursor());
			
			this.browser.eventHandler.updateActiveView();
			this.browser.eventHandler.updateStatusBar();
			
			this.browser.listingTask = null;
			this.browser.updateButtonStates();
		}
	}
}
