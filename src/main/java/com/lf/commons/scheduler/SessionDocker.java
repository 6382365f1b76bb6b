/*
 * Shows a DatabaseSessionTask's session manager window through the docking manager; that task
 * posts this with invokeLater once it has created sessions.
 */
package com.lf.commons.scheduler;

import com.lf.commons.docking.WindowBar;

class SessionDocker implements Runnable
{
	final WindowBar dockingManager;
	final DatabaseSessionTask owner;

	SessionDocker(DatabaseSessionTask anOwner, WindowBar aDockingManager)
	{
		owner = anOwner;
		dockingManager = aDockingManager;
	}

	public void run()
	{
		// Reads the owner's sessionManager field only when run, not when constructed.
		dockingManager.showWindowSelecting(owner.sessionManager, true);
	}
}
