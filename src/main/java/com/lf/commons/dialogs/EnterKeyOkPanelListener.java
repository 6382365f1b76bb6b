package com.lf.commons.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This class gets notified whenever a key is pressed. If the ENTER key has
 * been pressed we simulate a click in the button "OK".
 */
class EnterKeyOkPanelListener
	extends
		KeyAdapter
{
	/**
	 * The panel dialog owner
	 */
	final ConfirmPanelDialog dialog;

	/**
	 * Creates a new listener for the dialog given
	 * 
	 * @param dialog the given dialog
	 */
	EnterKeyOkPanelListener(ConfirmPanelDialog dialog)
	{
		this.dialog = dialog;
	};//end constructor
	
	/**
	 * Whenever a key is pressed, check if it's the ENTER key and if so
	 * simulate a click in the "OK" button. 
	 */
	@Override
	public void keyPressed(KeyEvent e)
	{
		// Matches on the key code alone, so ENTER with modifiers such as Shift also triggers OK.
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			// Clicking programmatically keeps one code path for OK, whether it comes from the
			// mouse or the keyboard.
			dialog.buttonOK_I18N.doClick();
		}//end if
	};//end method
};//end class
