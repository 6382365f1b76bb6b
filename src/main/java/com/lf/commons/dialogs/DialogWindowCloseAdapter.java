/*
 * Turns the window's close request into an action event whose source is the dialog's root pane,
 * and hands it to the dialog's actionPerformed.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowCloseAdapter
extends
WindowAdapter
{
    
    final RegisterDialog dialog;
    
    
    DialogWindowCloseAdapter( final RegisterDialog dialogSource )
    {
        super();
        dialog = dialogSource;
    }
    
    
    @Override
    public void windowClosing( final WindowEvent e )
    {
        // In RegisterDialogActionTask, a root-pane source clears the license and hides the dialog,
        // which is what a close should do.
        dialog.actionPerformed( new ActionEvent( dialog.getRootPane(), 0, "allowEscapeOnKeyStroke" ) );
    }
    
    
}
