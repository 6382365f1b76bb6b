/*
 * Cancels the tab's listing and tree tasks, ignoring any exception such as one from a null task,
 * then queues the given runnable on the Swing event thread.
 */
package com.lf.commons.vfs.session;

import javax.swing.SwingUtilities;

class StopAndRunTask implements Runnable
{
	final Runnable task;
	final VFSSessionTab browser;
	
	StopAndRunTask(final VFSSessionTab browser, final Runnable runnable)
	{
		this.browser = browser;
		this.task = runnable;
	}
	
	@Override
	public void run()
	{
		try
		{
			this.browser.listingTask.cancel();
		}
		catch(Exception ignore)
		{
		}
		
		try
		{
			this.browser.treeTask.cancel();
		}
		catch(Exception ignore)
		{
		}
		
		SwingUtilities.invokeLater(this.task);
	}
}
