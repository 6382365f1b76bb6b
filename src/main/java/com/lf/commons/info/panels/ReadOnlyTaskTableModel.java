/*
 * DefaultTableModel used as the task table's placeholder. It refuses editing by looking up the
 * column in a five-entry, all-false array, so the column index must be between 0 and 4.
 */
package com.lf.commons.info.panels;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTaskTableModel extends DefaultTableModel {

    boolean[] editable = new boolean[]{false, false, false, false, false};

    final PeriodicTaskPanel owner;

    ReadOnlyTaskTableModel( PeriodicTaskPanel owner, Object[][] objects, Object[] columnHeaders ) {
        super(objects, columnHeaders);
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return editable[column];
    }
    
}
