/*
 * Runs the supplied action each time the component it is attached to loses focus; gaining focus
 * does nothing.
 */
package com.lf.commons.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RunnableFocusListener extends FocusAdapter {

  final Runnable action;
  final ConnectionDialog dialog;

  RunnableFocusListener( ConnectionDialog dialog, Runnable action ) {
    this.dialog = dialog;
    this.action = action;
  }

  @Override
  public void focusLost( FocusEvent e ) {
    action.run();
  }
}
