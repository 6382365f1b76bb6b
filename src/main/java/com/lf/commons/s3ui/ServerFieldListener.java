/*
 * Relays every document change, whether an insert, a removal or an attribute change, to the owning
 * panel's updateUriField. It does this only while the panel's updating flag is set.
 */
package com.lf.commons.s3ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ServerFieldListener implements DocumentListener
{
	final VFSConnectionPanel panel;
	
	ServerFieldListener(VFSConnectionPanel panel)
	{
		this.panel = panel;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent event)
	{
		// Changes are ignored while updating is false. The panel clears the flag while it writes
		// these fields itself, so loading a connection or applying a typed URI does not trigger a
		// rebuild partway through.
		if (panel.updating)
		{
			panel.updateUriField ();
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent event)
	{
		if (panel.updating)
		{
			panel.updateUriField ();
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent event)
	{
		if (panel.updating)
		{
			panel.updateUriField ();
		}
	}
}
