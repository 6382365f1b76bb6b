/*
 * Read-only table model that holds no data of its own. It returns the owning PeriodicTaskPanel's
 * rows for the row count and cell values, and its columnClasses for column types, on every call.
 * Editing is refused by the AbstractTableModel default, and the header names are fixed when the
 * model is constructed.
 */
package com.lf.commons.info.panels;

import javax.swing.table.AbstractTableModel;

class PeriodicTaskTableModel extends AbstractTableModel {

    final String[] columnNames;
    final PeriodicTaskPanel owner;

    PeriodicTaskTableModel( PeriodicTaskPanel owner, String[] columnNames ) {
        this.owner = owner;
        this.columnNames = columnNames;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public Class getColumnClass(int column) {
        return owner.columnClasses[column];
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public int getRowCount() {
        return owner.rows.length;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return owner.rows[row][column];
    }

}
