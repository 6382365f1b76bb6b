package com.lf.commons.swing.table;

import java.awt.event.ActionListener;

/**
 * A table cell value shown as a link; the action, if any, is what a click on it runs.
 */
public class LinkCell {

  private final String text;

  private final ActionListener action;

  private final String tooltip;

  /**
   * Null until setData is called; LinkAction takes the task to show from here.
   */
  private Object data = null;

  public LinkCell(String text, ActionListener action, String tooltip) {
    this.text = text;
    this.action = action;
    this.tooltip = tooltip;
  }

  public String getText() {
    return text;
  }

  public ActionListener getAction() {
    return action;
  }

  public String getTooltip() {
    return tooltip;
  }

  /** Sets the object the link stands for. */
  public void setData(Object data) {
    this.data = data;
  }

  public Object getData() {
    return data;
  }

  @Override
  public String toString() {
    // Renderers display toString, so a null text gives an empty cell instead of "null".
    return (text == null) ? "" : text;
  }
}
