package com.lf.commons.swing;

/**
 * Task for hiding a toolbar and optionally updating an associated menu item.
 * <p>
 * This task is responsible for setting the visibility of a {@link javax.swing.JToolBar} to false
 * and, if provided, deselecting the corresponding menu item.
 * It is designed to be executed on the Swing EDT.
 * 
 * @see ToolBarHideListener
 */
class ToolBarHideTask implements Runnable
{
  final ToolBarHideListener listener;
  
  ToolBarHideTask(ToolBarHideListener listener)
  {
    this.listener = listener;
  }
  
  public void run()
  {
    listener.toolBar.setVisible(false);
    // The menu item is optional; a null one is skipped.
    if(listener.menuItem != null){
      listener.menuItem.setSelected(false);
    }
  }

}
