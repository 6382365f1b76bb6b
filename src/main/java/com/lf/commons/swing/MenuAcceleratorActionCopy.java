package com.lf.commons.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * Action for menu item accelerator keys.
 * <p>
 * This action triggers listeners when its associated menu item's accelerator key is pressed.
 */
final class MenuAcceleratorActionCopy extends AbstractAction
{
  final JMenuItem menuItem;
  final ActionListener[] listeners;
  final String command;
  
  /**
   * Creates a new MenuAcceleratorActionCopy instance.
   * 
   * @param name the name of the action
   * @param menuItem the menu item associated with this action
   * @param listeners the list of ActionListeners
   * @param command the associated action command
   *
   */
  MenuAcceleratorActionCopy(String name, JMenuItem menuItem, ActionListener[] listeners, String command)
  {
    super(name);
    this.menuItem = menuItem;
    this.listeners = listeners;
    this.command = command;
  }
  
  /**
   * Clearing the menu item's accelerator disables this action without unbinding its key.
   */
  public void actionPerformed(ActionEvent event)
  {
    // ensure that the accelerator for the menu item is still set
    if(menuItem.getAccelerator() == null){
      return;
    }
    
    for(ActionListener listener : listeners){
      // Listeners see the menu item as source and the stored command, as if the item itself fired.
      listener.actionPerformed(new ActionEvent(menuItem, event.getID(), command));
    }
  }
}
