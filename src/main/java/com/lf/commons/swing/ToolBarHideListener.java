package com.lf.commons.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Listens for actions to hide a toolbar and optionally update an associated menu item.
 * <p>
 * This listener triggers a task that hides the toolbar and, if provided, deselects
 * the corresponding menu item.
 * The task is executed on the Swing EDT.
 * 
 * @see ToolBarHideTask
 */
final class ToolBarHideListener implements ActionListener
{
  final JToolBar toolBar;
  final JMenuItem menuItem;
  
  ToolBarHideListener(JToolBar toolBar, JMenuItem menuItem)
  {
    this.toolBar = toolBar;
    this.menuItem = menuItem;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    // automatically invoke visibility change in Swing GUI thread
    SwingUtilities.invokeLater(new ToolBarHideTask(this));
  }
}
