/*
 * Read-only table model that stores no rows itself: row count, cells and column classes come live
 * from the owning SystemPropertiesPanel's rows and columnClasses arrays.
 */
package com.lf.commons.info.panels;

import javax.swing.table.AbstractTableModel;

class PropertiesTableModel extends AbstractTableModel
{
	final String [] headers;

    final SystemPropertiesPanel owner;
	
	PropertiesTableModel (SystemPropertiesPanel owner, String [] columnNames) {
		
		super ();

		this.owner = owner;
		this.headers = columnNames;
	}

	public 
	int getColumnCount ()
	{
		return headers.length;
	}

	public 
	Class getColumnClass (int column)
	{
		return owner.columnClasses [column];
	}

	public 
	String getColumnName (int column)
	{
		return headers [column]; 
	}

	public 
	int getRowCount ()
	{
		// Reads owner.rows on each call, so the panel refreshes by assigning a new array and
		// firing a data-changed event.
		return owner.rows.length;
	}

	public 
	Object getValueAt (int row, int column)
	{
		return owner.rows [row][column];
	}
}
