/*
 * Renders the type column of the change-log table. When the cell value is an Icon, it shows only
 * that icon, centred, and picks a localized tooltip by comparing the icon by identity with the
 * icons IconCache returns for the dialog's new, enhancement, bugfix and security icon locations.
 * Any other value keeps the default text rendering set by the superclass call.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.IconCache;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer for type icons.
 */
class TypeIconRenderer extends DefaultTableCellRenderer
{
	
	final IconCache iconProvider;
	final ReleaseNotesDialog owner;

	TypeIconRenderer( ReleaseNotesDialog owner, IconCache provider )
	{
		this.owner = owner;
		this.iconProvider = provider;
	}

	// Get ourselves, and set the image
	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean selected,
			boolean hasFocus, int row, int column )
	{
		// Set properties
		super.getTableCellRendererComponent( table, value, selected, hasFocus, row, column );

		// Set image
		if ( value instanceof Icon )
		{
			Icon icon = ((Icon) value);
			super.setIcon( icon );

			// Set tooltip
			String tooltip = CommonsContext.getTextForClass(ReleaseNotesDialog.class,  "TYPE_MISC" );
			// The comparison uses ==, so a match needs the cell to hold the very instance the
			// cache returns for that key. Any unmatched icon keeps the TYPE_MISC tooltip set just
			// above.
			if ( icon == iconProvider.request( ReleaseNotesDialog.iconNew.toString() ) )
				tooltip = CommonsContext.getTextForClass(ReleaseNotesDialog.class,  "TYPE_NEW" );
			else if ( icon == iconProvider.request( ReleaseNotesDialog.iconEnhancement.toString() ) )
				tooltip = CommonsContext.getTextForClass(ReleaseNotesDialog.class,  "TYPE_ENHANCEMENT" );
			else if ( icon == iconProvider.request( ReleaseNotesDialog.iconBugfix.toString() ) )
				tooltip = CommonsContext.getTextForClass(ReleaseNotesDialog.class,  "TYPE_BUGFIX" );
			else if ( icon == iconProvider.request( ReleaseNotesDialog.iconSecurity.toString() ) )
				tooltip = CommonsContext.getTextForClass(ReleaseNotesDialog.class,  "TYPE_SECURITY" );
			super.setToolTipText( tooltip );

			// Reset text
			super.setText( "" );
			// Center the item horizontally
			super.setHorizontalAlignment( DefaultTableCellRenderer.CENTER );
		}

		// Return ourselves
		return this;
	}

}
