/*
 * Posted to the event thread when sessions exist and the session manager is pinned, to show and
 * select that window.
 */
package com.lf.commons.scheduler;

import com.lf.commons.docking.WindowBar;

class SessionFinishTask implements Runnable
{
  final WindowBar manager;
  final NetworkSessionTask owner;
  
  SessionFinishTask(NetworkSessionTask _owner, WindowBar _manager)
  {
    owner = _owner;
    manager = _manager;
  }
  
  public void run()
  {
    manager.showWindowSelecting(owner.sessionManager, true);
  }
}
