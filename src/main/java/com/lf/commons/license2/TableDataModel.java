package com.lf.commons.license2;

import javax.swing.table.AbstractTableModel;

/**
 * The <code>TableModel</code> implementation used with the table in the {@link LicenseAgreementsPanel}.
 * It reads the values directly from the data array of the panel.
 * <p>
 * {@link #getValueAt(int, int) getValueAt(int,int)} will compute the data row index from the given
 * row index and the first row index of the current page.
 * <p>
 * {@link #getRowCount() getRowCount()} returns either the full row count of the data (when paging
 * is switched off) or the number of rows on the current page.
 * <p>
 * @see com.lf.commons.license2.LicenseAgreementsPanel
 */
class TableDataModel extends AbstractTableModel {
  
  final LicenseAgreementsPanel owner;
  
  TableDataModel(LicenseAgreementsPanel owner) {
    super();
    
    this.owner = owner;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getColumnCount() {
    return owner.columns.length;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getColumnName(int column) {
    return owner.columns[column].name;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Class<?> getColumnClass(int columnIndex) {
    return String.class;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getRowCount() {
    // With paging on, the row count comes from the navigation's 1-based first and last indexes, so
    // first 11 and last 20 give 10 rows; first and last both 0 mean an empty page.
    if (owner.navigation.isAllSelected()) {
      return owner.data.length;
    } else {
      int first = owner.navigation.getFirstIndex();
      int last = owner.navigation.getLastIndex();
      
      if (first == 0 && last == 0) {
        return 0;
      }
      
      return last - first + 1;
    }
    
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Object getValueAt(int row, int col) {
    if (row == -1) {
      return null;
    }
    
    int start = owner.navigation.getFirstIndex(); // first visible item w/ automatic offset
    // indexMap maps a table column to a data column; the value -1 marks the index column, which
    // has no data column behind it.
    int subindex = (Integer) owner.indexMap.get(col);
    
    if (subindex == -1) {
      if (owner.toggleButtonIndex_I18N.isSelected()) {
        // The index column shows the page start plus the view row, e.g. start 11 and row 0 give
        // 11.
        return start + row;
      }
    } else {
      if (owner.navigation.isAllSelected()) {
        return (owner.data[row][subindex]);
      } else {
        // getFirstIndex is 1-based, hence the -1; rows past the end of the data array give an
        // empty cell instead of an exception.
        if (start + row - 1 < owner.data.length) {
          return (owner.data[start + row - 1][subindex]);
        }
      }
    }
    
    // no value for this cell
    return null;
  }
}
