package com.lf.commons.swing.table;

import com.lf.commons.render.table.HighlightTableCellRenderer;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;

/**
 * Renders dates in one format and shows them in a second (usually longer) format as tooltip.
 */
public class DateCellRenderer extends HighlightTableCellRenderer {

  private final DateFormat shownFormat;

  private final DateFormat tooltipFormat;

  public DateCellRenderer() {
    // Medium date as cell text, and full date with medium time as tooltip, both in the default
    // locale.
    this(DateFormat.getDateInstance(DateFormat.MEDIUM), DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM));
  }

  /**
   * @param shownFormat Format of the cell text.
   * @param tooltipFormat Format of the tooltip, <code>null</code> for none.
   */
  public DateCellRenderer(DateFormat shownFormat, DateFormat tooltipFormat) {
    this.shownFormat = shownFormat;
    this.tooltipFormat = tooltipFormat;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    // The super call sets colours and highlighting. Text and tooltip are set here for every cell,
    // because one renderer component serves all cells.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    if (value instanceof Date) {
      setText(shownFormat.format((Date) value));
      // A null tooltipFormat shows no tooltip.
      setToolTipText(tooltipFormat != null ? tooltipFormat.format((Date) value) : null);
    }
    else {
      // Other values show their toString, and null shows an empty cell. Any tooltip left from an
      // earlier cell is cleared.
      setText((value == null) ? "" : value.toString());
      setToolTipText(null);
    }
    return this;
  }
}
