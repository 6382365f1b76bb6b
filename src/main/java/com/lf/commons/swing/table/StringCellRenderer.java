package com.lf.commons.swing.table;

import com.lf.commons.render.table.HighlightTableCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Renders cell values as text, with the full text as tooltip, and highlights the cells that match
 * the highlight text ({@link #accepts(Object)}).
 */
public class StringCellRenderer extends HighlightTableCellRenderer {

  public StringCellRenderer() {
    super();
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    // The super call applies the highlighting; only the text and tooltip are replaced afterwards.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    String text = (value == null) ? "" : value.toString();
    setText(text);
    // A null tooltip turns the tooltip off, so empty cells show no empty tooltip box.
    setToolTipText(text.isEmpty() ? null : text);
    return this;
  }
}
