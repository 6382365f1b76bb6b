package com.lf.commons.download.ui;

import javax.swing.table.AbstractTableModel;

/**
 * [TableModel which manages data for file type table.]
 *
 * @see FileTypesPanel
 */

class DataTableModel extends AbstractTableModel
{
    // -------------------------------------------------------------------------
    // [INSTANCE FIELDS]
    // -------------------------------------------------------------------------

    /** Owning component. */
    final FileTypesPanel owner;

    // -------------------------------------------------------------------------
    // [METHODS]
    // -------------------------------------------------------------------------

    /**
     * [Constructor, initializes with given data.]
     * @param panel Owning panel which holds the table data.
     */
    DataTableModel(FileTypesPanel panel)
    {
        super();
        this.owner = panel;
    }

    /** {@inheritDoc} */
    public int getColumnCount()
    {
        // The column count comes from the owner's name array, so columnClasses needs at least as
        // many entries.
        return owner.columnNames.length;
    }

    /** {@inheritDoc} */
    public String getColumnName(int index)
    {
        return owner.columnNames[index];
    }

    /** {@inheritDoc} */
    public Class getColumnClass(int index)
    {
        return owner.columnClasses[index];
    }

    /** {@inheritDoc} */
    public int getRowCount()
    {
        // Rows are read from the owner's array on each call, so replacing owner.rows takes effect
        // only after listeners are notified.
        return owner.rows.length;
    }

    /** {@inheritDoc} */
    public Object getValueAt(int row, int col)
    {
        // The row and column indexes are used directly, with no bounds check.
        return owner.rows[row][col];
    }

} // DataTableModel
