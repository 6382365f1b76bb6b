/*
 * Read-only table model over the owner dialog's entryRows array, which is read again on every
 * row-count and cell call. Replacing that array changes what the table shows, but this model fires
 * no change events itself. Column names come from the array given to the constructor.
 */
package com.lf.commons.dialogs;

import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * Table model for the changelog table.
 */
@SuppressWarnings("unchecked")
class ChangeLogTableModel extends AbstractTableModel
{
	final String[] columns;
	
	final ReleaseNotesDialog owner;

	ChangeLogTableModel( ReleaseNotesDialog owner, String[] columns )
	{
		this.owner = owner;
		this.columns = columns;
	}

	@Override
	public int getColumnCount()
	{
		return columns.length;
	}

	@Override
	public Class getColumnClass( int columnIndex )
	{
		// JTable picks its default renderers from these classes, so cells are expected to hold an
		// icon in column 0, a Date in column 2, a Vector in column 8 and text elsewhere.
		if ( columnIndex == 0 )
			return ImageIcon.class;
		else if ( columnIndex == 2 )
			return Date.class;
		else if ( columnIndex == 8 )
			return Vector.class;
		else
			return String.class;
	}

	@Override
	public String getColumnName( int columnIndex )
	{
		return columns[columnIndex];
	}

	@Override
	public int getRowCount()
	{
		return owner.entryRows.length;
	}

	@Override
	public Object getValueAt( int rowIndex, int columnIndex )
	{
		return owner.entryRows[rowIndex][columnIndex];
	}

}
