/*
 * Refreshes the owning KeyListPanel's Next and Finish buttons once each selection change settles;
 * events still flagged as adjusting, such as during a mouse drag, are skipped.
 */
package com.lf.commons.keyexport;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class KeyListSelectionListener implements ListSelectionListener
{
  final KeyListPanel owner;

  KeyListSelectionListener(KeyListPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void valueChanged(ListSelectionEvent e)
  {
    if (e.getValueIsAdjusting()) return;
    // any selection received
    owner.updateNavigator();
  }
}
