package com.lf.commons.vfs.session;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listener for handling document events in the VFS session tab.
 * <p>
 * On inserts and removes made on the event dispatch thread, it starts a
 * background thread that updates the session tab's event handler.
 * 
 * @see VFSSessionTab
 * @see SessionInsertTask
 * @see SessionRemoveTask
 */
class SessionDocumentListener implements DocumentListener
{
  final VFSSessionTab owner;
  
  SessionDocumentListener(VFSSessionTab owner)
  {
    this.owner = owner;
  }
  
  public void changedUpdate(DocumentEvent event) { }

  public void insertUpdate(DocumentEvent event)
  {
    if(SwingUtilities.isEventDispatchThread()){
      // The update runs off the event dispatch thread so the Swing thread is not held up; document
      // changes made from other threads start nothing.
      new Thread(new SessionInsertTask(this), "[commons] VFS Session Document").start();  
    }
  }

  public void removeUpdate(DocumentEvent event)
  {
    // Same rule as for inserts: only changes made on the event dispatch thread start a background
    // update.
    if(SwingUtilities.isEventDispatchThread()){
      new Thread(new SessionRemoveTask(this), "[commons] VFS Session Document").start();
    }
  }
  
}
