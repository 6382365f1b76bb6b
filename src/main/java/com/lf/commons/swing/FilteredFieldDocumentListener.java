package com.lf.commons.swing;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Applies a filter to the contents of a text field whenever they change: a rejected text shows
 * the error background, an accepted one the default background.
 */
final class FilteredFieldDocumentListener implements DocumentListener {
  final JTextField field;
  final TextComponentFilter filter;
  final Color defaultColor;

  FilteredFieldDocumentListener(JTextField field, TextComponentFilter filter, Color defaultColor) {
    this.field = field;
    this.filter = filter;
    this.defaultColor = defaultColor;
  }

  /**
   * Attribute changes leave the text as it is, so they are not checked.
   */
  public void changedUpdate(DocumentEvent event) {
  }

  public void insertUpdate(DocumentEvent event) {
    check();
  }

  public void removeUpdate(DocumentEvent event) {
    check();
  }

  /**
   * Runs after every insert and removal, so the colour follows the current text. An accepted text
   * gets back the colour given at construction.
   */
  private void check() {
    if (filter.accept(field)) field.setBackground(defaultColor);
    else field.setBackground(UIManager.getDefaults().getColor("ui.lf.TextField.errorBackground"));
  }
}
