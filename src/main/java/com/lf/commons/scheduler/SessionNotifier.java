package com.lf.commons.scheduler;

import com.lf.commons.f.tabs.SessionTab;

class SessionNotifier implements Runnable
{
	final SessionTab session;
	final DatabaseSessionTask owner;

	SessionNotifier(DatabaseSessionTask anOwner, SessionTab aSession)
	{
		owner = anOwner;
		session = aSession;
	}

	public void run()
	{
		// Runs on the EDT through invokeLater: hands the new session tab to the session manager.
		owner.sessionManager.addTab(session);
	}
}
