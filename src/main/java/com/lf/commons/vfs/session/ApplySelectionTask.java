/*
 * Runnable that reacts to a file selection: exactly one selected item is listed as a folder, while
 * an empty or multi-item selection makes the tab reconnect instead.
 */
package com.lf.commons.vfs.session;

import org.apache.commons.vfs2.FileObject;

class ApplySelectionTask implements Runnable
{
	final FileObject[] selection;
	final VFSSessionTab browser;
	
	ApplySelectionTask(VFSSessionTab brresult, FileObject[] selection)
	{
		this.browser = brresult;
		this.selection = selection;
	}

	@Override
	public void run()
	{
		if(this.selection.length == 1)
		{
			this.browser.listFolder(this.selection[0], true);
		}
		else
		{
			this.browser.reconnect(false);
		}
	}
}
