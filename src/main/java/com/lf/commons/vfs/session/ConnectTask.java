/*
 * Runnable that defers a session connect: it keeps the connection, path, name and recursive flag
 * and, when run, passes them unchanged to the tab's connectSession.
 */
package com.lf.commons.vfs.session;

import com.lf.vfslib.net.VFSConnection;

class ConnectTask implements Runnable
{
	final VFSConnection connection;
	final String name, path;
	final boolean recursive;
	final VFSSessionTab browser;
	
	ConnectTask(final VFSSessionTab browser, final VFSConnection connection, final String path, final String name, final boolean recursive)
	{
		this.browser = browser;
		this.connection = connection;
		this.path = path;
		this.name = name;
		this.recursive = recursive;
	}
	
	@Override
	public void run()
	{
		this.browser.connectSession(this.connection, this.path, this.name, this.recursive);
	}
}
