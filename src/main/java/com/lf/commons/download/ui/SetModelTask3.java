/*
 * Sets the given table model on the owner panel's table when run, packaged as a Runnable so the
 * swap can be scheduled elsewhere.
 */
package com.lf.commons.download.ui;

import javax.swing.table.TableModel;

class SetModelTask3 implements Runnable
{
	final TableModel model;
	final DragDropSettingsPanel owner;

	SetModelTask3(DragDropSettingsPanel owner, TableModel model)
	{
		this.owner = owner;
		this.model = model;
	}

	public void run()
	{
		owner.table.setModel(model);
	}
}
