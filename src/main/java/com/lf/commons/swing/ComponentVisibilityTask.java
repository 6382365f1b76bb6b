package com.lf.commons.swing;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

/**
 * Task for updating component visibility based on the state of a checkbox menu item.
 * <p>
 * This task reads the selected state of a {@link javax.swing.JCheckBoxMenuItem}
 * and adjusts the visibility of the associated component accordingly.
 * It is designed to be executed on the Swing EDT.
 * 
 * @see ComponentVisibilityListener
 */
class ComponentVisibilityTask implements Runnable
{
  final ActionEvent event;
  final ComponentVisibilityListener listener;
  
  ComponentVisibilityTask(ComponentVisibilityListener listener, ActionEvent event)
  {
    this.listener = listener;
    this.event = event;
  }
  
  public void run()
  {
    // The event source must be a JCheckBoxMenuItem or this cast fails.
    JCheckBoxMenuItem srcItem = (JCheckBoxMenuItem)event.getSource();
    boolean selected = srcItem.isSelected();
    // Visibility follows the checkbox state, not a toggle, so repeated events stay consistent.
    listener.component.setVisible(selected);
  }

}
