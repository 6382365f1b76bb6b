/*
 * Table model with no data of its own: column names, classes and cells come from the owning
 * panel's arrays on each call, so replacing owner.rows takes effect once fireTableDataChanged is
 * sent.
 */
package com.lf.commons.e.printpreview;

import javax.swing.table.AbstractTableModel;

class TableInfoModel extends AbstractTableModel {
    
    final DatasetTablesPanel owner;

    TableInfoModel(DatasetTablesPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public int getColumnCount() {
        return this.owner.columnNames.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return this.owner.columnNames[columnIndex];
    }    
    
    @Override
    public Class getColumnClass(int columnIndex) {
        return this.owner.columnClasses[columnIndex];
    }
    
    @Override
    public int getRowCount() {
        return this.owner.rows.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return this.owner.rows[rowIndex][columnIndex];
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // AbstractTableModel reports no cell as editable, so this is reached only by direct calls.
        this.owner.rows[rowIndex][columnIndex] = aValue;
    }
    
}
