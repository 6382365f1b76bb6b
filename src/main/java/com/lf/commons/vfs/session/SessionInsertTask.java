package com.lf.commons.vfs.session;

/**
 * Task run after an insert into the session document.
 * 
 * @see SessionDocumentListener
 */
class SessionInsertTask implements Runnable
{
  final SessionDocumentListener listener;

  SessionInsertTask(SessionDocumentListener listener)
  {
    this.listener = listener;
  }
  
  public void run()
  {
    // Runs on its own thread, not the event dispatch thread; passes false to update.
    listener.owner.eventHandler.validateFilterField(false);
  }

}
