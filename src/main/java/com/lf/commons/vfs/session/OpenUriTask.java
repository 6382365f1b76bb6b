/*
 * Opens a location given as a URI. It selects the unit's window, adds focus listeners to the tab,
 * and resolves the URI's string form through the network file-system manager with the given
 * connection. It then lists the result if it is a directory and shows it as a file otherwise.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.docking.WindowBar;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSURI;
import com.lf.vfslib.net.VFSUtils;

import java.awt.Component;

import org.apache.commons.vfs2.FileObject;

final class OpenUriTask implements Runnable
{
	final WindowBar manager;
	final VFSSessionsUnit entry;
	final VFSSessionTab browser;
	final VFSURI uri;
	final VFSConnection connection;
	
	/**
	 * Creates a new instance.
	 * 
	 * @param manager
	 * @param entry
	 * @param browser
	 * @param uri
	 * @param connection
	 */
	OpenUriTask(final WindowBar manager, final VFSSessionsUnit entry, final VFSSessionTab browser, final VFSURI uri, final VFSConnection connection)
	{
		this.manager = manager;
		this.entry = entry;
		this.browser = browser;
		this.uri = uri;
		this.connection = connection;
	}
	
	@Override
	public void run()
	{
		this.manager.showWindowSelecting(this.entry, true);
		this.browser.getContainer().addFocusListenersTo((Component)this.browser);
		
		try
		{
			FileObject file = VFSLibSettings.getManagerNetwork().resolveFile(String.valueOf(this.uri), this.connection);
			
			if(VFSUtils.isDirectory(file, false))
			{
				this.browser.listFolder(file, true);
			}
			else
			{
				this.browser.showFile(file, true);
			}
		}
		catch(Exception e)
		{
			// A resolve failure only prints a stack trace; the window stays selected and nothing
			// is opened.
			e.printStackTrace();
		}
	}
}
