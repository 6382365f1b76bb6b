/*
 * Menu listener that parses the clicked JCheckBoxMenuItem's action command as an int, stores it in
 * the owner's selectedValue and then calls refresh.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Integer menu command listener.
 */
class IntCommandListener implements ActionListener
{
	
	final ResizableWindow owner;
	
	IntCommandListener( ResizableWindow owner )
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		// A source that is not a JCheckBoxMenuItem, or a command that is not an integer, is
		// silently ignored and leaves selectedValue unchanged.
		try
		{
			// Cast source
			JCheckBoxMenuItem item = (JCheckBoxMenuItem) evt.getSource();
			// Set value
			owner.selectedValue = Integer.parseInt( item.getActionCommand() );
			// Refresh
			owner.refresh();
		}
		catch ( Exception e )
		{}
	}

}
