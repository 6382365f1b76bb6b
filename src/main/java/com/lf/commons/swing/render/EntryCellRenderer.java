package com.lf.commons.swing.render;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the entries of a list or combo box as their text, with the text as tooltip.
 */
public class EntryCellRenderer extends DefaultListCellRenderer {

  @Override
  public Component getListCellRendererComponent(JList<?> list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {
    // The super call sets colours, font and border for selection and focus. The text it sets is
    // then replaced.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    String text = (value == null) ? "" : value.toString();
    setText(text);
    // An empty text gets no tooltip, since a null tooltip shows none.
    setToolTipText(text.isEmpty() ? null : text);
    return this;
  }
}
