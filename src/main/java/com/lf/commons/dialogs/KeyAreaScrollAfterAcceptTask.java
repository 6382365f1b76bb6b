/*
 * Queued by the status update task when validation returns OK, scrolling the key text area to its
 * top once the event queue reaches it.
 */
package com.lf.commons.dialogs;

import java.awt.Rectangle;

class KeyAreaScrollAfterAcceptTask
implements
Runnable
{
    
    final RegistrationStatusUpdateTask owner;
    
    
    KeyAreaScrollAfterAcceptTask( final RegistrationStatusUpdateTask ownerSource )
    {
        owner = ownerSource;
    }
    
    
    public void run()
    {
        owner.dialog.textAreaKey_I18N.scrollRectToVisible( new Rectangle( 0, 0, 1, 1 ) );
    }
    
    
}
