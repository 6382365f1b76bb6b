package com.lf.commons.render.table;

import java.awt.Color;
import java.awt.Component;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that paints the cells matching a highlight text in the highlight colours
 * while highlighting is on.
 */
public class HighlightTableCellRenderer extends DefaultTableCellRenderer {

  /** Match mode: the cell text equals the highlight text. */
  public static final int MATCH_EQUALS = 0;

  /** Match mode: the cell text contains the highlight text. */
  public static final int MATCH_CONTAINS = 1;

  /** Match mode: the cell text starts with the highlight text. */
  public static final int MATCH_STARTS = 2;

  private Color highlightBackground = Color.YELLOW;

  private Color highlightForeground = Color.BLACK;

  private String highlightText = null;

  private int matchMode = MATCH_CONTAINS;

  private boolean caseSensitive = false;

  private boolean wholeWord = false;

  private boolean highlighting = false;

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    // The parent sets the text and the selection colours first. Only unselected cells are
    // recoloured below.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    if (highlighting && !isSelected && value != null && accepts(value)) {
      if (highlightBackground != null) setBackground(highlightBackground);
      if (highlightForeground != null) setForeground(highlightForeground);
    }
    else if (!isSelected) {
      // The renderer component is reused for every cell, so without this reset a highlight would
      // carry over to later cells.
      setBackground(table.getBackground());
      setForeground(table.getForeground());
    }
    return this;
  }

  /**
   * Returns whether the text of the value matches the highlight text with the current settings.
   * Without a highlight text nothing matches.
   */
  public boolean accepts(Object value) {
    // A null or empty highlight text matches nothing, in every mode.
    if (highlightText == null || highlightText.isEmpty() || value == null) return false;
    String text = String.valueOf(value);
    String find = highlightText;
    if (!caseSensitive) {
      // Locale.ROOT makes the case folding independent of the default locale.
      text = text.toLowerCase(Locale.ROOT);
      find = find.toLowerCase(Locale.ROOT);
    }
    if (wholeWord) {
      // The quoted text matches literally. The lookarounds require no word character on either
      // side: "cat" matches in "a cat." but not in "cats".
      String word = "(?<!\\w)" + Pattern.quote(find) + "(?!\\w)";
      // matches requires the whole text to be that one word.
      if (matchMode == MATCH_EQUALS) return text.matches(word);
      if (matchMode == MATCH_STARTS) return Pattern.compile("^" + word).matcher(text).find();
      return Pattern.compile(word).matcher(text).find();
    }
    if (matchMode == MATCH_EQUALS) return text.equals(find);
    if (matchMode == MATCH_STARTS) return text.startsWith(find);
    // Any other mode value acts as MATCH_CONTAINS.
    return text.contains(find);
  }

  public void setHighlightBackground(Color color) {
    highlightBackground = color;
  }

  public void setHighlightForeground(Color color) {
    highlightForeground = color;
  }

  public void setHighlightText(String text) {
    highlightText = text;
  }

  public void setMatchMode(int mode) {
    matchMode = mode;
  }

  public void setCaseSensitive(boolean caseSensitive) {
    this.caseSensitive = caseSensitive;
  }

  public void setWholeWord(boolean wholeWord) {
    this.wholeWord = wholeWord;
  }

  public void setHighlighting(boolean highlighting) {
    this.highlighting = highlighting;
  }
}
