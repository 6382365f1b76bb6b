/*
 * Draws each VFSConnection in a list as this label. It uses the list's selection or normal colours
 * and font. The text is struck through with HTML when the connection fails validation or is
 * unavailable. The validation message becomes the tooltip.
 */
package com.lf.commons.dialogs;

import com.lf.vfslib.net.VFSConnection;

import java.awt.Component;
import java.beans.Beans;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ConnectionCellRenderer
	extends JLabel
	implements ListCellRenderer
{	
	protected Vector validationContexts = null;

	public ConnectionCellRenderer() throws InstantiationException {
		// The no-argument constructor is allowed only in a bean design tool. Anywhere else it
		// throws, because the renderer needs its validation contexts.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException ("Do not use this constructor!");
		}
	}
	
	public ConnectionCellRenderer(Vector validationContexts) {
		super();
		
		// A JLabel is transparent by default, so without this the selection background set below
		// would not be painted.
		super.setOpaque(true);
		this.validationContexts = validationContexts;
	}
	
    public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)	{
		if (isSelected)	{
			setBackground (list.getSelectionBackground());
			setForeground (list.getSelectionForeground());
		} else {
			setBackground (list.getBackground());
			setForeground (list.getForeground());
		}

		VFSConnection connection = (VFSConnection)value;		
		String message = null;
		// isValid returns null for a valid connection or an error message otherwise. Because of
		// short-circuiting, isAvailable is asked only after validation passes.
		boolean enabled = ((message = connection.isValid(validationContexts)) == null) && connection.isAvailable();
		String name = connection.getName(null);
		
		// invalid or unavailable connections are shown struck through
		setText(enabled ? (" " + name) : 
			"<html>&nbsp;<s>" + name + "</s></html>"
		);
		// A null message clears the tooltip. A connection that is valid but unavailable is struck
		// through with no tooltip.
		setToolTipText(message);		
		setFont(list.getFont());
		
		return this;
	}

}
