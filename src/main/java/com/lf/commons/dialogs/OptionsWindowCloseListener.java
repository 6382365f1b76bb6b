package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A window close becomes an action whose source is the root pane; OptionsActionHandler selects by
 * that source, not by the action command.
 */
class OptionsWindowCloseListener extends WindowAdapter
{
  final OptionsDialog dialog;

  OptionsWindowCloseListener(OptionsDialog dialog)
  {
    this.dialog = dialog;
  }

  // Handle user-initiated dialog close operations (usually by 
  // clicking the close button in the window's upper-right).
  @Override
  public void windowClosing( WindowEvent evt )
  {
    // Handle the close like an action coming from the root pane.
    dialog.actionPerformed(new ActionEvent(dialog.getRootPane(),0,"allowEscapeOnKeyStroke")); //$NON-NLS-1$
  }

}
