/*
 * Serves the owner panel's column names, column classes and row data to a Swing table as a
 * read-only model, reading the owner's arrays on every call rather than copying them.
 */
package com.lf.commons.filebrowser;

import javax.swing.table.AbstractTableModel;

class FileTableModel extends AbstractTableModel
{
	final FileFindResultsPanel owner;
	
	FileTableModel(FileFindResultsPanel owner)
	{
		super();
		
		this.owner = owner;
	}
	
	public int getColumnCount()
	{
		return this.owner.columnNames.length;
	}
	
	public String getColumnName(int index)
	{
		return this.owner.columnNames[index];
	}
	
	public Class getColumnClass(int index)
	{
		return this.owner.columnClasses[index];
	}
	
	public int getRowCount()
	{
		return this.owner.rowData.length;
	}
	
	/**
	 * Each row in rowData must hold at least getColumnCount() values, or this index throws.
	 */
	public Object getValueAt(int row, int column)
	{
		return this.owner.rowData[row][column];
	}
}
