/*
 * Checks whether the tab's connection is still alive and stores the result in connectionOk. The
 * window bar status is refreshed only when that state flips. A drop from connected to not
 * connected also triggers a hidden refresh and logs a warning. A user disconnect always counts as
 * not connected.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.docking.WindowBar;

import java.util.logging.Level;

import javax.swing.SwingUtilities;

import com.lf.commons.core.CommonsContext;

class PeerCheckTask implements Runnable
{
	final WindowBar listener;
	final VFSSessionTab browser;
	
	/**
	 * @param browser
	 * @param listener
	 */
	PeerCheckTask(final VFSSessionTab browser, final WindowBar listener)
	{
		this.browser = browser;
		this.listener = listener;
	}
	
	@Override
	public void run()
	{
		boolean nowConnected = !this.browser.userDisconnected;
		
		// The live check runs only off the event thread; on the event thread the result falls back
		// to the inverse of userDisconnected and a warning throwable is printed.
		if(!SwingUtilities.isEventDispatchThread())
		{
			nowConnected = ((this.browser.connection != null) && this.browser.connection.isConnected());
			
			if(this.browser.userDisconnected)
			{
				nowConnected = false;
			}
		}
		else
		{
			// Issue a warning when the connection status is about to be checked from the EDT.
			System.out.println(new Throwable("Do not check connection from EDT!"));
		}
		
		if(this.browser.connectionOk && !nowConnected)
		{
			this.browser.connectionOk = nowConnected;
			this.listener.updateSelectedStatus(this.browser.owner); // refresh bar
			this.browser.refreshHidden(); // trigger browser refresh
			CommonsContext.logCommonsMessage(Level.WARNING, "Detected dead peer " + this.browser.connection.getName("?"));
		}
		else if(!this.browser.connectionOk && nowConnected)
		{
			this.browser.connectionOk = nowConnected;
			this.listener.updateSelectedStatus(this.browser.owner); // refresh bar
		}
		else
		{
			this.browser.connectionOk = nowConnected;
		}
	}
}
