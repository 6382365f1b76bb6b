package com.lf.commons.license2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
 * This class is used as a mouse listener to enable double-click behavior: the configured button
 * is triggered by the adapter if the user made a double click in the component.
 * <p>
 */
class DoubleClickAdapter extends MouseAdapter {

  final JButton button;

  final LicenseAgreementsPanel owner;

  DoubleClickAdapter(LicenseAgreementsPanel owner, JButton button) {
    super();

    this.owner = owner;
    this.button = button;
  }

  /**
   * Simulates a click on the button if the user double clicked.
   * {@inheritDoc}
   */
  @Override
  public void mouseClicked(MouseEvent e) {
    // Only an exact count of 2 triggers the button, so a triple click does not fire it a second
    // time.
    if (e.getClickCount() == 2) {
      button.doClick();
    }
  }
}
