/*
 * Runnable that installs the given table model on the tab's table when it runs.
 */
package com.lf.commons.vfs.session;

import javax.swing.table.TableModel;

class SetModelTask implements Runnable
{
	final TableModel model;
	final VFSSessionTab browser;
	
	/**
	 * @param model
	 */
	SetModelTask(final VFSSessionTab browser, final TableModel model)
	{
		this.browser = browser;
		this.model = model;
	}
	
	@Override
	public void run()
	{
		this.browser.table.setModel(this.model);
	}
}
