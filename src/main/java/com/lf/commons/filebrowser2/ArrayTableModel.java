/*
 * Read-only table model that reads names, classes and cells directly from the owning KeySetPanel's
 * arrays, so replacing its rows array updates the view.
 */
package com.lf.commons.filebrowser2;

import javax.swing.table.AbstractTableModel;

class ArrayTableModel extends AbstractTableModel {
  final KeySetPanel owner;

  ArrayTableModel(KeySetPanel panel) {
    owner = panel;
  }
  
  public int getColumnCount() {
    return owner.columnNames.length;
  }
  
  public String getColumnName(int colIndex) {
    return owner.columnNames[colIndex];
  }
  
  public Class getColumnClass(int colIndex) {
    return owner.columnClasses[colIndex];
  }

  public int getRowCount() {
    return owner.rows.length;
  }
  
  /**
   * Indexes must fit the owner's current rows array, which has no bounds check.
   */
  public Object getValueAt(int rowIndex, int colIndex) {
    return owner.rows[rowIndex][colIndex];
  }

}
