/*
 * Handles the events of a SupportDataChooser: button clicks, checkbox changes, window-state
 * changes, section-header popup clicks and the closing of preview tabs. Each checkbox maps to a
 * DataSource through dialog.itemMap; while preview is on, checking or unchecking a box adds or
 * removes that item in dialog.viewer, and closing a viewer tab unchecks the box. Submit, Save and
 * Cancel store 1, 3 or 2 in dialog.result and hide the dialog. Most handlers end by updating the
 * section titles and button states.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.filebrowser2.CollapsiblePanel;
import com.lf.commons.filebrowser2.HeaderPanel;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.CloseableTab;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.TabCloseListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import javax.swing.JCheckBox;

class TabDialogListener implements TabCloseListener, ActionListener, ItemListener, MouseListener, WindowStateListener
{
	final SupportDataChooser dialog;

	TabDialogListener( SupportDataChooser dialog )
	{
		this.dialog = dialog;
	}

// ***********************************************************************************************
// ActionListener stuff
// ***********************************************************************************************

	@Override
	public void actionPerformed( ActionEvent e )
	{
		final Object source = e.getSource();

		// The root pane is the source used by TabDialogCloseAdapter for a window close.
		if( source == dialog.getRootPane() )
			dialog.setVisible( false );
		// a message has been added or is being edited
		else if( source == dialog.buttonMessage_I18N )
		{
			// create a new message and select it so it can be edited
			dialog.showViewer( true );
			// Adds an empty user message, then expands the messages section so it is visible.
			dialog.addMessage( SupportDataChooser.createUserMessage( "", "" ) );
			dialog.messagesSection.expand();
			// update status
			dialog.updateSectionTitles();
			dialog.updateButtonStates();
		}
		else if( source == dialog.buttonAttach_I18N )
			dialog.attachFile();
		else if( source == dialog.buttonSelectNone_I18N )
			dialog.deselectAll( (CollapsiblePanel)null );
		else if( source == dialog.buttonSelectAll_I18N )
			dialog.selectAll( null );
		else if( source == dialog.buttonExpand_I18N )
			dialog.expandAllSections();
		else if( source == dialog.buttonCollapse_I18N )
			dialog.collapseAllSections();
		else if( source == dialog.toggleButtonPreview_I18N )
		{
			dialog.showViewer( dialog.toggleButtonPreview_I18N.isSelected() );
			dialog.updateButtonStates();
		}
		else if( (source == dialog.buttonSubmit_I18N) || (source == dialog.buttonSave_I18N) )
		{
			// When isWithinLimit(0L) is false, no result is set and the dialog stays open.
			if( !dialog.isWithinLimit( 0L ) )
				return;

			// submit was selected
			if( source == dialog.buttonSubmit_I18N )
				dialog.result = 1;
			else
				dialog.result = 3;
			dialog.setVisible( false );
		}
		else if( source == dialog.buttonCancel_I18N )
		{
			// Result code 2 marks cancel.
			dialog.result = 2;
			dialog.setVisible( false );
		}
		else if( source == dialog.selectAllItem )
		{
			// showPopupMenu stored the index here; both menu items carry the most recently
			// right-clicked header's section.
			final int index = Integer.parseInt( dialog.selectAllItem.getActionCommand() ); // gui.selectAllItem.getActionCommand has the section's index
			dialog.selectAll( dialog.getSection( index ) ); // select all from this section only
		}
		else if( source == dialog.deselectAllItem )
		{
			final int index = Integer.parseInt( dialog.deselectAllItem.getActionCommand() ); // gui.deselectAllItem.getActionCommand has the section's index
			dialog.deselectAll( dialog.getSection( index ) ); // select none from this section only
		}
		else if( source == dialog.helpButton )
		{
			CommonsContext.notifySink( dialog.helpId );
		}
	}

	// ***********************************************************************************************
	// ItemListener stuff
	// ***********************************************************************************************

	@Override
	public void itemStateChanged( final ItemEvent e )
	{
		final JCheckBox checkbox = (JCheckBox)e.getSource();
		// A checkbox not in itemMap yields null; it only updates titles and buttons below.
		final DataSource item = (DataSource)dialog.itemMap.get( checkbox );
		// add the Component if it is currently being viewed

		if( dialog.toggleButtonPreview_I18N.isSelected() && item != null )
		{
			// The item's index from the dialog and the checkbox's position within its parent are
			// both passed to the viewer.
			final int index = dialog.indexOfCheckBox( checkbox );
			final int componentIndex = GuiUtils.indexOfComponent( checkbox.getParent(), (Component)checkbox ) ;

			if( checkbox.isSelected() )
				dialog.viewer.addItem( index, item, componentIndex );
			else
			{
				// refresh the user message if it is the item being removed
				if( item == dialog.findUserMessage() )
					dialog.refreshUserMessage();

				dialog.viewer.removeItem( item );
			}
		}

		// Runs whether or not preview is on, so counts in the titles follow every change.
		dialog.updateSectionTitles();
		dialog.updateButtonStates();
	}

// ***********************************************************************************************
// WindowStateListener stuff
// ***********************************************************************************************

	@Override
	public void windowStateChanged( WindowEvent e )
	{
		// Any window state change, such as maximizing, rechecks the buttons.
		dialog.updateButtonStates();
	}

// ***********************************************************************************************
// MouseListener stuff
// ***********************************************************************************************

	@Override
	public void mouseClicked( MouseEvent e )
	{
	}

	@Override
	public void mouseEntered( MouseEvent e )
	{
	}

	@Override
	public void mouseExited( MouseEvent e )
	{
	}

	@Override
	public void mousePressed( MouseEvent me )
	{
		// Popups are checked on both press and release because platforms differ in which of the
		// two is the popup trigger.
		showPopupMenu( me );
	}

	@Override
	public void mouseReleased( MouseEvent me )
	{
		showPopupMenu( me );
	}

	protected void showPopupMenu( MouseEvent me )
	{
		if( me.isPopupTrigger() )
		{
			// This listener must be registered only on HeaderPanel components, or the cast fails.
			final HeaderPanel source = (HeaderPanel)me.getSource();
			final CollapsiblePanel section = dialog.findSection( source );

			// use this value to determine which section was right clicked
			dialog.selectAllItem.setActionCommand( String.valueOf( dialog.indexOfSection( section ) ) );
			dialog.deselectAllItem.setActionCommand( String.valueOf( dialog.indexOfSection( section ) ) );

			dialog.popupMenu.show( me.getComponent(), me.getX(), me.getY() );
		}
	}

// ***********************************************************************************************
// TabCloseListener stuff
// ***********************************************************************************************

	@Override
	public void onClose( CloseableTab tab )
	{
		// Tabs with no matching item are ignored.
		final DataSource item = dialog.viewer.getItemForTab( tab );
		if( item == null )
			return;

		// deselect the checkbox w/o triggering our listener
		final JCheckBox checkbox = (JCheckBox)CommonUtils.findKeyByValue( dialog.itemMap, item );
		checkbox.removeItemListener( this );
		checkbox.setSelected( false );
		checkbox.addItemListener( this );

		// refresh the user message if it is the closed item
		if( item == dialog.findUserMessage() )
			dialog.refreshUserMessage();

		// Titles and buttons are updated by hand, since the listener did not run.
		dialog.updateSectionTitles();
		dialog.updateButtonStates();
	}
}
