/*
 * Action listener that, on every event, queues a DeferredRefreshTask on the Swing event thread
 * instead of refreshing the filter and buttons directly.
 */
package com.lf.commons.vfs.session;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class DeferredRefreshListener implements ActionListener
{
	final VFSSessionTab browser;
	
	DeferredRefreshListener(final VFSSessionTab browser)
	{
		this.browser = browser;
	}
	
	@Override
	public void actionPerformed(final ActionEvent callback)
	{
		SwingUtilities.invokeLater(new DeferredRefreshTask(this));
	}
}
