/*
 * Read-only table model that reads column names, types and cells straight from the tab's arrays on
 * every call, so it always reflects the tab's current tableData.
 */
package com.lf.commons.vfs.session;

import javax.swing.table.AbstractTableModel;

class ResultsTableModel extends AbstractTableModel
{
	final VFSSessionTab browser;
	
	ResultsTableModel(final VFSSessionTab browser)
	{
		super();
		this.browser = browser;
	}
	
	@Override
	public int getColumnCount()
	{
		return this.browser.columnNames.length;
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		return this.browser.columnNames[columnIndex];
	}

	@Override
	public Class getColumnClass(int columnIndex)
	{
		return this.browser.columnTypes[columnIndex];
	}

	@Override
	public int getRowCount()
	{
		// Each outer entry of tableData is one row; columnNames alone sets the column count.
		return this.browser.tableData.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return this.browser.tableData[rowIndex][columnIndex];
	}
}
