package com.lf.commons.swing.toolbar;

import com.lf.commons.swing.link.HyperLink;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * The panel a {@link ToolBarItem} puts into a toolbar: the wrapped component with its label link
 * beside it. The state tells whether the label is shown.
 */
public class ToolBarItemWrapper extends JPanel {

  private Component wrapped = null;

  private final HyperLink link;

  public ToolBarItemWrapper(HyperLink link) {
    this.link = link;
    setOpaque(false);
    // Column 0 holds the component and column 1 the link; the empty first and last rows leave both
    // in the middle row, centered vertically.
    TableLayout layout = new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.PREFERRED },
        { 0, TableLayout.PREFERRED, 0 } });
    // A 3 pixel gap between the component and its label.
    layout.setHGap(3);
    setLayout(layout);
    add(link, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.LEFT, TableLayout.CENTER));
  }

  /**
   * Sets the component shown in the toolbar.
   */
  public void setWrappedComponent(Component component) {
    // The old component is removed first so that only one component sits in column 0; null just
    // clears it.
    if (wrapped != null) remove(wrapped);
    wrapped = component;
    if (component != null) add(component, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.CENTER));
    // Needed so that the layout runs again after the swap.
    revalidate();
  }

  public Component getWrappedComponent() {
    return wrapped;
  }

  /**
   * Shows or hides the label beside the component.
   */
  public void setState(boolean labelVisible) {
    link.setVisible(labelVisible);
  }

  public boolean getState() {
    return link.isVisible();
  }
}
