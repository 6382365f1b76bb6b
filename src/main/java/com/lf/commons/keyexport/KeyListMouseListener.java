/*
 * Turns a double-click on a KeyListPanel table with exactly one selected row into a press of the
 * navigator button at index 4, falling back to index 1; a second click while several rows are
 * selected is ignored.
 */
package com.lf.commons.keyexport;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

class KeyListMouseListener extends MouseAdapter
{
  final JTable table;
  final KeyListPanel owner;
  
  KeyListMouseListener(KeyListPanel owner, JTable table)
  {
    this.owner = owner;
    this.table = table;
  }

  @Override
  public void mousePressed(MouseEvent evt)
  {
    if (evt.getClickCount() == 2 && table.getSelectedRowCount() == 1)
    {
      if (owner.navigator.isButtonEnabled(4))
        owner.navigator.clickButton(4);
      else if (owner.navigator.isButtonEnabled(1))
        owner.navigator.clickButton(1);
    }
  }
}
