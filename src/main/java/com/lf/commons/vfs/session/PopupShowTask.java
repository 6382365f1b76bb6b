package com.lf.commons.vfs.session;

import java.awt.event.MouseEvent;

/**
 * Task for showing popup menus.
 * <p>
 * This task prepares the popup menu and shows it at the mouse position
 * of the triggering event.
 * 
 * @see SessionPopupMouseAdapter
 */
class PopupShowTask implements Runnable
{
  final MouseEvent event;
  final SessionPopupMouseAdapter adapter;
  
  PopupShowTask(SessionPopupMouseAdapter adapter, MouseEvent event)
  {
    this.adapter = adapter;
    this.event = event;
  }
  
  public void run()
  {
    // The menu must be prepared before it is shown so its items match the current state.
    adapter.owner.eventHandler.buildContextMenu();
    // Coordinates are relative to the component that received the mouse event.
    adapter.owner.popupMenu.show(event.getComponent(),
                                     event.getX(),
                                     event.getY());
  }

}
