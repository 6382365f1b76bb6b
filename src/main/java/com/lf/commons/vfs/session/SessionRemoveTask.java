package com.lf.commons.vfs.session;

/**
 * Task run after a removal from the session document.
 * 
 * @see SessionDocumentListener
 */
class SessionRemoveTask implements Runnable
{
  final SessionDocumentListener listener;
  
  SessionRemoveTask(SessionDocumentListener listener)
  {
    this.listener = listener;
  }
  
  public void run()
  {
    // Same call as after an insert; runs on its own thread, not the event dispatch thread.
    listener.owner.eventHandler.validateFilterField(false);
  }

}
