package com.lf.commons.swing.combo;

import com.lf.commons.license2.ComponentFilter;

import java.awt.Component;

import javax.swing.ImageIcon;

/**
 * An entry of the popup menu of a {@link ComboButton}: text, action command and icon. The filter,
 * if any, decides whether the entry is enabled for its component.
 */
public class PopupItem {

  /** Stands for a separator in the popup menu. */
  public static final PopupItem SEPARATOR = new PopupItem(null, null, null, null, null);

  private final String text;

  private final String actionCommand;

  private final ImageIcon icon;

  private final ComponentFilter filter;

  /** The component given to the filter. */
  public Component component;

  /**
   * Every argument may be null. The component may be changed later through the public field, and
   * it is read each time the menu is built.
   */
  public PopupItem(String text, String actionCommand, ImageIcon icon, ComponentFilter filter, Component component) {
    this.text = text;
    this.actionCommand = actionCommand;
    this.icon = icon;
    this.filter = filter;
    this.component = component;
  }

  public String getText() {
    return text;
  }

  public String getActionCommand() {
    return actionCommand;
  }

  public ImageIcon getIcon() {
    return icon;
  }

  public ComponentFilter getFilter() {
    return filter;
  }

  @Override
  public String toString() {
    // A null text shows as the empty string, as for SEPARATOR.
    return (text == null) ? "" : text;
  }
}
