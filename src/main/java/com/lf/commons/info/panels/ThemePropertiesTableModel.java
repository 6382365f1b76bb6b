/*
 * Read-only key/value table model over LookAndFeelPanel's rows array; every column reports String,
 * matching the String renderer the panel sets on its table.
 */
package com.lf.commons.info.panels;

import javax.swing.table.AbstractTableModel;

class ThemePropertiesTableModel extends AbstractTableModel
{
	final String [] headers;

    final LookAndFeelPanel owner;
	
	ThemePropertiesTableModel (LookAndFeelPanel owner, String [] names) {
		
		super ();

		this.owner = owner;
		this.headers = names;
	}

	public 
	int getColumnCount ()
	{
		return headers.length;
	}

	public 
	Class getColumnClass (int column)
	{
		return String.class;
	}

	public 
	String getColumnName (int column)
	{
		return headers [column]; 
	}

	public 
	int getRowCount ()
	{
		return owner.rows.length;
	}

	public 
	Object getValueAt (int row, int column)
	{
		// Rows are read through owner on each call because the panel replaces the array whenever a
		// theme is selected.
		return owner.rows [row][column];
	}
}
