/*
 * Read-only model that reads column names, column classes and rows from the owning
 * UpdateCheckPanel on every call, so a new rows array shows once the panel fires a data-changed
 * event. Each row needs as many entries as columnNames.
 */
package com.lf.commons.info.panels;

import javax.swing.table.AbstractTableModel;

class ReleaseTableModel extends AbstractTableModel {

    final UpdateCheckPanel owner;

    ReleaseTableModel(UpdateCheckPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int getColumnCount() {
        return owner.columnNames.length;
    }

    @Override
    public Class getColumnClass(int i) {
        return owner.columnClasses[i];
    }

    @Override
    public String getColumnName(int i) {
        return owner.columnNames[i];
    }

    @Override
    public int getRowCount() {
        return owner.rows.length;
    }

    @Override
    public Object getValueAt(int i, int j) {
        return owner.rows[i][j];
    }

}
