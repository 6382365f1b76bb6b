package com.lf.commons.dialogs;

import com.lf.commons.combo.ComboItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The item listener that applies the view selected in the views combo box
 */
class ViewSelectionListener
	implements 
		ItemListener
{
	/**
	 * The owner dialog
	 */
	final OptionsDialog owner;
	
	/**
	 * Creates a new listener for the dialog given
	 * 
	 * @param dialog the owner dialog of the listener
	 */
	ViewSelectionListener(OptionsDialog dialog)
	{
		owner = dialog;
	}//end constructor

	/**
	 * After the selection has been done in the combobox, get the corresponding
	 * select wrapper and set the view mode. 
	 */
	public void itemStateChanged(ItemEvent event)
	{
		// Every combo item is expected to be a ComboItem holding an Integer value; any other value
		// throws ClassCastException here.
		ComboItem item = (ComboItem)owner.comboBoxViews_I18N.getSelectedItem();
		// itemStateChanged fires for both deselection and selection, so the mode may be set twice;
		// reading the current selection keeps the final value correct.
		owner.setViewMode(((Integer)item.getValue()).intValue());
	}//end method
};//end class
