package com.lf.commons.swing.toolbar;

import com.lf.commons.swing.link.HyperLink;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * An item of a toolbar: a component (button, combo box) with a label link beside it, which is
 * shown while toolbar labels are on. {@link #getPanel()} is what goes into the toolbar.
 */
public class ToolBarItem {

  private final HyperLink link = new HyperLink();

  /**
   * Declared after the link because field initializers run in order and the wrapper adds the link
   * in its constructor.
   */
  private final ToolBarItemWrapper panel = new ToolBarItemWrapper(link);

  private String name = null;

  public ToolBarItem() {
  }

  public void setComponent(Component component) {
    panel.setWrappedComponent(component);
  }

  public void addComponent(Component component) {
    // This replaces the wrapped component; the item never holds more than one.
    setComponent(component);
  }

  public Component getComponent() {
    return panel.getWrappedComponent();
  }

  public void setName(String name) {
    this.name = name;
    // The name is also set on the panel, since the panel is what goes into the toolbar.
    panel.setName(name);
  }

  public String getName() {
    return name;
  }

  /** Sets the text of the label link. */
  public void setLabel(String label) {
    link.setText(label);
  }

  public String getLabel() {
    return link.getText();
  }

  /** Shows or hides the label link. */
  public void setEnabled(boolean labelVisible) {
    // This only shows or hides the label link; the wrapped component's enabled state is left
    // alone.
    panel.setState(labelVisible);
  }

  public void setEnabledState(boolean labelVisible) {
    panel.setState(labelVisible);
  }

  public HyperLink getLink() {
    return link;
  }

  public HyperLink getHyperLink() {
    return link;
  }

  public JPanel getPanel() {
    return panel;
  }
}
