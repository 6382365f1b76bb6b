/*
 * Installs a model prepared in advance on the owner's table when run, so the swap can be handed to
 * whatever executes a Runnable.
 */
package com.lf.commons.filebrowser;

import javax.swing.table.TableModel;

class TableModelUpdater implements Runnable
{
	final TableModel model;
	final FileFindResultsPanel owner;
	
	TableModelUpdater(FileFindResultsPanel owner, TableModel model)
	{
		this.owner = owner;
		this.model = model;
	}
	
	public void run()
	{
		this.owner.table.setModel(this.model);
	}
}
