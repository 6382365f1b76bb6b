/*
 * Read-only table model over the owner dialog's productRows array, which is read again on every
 * call. Column 0 is reported as String and every later column as Date, so JTable renders those
 * cells with its date renderer.
 */
package com.lf.commons.dialogs;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the product rows: a text column followed by date columns.
 */
class DateColumnTableModel extends AbstractTableModel
{
	
	final String[] columns;
	final ReleaseNotesDialog owner;
	
	DateColumnTableModel( ReleaseNotesDialog owner, String[] columns )
	{
		this.owner = owner;
		this.columns = columns;
	}

	@Override
	public int getColumnCount()
	{
		return columns.length;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class getColumnClass( int columnIndex )
	{
		if ( columnIndex == 0 )
			return String.class;
		else
			return Date.class;
	}

	@Override
	public String getColumnName( int columnIndex )
	{
		return columns[columnIndex];
	}

	@Override
	public int getRowCount()
	{
		return owner.productRows.length;
	}

	@Override
	public Object getValueAt( int rowIndex, int columnIndex )
	{
		// Each row array needs at least columns.length entries, or this throws
		// ArrayIndexOutOfBoundsException.
		return owner.productRows[rowIndex][columnIndex];
	}

}
