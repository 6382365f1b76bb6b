/*
 * DefaultTableModel used as the environment table's placeholder. It refuses editing by looking up
 * the column in a two-entry, all-false array, so the column index must be 0 or 1.
 */
package com.lf.commons.info.panels;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModel extends DefaultTableModel {

    boolean[] editable = new boolean[]{false, false};
    final EnvironmentPanel owner;

    ReadOnlyTableModel( EnvironmentPanel owner, Object[][] objects, Object[] columnHeaders ) {
        super(objects, columnHeaders);
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return editable[column];
    }
    
}
