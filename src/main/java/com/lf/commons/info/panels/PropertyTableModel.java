/*
 * DefaultTableModel holding its own data, with cells that can never be edited; DefaultsPanel uses
 * it when building its table.
 */
package com.lf.commons.info.panels;

import javax.swing.table.DefaultTableModel;

class PropertyTableModel extends DefaultTableModel {

    final DefaultsPanel owner;

    PropertyTableModel(DefaultsPanel owner, Object[][] data, Object[] columnIdentifiers) {
        super(data, columnIdentifiers);
        this.owner = owner;
    }

    // Editable state per column; all columns are read-only.
    boolean[] canEdit = new boolean[] { false, false };

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only column indexes 0 and 1 are valid here; a higher index throws
        // ArrayIndexOutOfBoundsException.
        return canEdit[columnIndex];
    }

}
