/*
 * Runnable that the action task queues after pasting evaluation key data, scrolling the key text
 * area back to its start.
 */
package com.lf.commons.dialogs;

import java.awt.Rectangle;

class EvalKeyAreaScrollTask
implements
Runnable
{
    
    final RegisterDialogActionTask owner;
    
    
    EvalKeyAreaScrollTask( final RegisterDialogActionTask ownerSource )
    {
        owner = ownerSource;
    }
    
    
    public void run()
    {
        owner.dialog.textAreaKey_I18N.scrollRectToVisible( new Rectangle( 0, 0, 1, 1 ) );
    }
    
    
}
