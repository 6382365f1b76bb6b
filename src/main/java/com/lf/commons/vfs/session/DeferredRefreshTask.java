/*
 * Revalidates the tab's filter field and then its button states, reaching the tab through the
 * listener that queued it.
 */
package com.lf.commons.vfs.session;

class DeferredRefreshTask implements Runnable
{
	final DeferredRefreshListener listener;
	
	DeferredRefreshTask(final DeferredRefreshListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void run()
	{
		this.listener.browser.eventHandler.validateFilterField(false);
		this.listener.browser.updateButtonStates();
	}
}
