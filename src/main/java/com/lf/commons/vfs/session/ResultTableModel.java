package com.lf.commons.vfs.session;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that reads straight from the panel's arrays on every call, so replacing columnNames,
 * columnClasses or rowData changes what the table shows without copying.
 */
class ResultTableModel extends AbstractTableModel {
    final FindResultsPanel panel;

    /** Constructor. */
    ResultTableModel(FindResultsPanel fp) {
        panel = fp;
    }

    /** Returns number of columns. */
    public int getColumnCount() {
        // Column count comes from columnNames, so columnClasses and every rowData row must be at
        // least this long.
        return panel.columnNames.length;
    }

    /** Returns name of column. */
    public String getColumnName(int column) {
        return panel.columnNames[column];
    }

    /** Returns class for column. */
    public Class getColumnClass(int column) {
        return panel.columnClasses[column];
    }

    /** Returns number of rows. */
    public int getRowCount() {
        return panel.rowData.length;
    }

    /** Returns value of cell. */
    public Object getValueAt(int row, int column) {
        return panel.rowData[row][column];
    }
}
