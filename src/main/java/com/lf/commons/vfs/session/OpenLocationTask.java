/*
 * Brings a sessions unit's window to the front, adds focus listeners to the tab, then opens the
 * given file in it. Items that VFSUtils.isDirectory with false reports as directories are listed
 * as folders; anything else is passed to showFile.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.docking.WindowBar;
import com.lf.vfslib.net.VFSUtils;

import java.awt.Component;

import org.apache.commons.vfs2.FileObject;

final class OpenLocationTask implements Runnable
{
	final WindowBar manager;
	final VFSSessionsUnit entry;
	final VFSSessionTab browser;
	final FileObject file;
	
	/**
	 * Creates a new instance.
	 * 
	 * @param manager
	 * @param entry
	 * @param browser
	 * @param file
	 */
	OpenLocationTask(final WindowBar manager, final VFSSessionsUnit entry, final VFSSessionTab browser, final FileObject file)
	{
		this.manager = manager;
		this.entry = entry;
		this.browser = browser;
		this.file = file;
	}
	
	@Override
	public void run()
	{
		this.manager.showWindowSelecting(this.entry, true);
		this.browser.getContainer().addFocusListenersTo((Component)this.browser);
		
		if(VFSUtils.isDirectory(this.file, false))
		{
			this.browser.listFolder(this.file, true);
		}
		else
		{
			this.browser.showFile(this.file, true);
		}
	}
}
