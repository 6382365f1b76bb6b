/*
 * Runnable that the action task queues with invokeLater after loading a key file, scrolling the
 * key text area back to its top.
 */
package com.lf.commons.dialogs;

import java.awt.Rectangle;

class FileKeyAreaScrollTask
implements
Runnable
{
    
    final RegisterDialogActionTask owner;
    
    
    FileKeyAreaScrollTask( final RegisterDialogActionTask ownerSource )
    {
        owner = ownerSource;
    }
    
    
    public void run()
    {
        owner.dialog.textAreaKey_I18N.scrollRectToVisible( new Rectangle( 0, 0, 1, 1 ) );
    }
    
    
}
