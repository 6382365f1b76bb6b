package com.lf.commons.swing.table;

/**
 * A table cell value shown as a link to a URL.
 */
public class LinkValue {

  private final String text;

  /**
   * Null means LinkCellRenderer shows the value as plain text.
   */
  private final String url;

  private final String tooltip;

  public LinkValue(String text, String url, String tooltip) {
    this.text = text;
    this.url = url;
    this.tooltip = tooltip;
  }

  public String getText() {
    return text;
  }

  public String getUrl() {
    return url;
  }

  public String getTooltip() {
    return tooltip;
  }

  @Override
  public String toString() {
    // Null text gives an empty cell, the same as LinkCell.
    return (text == null) ? "" : text;
  }
}
