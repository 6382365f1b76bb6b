/*
 * Runnable wrapping setVisible(true) on the register dialog, so showing it can be handed to
 * another thread or queue.
 */
package com.lf.commons.dialogs;

class ShowDialogTask4
implements
Runnable
{
    
    final RegisterDialog dialog;
    
    
    ShowDialogTask4( final RegisterDialog dialogSource )
    {
        dialog = dialogSource;
    }
    
    
    public void run()
    {
        dialog.setVisible( true );
    }
    
    
}
