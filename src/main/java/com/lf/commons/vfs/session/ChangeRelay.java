/*
 * Forwards each change event it receives to every listener in the owner's changeListeners, using
 * itself as the event source; an exception from any listener is discarded and ends that round.
 */
package com.lf.commons.vfs.session;

import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeRelay implements ChangeListener
{
	// members
	final VFSSessionsUnit owner;
	
	/**
	 * @param o
	 */
	ChangeRelay(VFSSessionsUnit o)
	{
		super();
		owner = o;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		try
		{
			ChangeEvent ce = new ChangeEvent(this);
			Iterator it = owner.changeListeners.iterator();
			while (it.hasNext()) ((ChangeListener)it.next()).stateChanged(ce);
		}
		catch (Exception ex)
		{
		}
	}
}
