/*
 * Read-only table model that takes its column names at construction and reads row count, cell
 * values and column classes from the owning DefaultsPanel on every call. Replacing the panel's
 * rows array therefore changes what it reports at once, though callers still fire a data-changed
 * event.
 */
package com.lf.commons.info.panels;

import javax.swing.table.AbstractTableModel;

class DefaultsTableModel extends AbstractTableModel {

    final DefaultsPanel owner;
    final String[] columnNames;

    DefaultsTableModel(DefaultsPanel owner, String[] columnNames) {
        super();
        this.owner = owner;
        this.columnNames = columnNames;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public Class getColumnClass(int i) {
        return owner.columnClasses[i];
    }

    @Override
    public String getColumnName(int i) {
        return columnNames[i];
    }

    @Override
    public int getRowCount() {
        return owner.rows.length;
    }

    @Override
    public Object getValueAt(int i, int j) {
        // Each row must have at least as many entries as there are column names.
        return owner.rows[i][j];
    }

}
