package com.lf.commons.dialogs;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Renderer for two-field text/icon list entries.
 */
@SuppressWarnings("unchecked")
class LabelIconListRenderer extends DefaultListCellRenderer
{
	
	final ReleaseNotesDialog owner;
	
	LabelIconListRenderer( ReleaseNotesDialog owner )
	{
		this.owner = owner;
	}

	// Get ourselves and set the text and icon
	@Override
	public Component getListCellRendererComponent( JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus )
	{
		// Set selected
		if ( isSelected )
		{
			super.setBackground( list.getSelectionBackground() );
			super.setForeground( list.getSelectionForeground() );
		}
		else
		{
			super.setBackground( list.getBackground() );
			super.setForeground( list.getForeground() );
		}

		// Set text and image
		Object[] values = (Object[]) value;
		super.setText( (String) values[0] );
		super.setIcon( (Icon) values[1] );
		super.setHorizontalAlignment( DefaultListCellRenderer.LEFT );

		// Return ourselves
		return this;
	}

}
