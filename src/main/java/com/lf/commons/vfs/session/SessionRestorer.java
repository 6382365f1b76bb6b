/*
 * Reopens the session tabs that storeUnit saved, on the thread that runs it. For each saved
 * connection ID it finds the matching network connection, builds a VFSSessionTab for it, and posts
 * the tab to the event dispatch thread. It then posts the saved tab selection. That selection task
 * is queued after every tab task, so the tabs exist by the time it runs.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.tabs.SearchCallback;

import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSUtils;

import javax.swing.SwingUtilities;

class SessionRestorer implements Runnable
{
	// members
	final String unitName;
	final PropertyConfiguration config;
	final VFSSessionsUnit owner;
	
	/**
	 * @param o
	 * @param u
	 * @param c
	 */
	SessionRestorer(VFSSessionsUnit o, String u, PropertyConfiguration c)
	{
		super();
		owner = o;
		unitName = u;
		config = c;
	}

	@Override
	public void run()
	{
		// restore old connections
		String baseName = unitName + ":active";
		int count = config.getIntOrDefault(baseName + ".count", 0);
		for (int i = 0; i < count; i++)
		{
			// The keys have a trailing dot and count from 1. For example, unit "vfs" with a count
			// of 2 reads "vfs:active.1." and "vfs:active.2.". An ID that is missing or no longer
			// found is skipped, and no tab is built for it.
			String uri = (String)config.getValueOrDefault(baseName + '.' + (i + 1) + '.', String.class, null);
			if (uri == null) continue;
			VFSConnection connection = VFSUtils.findVFSConnection(VFSLibSettings.getManagerNetwork(), uri);
			// got one?
			if (connection != null)
			{
				String name = connection.getName(CommonsContext.getTextForClass(ConnectionActionListener.class, "UNKNOWN_CONNECTION"));
				String desc = connection.getDisplayURI();
				VFSSessionTab ftab = new VFSSessionTab(connection, name, desc, true);
				// dirlist options
				if (owner.tabFactory != null) ftab.setSearchOptions(owner.tabFactory);
				// find search runner
				SearchCallback runner = (SearchCallback)owner.getModel().getWindowOfClass(SearchCallback.class);
				if (runner != null) ftab.setSearchListener(runner);
				// add now
				SwingUtilities.invokeLater(new ConfiguratorStarter(this, ftab));
			}
		}
		// set old selection
		String selName = unitName + ":active";
		String name = (String)config.getValueOrDefault(selName + ".selection", String.class, null);
		// The selection is stored under the same ":active" prefix as the tabs, and nothing is
		// posted when it is absent.
		if (name != null)
			SwingUtilities.invokeLater(new OpenPathTask(this, name));
	}	
	
}
