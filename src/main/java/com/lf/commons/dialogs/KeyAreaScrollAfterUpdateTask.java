/*
 * Queued by the status update task after it rewrites the key text from the raw license, scrolling
 * that area back to its start.
 */
package com.lf.commons.dialogs;

import java.awt.Rectangle;

class KeyAreaScrollAfterUpdateTask
implements
Runnable
{
    
    final RegistrationStatusUpdateTask owner;
    
    
    KeyAreaScrollAfterUpdateTask( final RegistrationStatusUpdateTask ownerSource )
    {
        owner = ownerSource;
    }
    
    
    public void run()
    {
        owner.dialog.textAreaKey_I18N.scrollRectToVisible( new Rectangle( 0, 0, 1, 1 ) );
    }
    
    
}
