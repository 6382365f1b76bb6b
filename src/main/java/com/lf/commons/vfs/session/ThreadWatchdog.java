/*
 * Runs one connection check pass over every session tab of the owner, at most once per second. It
 * then refreshes the tab icons and records when the pass started.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.tabs.TabComponent;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

class ThreadWatchdog implements Runnable
{
	// members
	final VFSSessionsUnit owner;
	
	/**
	 * @param o
	 */
	ThreadWatchdog(VFSSessionsUnit o)
	{
		super();
		owner = o;
	}

	@Override
	public void run()
	{
		// map to check
		Hashtable map = new Hashtable(0);
		Date date = new Date();
		long diff = date.getTime() - owner.lastCheckTime.getTime();
		// Example: if the last pass started 600 ms ago, this run does nothing; at 1000 ms or later
		// it checks every tab.
		if (diff >= 1000L)
		{
			Enumeration keys = owner.contents.keys();
			while (keys.hasMoreElements())
			{
				String key = (String)keys.nextElement();
				TabComponent c = (TabComponent)owner.contents.get(key);		
				// prevent double checks
				Thread t0 = (Thread)map.get(c);
				// The map is created fresh on each run, so this skip only sees threads stored
				// earlier in the same pass.
				if (t0 != null && t0.isAlive() && t0.isInterrupted() == false) continue;
				// check
				VFSSessionTab sessionTab = (VFSSessionTab)c;
				Thread t = sessionTab.checkConnection();
				if (t != null)
					map.put(c, t);
				else
					map.remove(c);
			}
			owner.refreshIcons();
			owner.lastCheckTime = date;
		}
	}
}
