/*
 * Runnable that scrolls the register dialog's agreement text so the one-pixel rectangle at its
 * origin, and so the text's start, is visible.
 */
package com.lf.commons.dialogs;

import java.awt.Rectangle;

class ComponentScrollAfterTask
implements
Runnable
{
    
    final RegisterDialog dialog;
    
    
    ComponentScrollAfterTask( final RegisterDialog dialogSource )
    {
        dialog = dialogSource;
    }
    
    
    public void run()
    {
        dialog.agreementText.scrollRectToVisible( new Rectangle( 0, 0, 1, 1 ) );
    }
    
    
}
