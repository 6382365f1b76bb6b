package com.lf.commons.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener to detect when the ENTER key has been pressed.
 * The only thing that we do is to simulate a click in the "OK" button
 */
class EnterKeyOkListener
	extends
		KeyAdapter
{
	/**
	 * The owner dialog
	 */
	final LoginDialog dialog;
	
	/**
	 * Creates a new listener using the given dialog
	 * 
	 * @param dialog the dialog
	 */
	EnterKeyOkListener(LoginDialog dialog)
	{
		this.dialog = dialog;
	};//end constructor
	/**
	 * Whenever a key is pressed, check if it's ENTER and if so simulate a click in the
	 * "OK" button. 
	 */
	@Override
	public void keyPressed(KeyEvent e)
	{
		// Only the key-pressed event is handled, so ENTER fires OK once per press (or auto-repeat)
		// and other keys pass through unchanged.
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			// doClick goes through the button's own listeners, so ENTER gets exactly the same
			// handling as a mouse click on OK.
			dialog.buttonOK_I18N.doClick();
		}//end if
	};//end method
};//end class
