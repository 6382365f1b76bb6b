package com.lf.commons.form.field;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listener for date range bindings, to trigger update of the buttons.
 */
class DateRangeDocumentListener
    implements DocumentListener
{
//~ Instance fields
 // Panel concerned by listeners
   final DateRangePanel panel;

// Class constructors
DateRangeDocumentListener(DateRangePanel rangePanel)
{
  // Shared by both date fields of the panel.
  panel = rangePanel;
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
  // Owner is null until DateRangeUnit calls setOwner after construction. Events before that are
  // dropped.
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
