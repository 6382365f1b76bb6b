package com.lf.commons.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Listens for events to toggle visibility of labels in a toolbar.
 * <p>
 * When triggered, this listener invokes a task that toggles the visibility of the toolbar's
 * button labels and updates the associated menu item's text to reflect the current state.
 * The task is executed on the Swing EDT.
 * 
 * @see ToolBarToggleLabelsTask
 */
final class ToolBarToggleLabelsListener implements ActionListener
{
  final JToolBar toolBar;
  final JMenuItem menuItem;
  
  ToolBarToggleLabelsListener(JToolBar toolBar, JMenuItem menuItem)
  {
    this.toolBar = toolBar;
    this.menuItem = menuItem;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    // automatically invoke label change in Swing GUI thread
    SwingUtilities.invokeLater(new ToolBarToggleLabelsTask(this, event));
  }
}
