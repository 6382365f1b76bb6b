/*
 * Installs a table model on the owning panel's table and disables column reordering; the panel
 * runs it on the event dispatch thread.
 */
package com.lf.commons.info.panels;

import javax.swing.table.TableModel;

class ModelInstaller implements Runnable
{
	final TableModel model;
    final SystemPropertiesPanel owner;
	
	ModelInstaller (SystemPropertiesPanel owner, TableModel model) {
		
		this.owner = owner;
		this.model = model;
	}
	
	public 
	void run ()
	{
		owner.table.setModel (model);
		owner.table.getTableHeader ().setReorderingAllowed (false);
	}
}
