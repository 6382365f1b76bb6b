/*
 * Presents the owning DialogPanel's arrays to a JTable without copying them, reading the owner's
 * fields on each call so a rows array replaced in configureUnit shows at once.
 */
package com.lf.commons.download.ui;

import javax.swing.table.AbstractTableModel;

class ConfigTableModel extends AbstractTableModel
{
    final DialogPanel owner;

    //////////////////////////////////////////////////////////////////////////////
    ConfigTableModel(DialogPanel owner)
    {
        super();
        this.owner = owner;
    }


    public int getColumnCount()
    {
        return owner.columnNames.length;
    }


    public String getColumnName(int col)
    {
        return owner.columnNames[col];
    }


    public Class getColumnClass(int col)
    {
        return owner.columnClasses[col];
    }


    public int getRowCount()
    {
        return owner.rows.length;
    }


    public Object getValueAt(int row, int col)
    {
        return owner.rows[row][col];
    }


    public void setValueAt(Object value, int row, int col)
    {
            owner.rows[row][col] = value;
    }

    /**
     * Only column 2, the Boolean enabled flag, is editable, and setValueAt writes that edit
     * straight into the owner's rows.
     */
    public boolean isCellEditable(int row, int col)
    {
            return (col == 2);
    }

}
