package com.lf.commons.support;

import com.lf.commons.dialogs.CustomDialog;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
   Clicks the OK button of a dialog when the ENTER key is pressed.

   @see com.lf.commons.dialogs.CustomDialog
   @see java.awt.event.KeyAdapter
*/

final class EnterKeyTrigger extends KeyAdapter
{
    /**
     * The dialog must supply an OK button whenever a key is pressed.
     */
    final CustomDialog panel;

    /**
       Passes the panel to invoke.

       @param panel The panel from which to invoke the OK button
    */
    
    EnterKeyTrigger ( final CustomDialog panel )
    {
        super ( );
        this.panel = panel;
    }

    /**
       Clicks the OK button of the dialog on ENTER.

       @param event The event leading to the key action
       
       @see javax.swing.JButton#doClick
       @see java.awt.event.KeyEvent
     */

    @Override
    public void keyPressed ( final KeyEvent event )
    {
        // Only key presses are handled, so ENTER triggers once and a held key can repeat.
        if ( event.getKeyCode( ) == KeyEvent.VK_ENTER )
        {
            // doClick fires the button's actions just as a mouse click would.
            panel.getOkButton ( ).doClick ( );
        }
    }
}
