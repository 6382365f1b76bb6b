package com.lf.commons.form.field;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Fields listener.
 */
class DatePanelDocumentListener
    implements DocumentListener
{
//~ Instance fields
 // Panel concerned by listeners
   final DatePanel panel;

// Class constructors
DatePanelDocumentListener(DatePanel editPanel)
{
  // The panel's owner is read at each event rather than here, because it is set only after the
  // panel's constructor registers this listener.
  panel = editPanel;
}

//~ Methods
// Unused
@Override
public void changedUpdate(DocumentEvent event)
{
}

// Listener for inserting
@Override
public void insertUpdate(DocumentEvent event)
{
  // Events that arrive before setOwner are dropped.
  if (panel.owner != null)
    panel.owner.getListener().updateButtons();
}

// Listener for removing
@Override
public void removeUpdate(DocumentEvent event)
{
  if (panel.owner != null)
    panel.owner.getListener().updateButtons();
}
}
