package com.lf.commons.filebrowser2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

/*
 * Forwards item events of the template combo box to the
 * registered listeners.
 */
class TemplateItemForwarder implements ItemListener
{
    /**
     * Template selector whose listeners receive the forwarded events.
     */
    final TemplateSelector owner;

    TemplateItemForwarder(TemplateSelector o)
    {
        owner = o;
    }

    /**
     * Drops events fired while the owner is being rebuilt. Listeners are called in registration
     * order.
     */
    public void itemStateChanged(ItemEvent e)
    {
        if (owner.updating)
          return;
        for (Enumeration i=owner.itemListeners.elements(); i.hasMoreElements(); )
        {
          ((ItemListener)i.nextElement()).itemStateChanged(e);
        }
    }
}
