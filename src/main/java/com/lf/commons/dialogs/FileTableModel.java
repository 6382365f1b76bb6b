/*
 * Table model that reads and writes the owning dialog's arrays directly, with no copy of its own.
 * A replaced owner.rows therefore shows up at the next fireTableDataChanged.
 */
package com.lf.commons.dialogs;

import javax.swing.table.AbstractTableModel;

class FileTableModel extends AbstractTableModel
{
    final DownloadDialog owner;

    FileTableModel(DownloadDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public int getColumnCount()
    {
        return owner.columnNames.length;
    }

    @Override
    public String getColumnName(int column)
    {
        return owner.columnNames[column];
    }

    @Override
    public Class getColumnClass(int column)
    {
        return owner.columnClasses[column];
    }

    @Override
    public int getRowCount()
    {
        return owner.rows.length;
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        return owner.rows[row][col];
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        // Edits land in rows at once. Only column 0 is editable, so this stores check box values
        // that getSelectedFiles then reads.
        owner.rows[row][column] = value;
    }

    @Override
    public boolean isCellEditable(int row, int columnIndex)
    {
        return columnIndex == 0;
    }
}
