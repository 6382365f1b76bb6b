package com.lf.commons.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Manages the visibility of a Swing component based on menu item selection.
 * <p>
 * This listener toggles the visibility of a specific component when its associated
 * checkbox menu item's state changes.
 */
final class ComponentVisibilityListener implements ActionListener
{
  final Component component;
  
  ComponentVisibilityListener(Component component)
  {
    this.component = component;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    // automatically invoke visibility change in Swing GUI thread
    SwingUtilities.invokeLater(new ComponentVisibilityTask(this, event));
  }
  
}
