/*
 * Keeps column widths in step across tables: when one column model reports a margin change, each
 * column's preferred width is copied by index to every other listed table with the same column
 * count. Other column-model events do nothing.
 */
package com.lf.commons.swing;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Copies the preferred column widths of a changed column model to the other
 * tables that have the same number of columns.
 */
final class ColumnWidthSyncListener implements TableColumnModelListener
{
  final JTable[] tables;
  
  ColumnWidthSyncListener(JTable[] tables)
  {
    this.tables = tables;
  }
  
  public void columnAdded(TableColumnModelEvent arg0) { }
  
  public void columnMarginChanged(ChangeEvent event)
  {
    TableColumnModel model = (TableColumnModel)event.getSource();
    for(int i=0; i<tables.length; i++){
      // Skips the table whose model raised the event, so widths flow only outward.
      if(tables[i].getColumnModel() != model){
        int columns = model.getColumnCount();
        // A table with a different column count, such as 4 against 5, is left untouched.
        if(columns != tables[i].getColumnCount()){
          continue;
        }
        for(int j=0; j<columns; j++){
          TableColumn column = model.getColumn(j);
          int newSize = column.getPreferredWidth();
          tables[i].getColumnModel().getColumn(j).setPreferredWidth(newSize);
        }
      }
    }
  }
  
  public void columnMoved(TableColumnModelEvent arg0) { }
  public void columnRemoved(TableColumnModelEvent arg0) { }
  public void columnSelectionChanged(ListSelectionEvent arg0) { }
}
