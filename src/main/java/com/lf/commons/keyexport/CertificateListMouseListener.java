/*
 * Turns a double-click on a single selected row of a CertificateKeyPanel's key table into a press
 * of the wizard button at index 4, or the one at index 1 when index 4 is disabled, through the
 * owner's navigator.
 */
package com.lf.commons.keyexport;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

class CertificateListMouseListener extends MouseAdapter
{
  final JTable table;
  final CertificateKeyPanel owner;
  
  CertificateListMouseListener(CertificateKeyPanel owner, JTable table)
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
