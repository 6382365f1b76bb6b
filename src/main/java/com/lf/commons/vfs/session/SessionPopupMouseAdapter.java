package com.lf.commons.vfs.session;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Handles mouse events for popup menu display in the VFS session tab.
 * <p>
 * On a popup trigger, if the session tab allows it, the popup menu is
 * shown from a background thread.
 * 
 * @see VFSSessionTab
 * @see PopupShowTask
 */
class SessionPopupMouseAdapter extends MouseAdapter
{
  final VFSSessionTab owner;
  
  SessionPopupMouseAdapter(VFSSessionTab owner)
  {
    this.owner = owner;
  }
  
  /**
   * Both press and release are checked because the platform decides which of them is the popup
   * trigger.
   */
  public void mousePressed(MouseEvent event)
  {
    showPopup(event);
  }
  
  public void mouseReleased(MouseEvent event)
  {
    showPopup(event);
  }
  
  private void showPopup(MouseEvent event)
  {
    // Nothing happens unless the event is a popup trigger and the tab currently allows popups.
    if(event.isPopupTrigger() && owner.isActive()){
      // The menu is prepared and shown off the event dispatch thread.
      new Thread(new PopupShowTask(this, event), "[commons] VFS Session Mouse").start();
    }
  }
  
}
