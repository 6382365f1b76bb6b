/*
 * Default table model whose editability is set per column, not per row, by a fixed flag array.
 */
package com.lf.commons.filebrowser2;

import javax.swing.table.DefaultTableModel;

class EditableTableModel extends DefaultTableModel {
  
  /**
   * Indexed by column: column 1 is read-only, columns 0, 2 and 3 editable.
   */
  boolean[] editableColumns = new boolean[] { true, false, true, true };
  
  final KeySetPanel owner;

  EditableTableModel(KeySetPanel panel, Object[][] rows, Object[] colNames) {
    super(rows, colNames);
    owner = panel;
  }

  public boolean isCellEditable(int rowIndex, int colIndex) {
    return editableColumns[colIndex];
  }
  
}
