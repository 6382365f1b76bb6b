/*
 * Puts the tab into its busy state before one folder is read. It deactivates the tab, sets the
 * wait cursor, resets the progress button, makes the memory bar indeterminate and shows the
 * progress card. The status bar then names the folder being read, without credentials, and the
 * status listener value is cleared. Any exception is only printed, and the steps that already ran
 * stay in effect.
 */
package com.lf.commons.vfs.session;

import com.lf.vfslib.net.VFSUtils;

import java.awt.CardLayout;
import java.awt.Cursor;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.MemoryMonitorPanel;

class ShowReadingTask implements Runnable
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
	ShowReadingTask(final VFSSessionTab browser, final MemoryMonitorPanel progress, final FileObject folder)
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
			this.progress.getMemoryBar().setIndeterminate(true);
			((CardLayout)this.browser.cardPanel.getLayout()).show(this.browser.cardPanel, "progress");
			
			String msg = CommonsContext.getDefaultTextWithReplacements(FileBrowserController.class, "MSG_READING", new String[]{"(%dir%)"},new String[]{VFSUtils.getDisplayURIWithoutCredentials(this.folder, this.browser.connection)});
			this.browser.statusBar.showMessage(msg);
			this.browser.statusListener.setValue(null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
