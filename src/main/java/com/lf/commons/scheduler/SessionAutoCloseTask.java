/*
 * Runs on a thread NetworkSessionTask starts, waiting until the task dialog closes and then
 * calling reconnect(false) on each established session tab.
 */
package com.lf.commons.scheduler;

import com.lf.commons.dialogs.TaskDialog;
import com.lf.commons.vfs.session.VFSSessionTab;

import java.util.Iterator;
import java.util.Vector;

class SessionAutoCloseTask implements Runnable
{
  final TaskDialog window;
  final Vector sessions;
  final NetworkSessionTask owner;
  
  SessionAutoCloseTask(NetworkSessionTask _owner, TaskDialog _window, Vector _sessions)
  {
    owner = _owner;
    window = _window;
    sessions = _sessions;
  }
  
  public void run()
  {
    // An interrupted sleep ends the wait early, but the sessions are still reconnected.
    try
    {
      while (window.isShowing())
      {
        Thread.sleep(50);
      }
    }
    catch (Exception e)
    {
    }
    for (Iterator f = sessions.iterator(); f.hasNext();)
    {
      // A failure is ignored so one bad session does not stop the rest.
      try
      {
        ((VFSSessionTab) f.next()).reconnect(false);
      }
      catch (Exception e)
      {
      }
    }
  }
}
