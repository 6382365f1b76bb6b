package com.lf.commons.swing.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders {@link LinkCell} and {@link LinkValue} cells as underlined links with their tooltips.
 * A link cell without action and a link value without URL are shown as plain text.
 */
public class LinkCellRenderer extends DefaultTableCellRenderer {

  private static final Color LINK_COLOR = new Color(0, 0, 204);

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    // The super call sets selection colors, border and font; text, foreground and tooltip are then
    // overridden.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    String text = (value == null) ? "" : value.toString();
    String tooltip = null;
    boolean link = false;
    if (value instanceof LinkCell) {
      tooltip = ((LinkCell) value).getTooltip();
      link = ((LinkCell) value).getAction() != null;
    }
    else if (value instanceof LinkValue) {
      tooltip = ((LinkValue) value).getTooltip();
      link = ((LinkValue) value).getUrl() != null;
    }
    // A cell is underlined only if it has both an action or URL and non-empty text; otherwise it
    // is plain text.
    if (link && !text.isEmpty()) {
      setText("<html><u>" + text + "</u></html>");
      // Selected cells keep the selection foreground set by the super call.
      if (!isSelected) setForeground(LINK_COLOR);
    }
    else {
      setText(text);
      // The renderer component is reused for every cell, so the foreground must be reset here or
      // the link color would stay on later plain cells.
      if (!isSelected) setForeground(table.getForeground());
    }
    // Set on every call; null clears a tooltip left over from the previous cell.
    setToolTipText(tooltip);
    return this;
  }
}
