/*
 * Renders the cells of a file table by column index: column 0 keeps the default rendering, column
 * 1 shows a FileObject's name with an icon read from model column 4, column 2 a readable size, and
 * column 3 plain text. Each branch sets text, tooltip, icon, alignment and border itself, because
 * this one renderer instance is reused for every cell.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.CommonUtils;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.vfs2.FileObject;

/**
 * Table cell renderer for a file table: aligns the filename and size columns
 * and adds tooltips.<br/>
 */
public class FileTableCellRenderer extends DefaultTableCellRenderer {
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, 
      boolean isSelected, boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    
    if (column == 0) {              // Keeps the default rendering
    } else if (column == 1) {       // Filename Column
      
      setText(((FileObject)value).getName().toString());        
      setToolTipText( getText() );
      // The icon is looked up in model column 4 of the same row index passed to this renderer.
      setIcon((Icon)table.getModel().getValueAt(row, 4));
      setHorizontalAlignment(SwingConstants.LEFT);
      super.setBorder( BorderFactory.createEmptyBorder(0, 3, 0, 0) );               
      
    } else if (column == 2) {       // Filesize Column 
      
      // The cell shows the formatted size padded by three spaces, while the tooltip shows the
      // exact number followed by the localized BYTES text.
      setText( CommonUtils.formatSize((Long)value) + "   ");              
      String tip = CommonUtils.formatNumber((Long)value);
      tip += ' ' + CommonsContext.getTextForClass(getClass(), "BYTES") + ' ';
      setToolTipText(tip);
      // Clears any icon left over from a filename cell rendered earlier with this instance.
      setIcon(null);
      setHorizontalAlignment(SwingConstants.RIGHT);
      super.setBorder( BorderFactory.createEmptyBorder(0, 0, 0, 3) );
      
    } else if (column == 3) {       // Plain text column
      
      setText(value.toString());
      setToolTipText( getText() );
      setIcon(null);
      setHorizontalAlignment(SwingConstants.LEFT);
      super.setBorder( BorderFactory.createEmptyBorder(0, 3, 0, 0) );
      
    } else {
      System.out.println("Unknown column with value " + value.toString());
    }
    
    return this;
  }

}
