/*
 * Relays document changes in the panel's URI field to applyUri, which parses the URI text back
 * into the separate host, port, path and user fields. It acts only while the panel's updating flag
 * is set.
 */
package com.lf.commons.s3ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class UriFieldListener2 implements DocumentListener
{
	final VFSConnectionPanel panel;
	
	UriFieldListener2(VFSConnectionPanel panel)
	{
		this.panel = panel;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent event)
	{
		// The focus check means the URI is parsed only when the user edits this field. When
		// updateUriField rewrites it after another field changed, that other field holds focus, so
		// nothing is parsed back.
		if (panel.updating && panel.textFieldURI_I18N.hasFocus())
		{
			panel.applyUri ();
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent event)
	{
		if (panel.updating && panel.textFieldURI_I18N.hasFocus())
		{
			panel.applyUri ();
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent event)
	{
		if (panel.updating && panel.textFieldURI_I18N.hasFocus())
		{
			panel.applyUri ();
		}
	}
}
