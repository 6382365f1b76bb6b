/*
 * Puts the tab into its busy state before a file-system read. It deactivates the tab, shows the
 * wait cursor, switches the card panel to the indeterminate progress view and posts a status-type
 * reading message. If the folder has no node in the current tree, the tree model is reset; a
 * folder already in the tree keeps the model as it is.
 */
package com.lf.commons.vfs.session;

import java.awt.CardLayout;
import java.awt.Cursor;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.swing.message.MessageType;

class ReadFileSystemTask implements Runnable
{
	final MemoryMonitorPanel progress;
	final FileObject folder;
	final VFSSessionTab browser;
	
	/**
	 * Creates a new instance
	 * 
	 * @param browser
	 * @param progress
	 * @param folder
	 */
	ReadFileSystemTask(final VFSSessionTab browser, final MemoryMonitorPanel progress, final FileObject folder)
	{
		this.browser = browser;
		this.progress = progress;
		this.folder = folder;
	}
	
	@Override
	public void run()
	{
		try
		{
			this.browser.deactivate();
			this.browser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			this.progress.resetButton();
			// The progress card shown next is swapped back to the label card by PopulateNodeTask
			// and UpdateTreeTask when they finish.
			this.progress.getMemoryBar().setIndeterminate(true);
			((CardLayout)this.browser.cardPanel.getLayout()).show(this.browser.cardPanel, "progress");
			
			String msg = CommonsContext.getTextForClass(FileBrowserController.class, "MSG_READING_FILE_SYSTEM");
			this.browser.statusBar.showMessage(msg, MessageType.STATUS);
			this.browser.statusListener.setValue(null);
			DefaultMutableTreeNode rootNode = this.browser.findNode(this.folder);
			
			if(rootNode == null)
			{
				this.browser.resetTreeModel();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
