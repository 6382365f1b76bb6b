/*
 * Posted to the Swing event thread by NetworkSessionTask, once per established session, to add
 * that session tab to its session manager.
 */
package com.lf.commons.scheduler;

import com.lf.commons.vfs.session.VFSSessionTab;

class SessionAddTask implements Runnable
{
  final VFSSessionTab session;
  final NetworkSessionTask owner;
  
  SessionAddTask(NetworkSessionTask _owner, VFSSessionTab _session)
  {
    owner = _owner;
    session = _session;
  }
  
  public void run()
  {
    owner.sessionManager.addContent(session);
  }
}
