package com.lf.commons.vfs.session;

class StartWorkerTask implements Runnable
{
	final Thread worker;
	final VFSSessionTab browser;
	
	/**
	 * Creates a new instance.
	 * 
	 * @param browser
	 * @param worker
	 */
	StartWorkerTask(final VFSSessionTab browser, final Thread worker)
	{
		this.browser = browser;
		this.worker = worker;
	}
	
	@Override
	public void run()
	{
		// The tree model is reset before the worker starts, so the worker never sees the old tree.
		this.browser.resetTreeModel();
		this.worker.start();
	}
}
