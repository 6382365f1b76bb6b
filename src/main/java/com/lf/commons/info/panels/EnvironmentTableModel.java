/*
 * Read-only table model that holds no data of its own. It takes the row count and cell values from
 * the owning EnvironmentPanel's rows array at each call, and column types from its columnClasses.
 * Editing is refused by the AbstractTableModel default, and column names are fixed when the model
 * is constructed.
 */
package com.lf.commons.info.panels;

import javax.swing.table.AbstractTableModel;

class EnvironmentTableModel extends AbstractTableModel {


    final String[] columnNames;
    final EnvironmentPanel owner;

    EnvironmentTableModel(EnvironmentPanel owner, String[] columnNames) {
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
