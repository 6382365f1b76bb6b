/*
 * Runnable holding the dialog that scrolls the key text area so the one-pixel rectangle at its
 * origin is in view.
 */
package com.lf.commons.dialogs;

import java.awt.Rectangle;

class KeyAreaScrollTask
implements
Runnable
{
    
    final RegisterDialog dialog;
    
    
    KeyAreaScrollTask( final RegisterDialog dialogSource )
    {
        dialog = dialogSource;
    }
    
    
    public void run()
    {
        dialog.textAreaKey_I18N.scrollRectToVisible( new Rectangle( 0, 0, 1, 1 ) );
    }
    
    
}
