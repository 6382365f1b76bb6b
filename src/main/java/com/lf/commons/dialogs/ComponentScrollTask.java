/*
 * Holds the register dialog and, when run, scrolls its agreement text area back to the top-left
 * corner through scrollRectToVisible.
 */
package com.lf.commons.dialogs;

import java.awt.Rectangle;

class ComponentScrollTask
implements
Runnable
{
    
    final RegisterDialog dialog;
    
    
    ComponentScrollTask( final RegisterDialog dialogSource )
    {
        dialog = dialogSource;
    }
    
    
    public void run()
    {
        dialog.agreementText.scrollRectToVisible( new Rectangle( 0, 0, 1, 1 ) );
    }
    
    
}
