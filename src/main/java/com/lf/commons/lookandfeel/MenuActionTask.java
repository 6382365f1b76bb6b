package com.lf.commons.lookandfeel;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

/**
 * Activates the look and feel and theme selected in the menu. Runs on the
 * event dispatch thread.
 */
class MenuActionTask implements Runnable {

  /** Reference to event. */
  final ActionEvent event;

  /** Outer class. Needed to activate LAF. */
  final LookAndFeelMenu menu;


  /**
   * Creates the task for switching look and feel.
   *
   * @param menu
   *            Look and feel menu.
   * @param event
   *            Action event to retrieve user theme selection.
   */
  MenuActionTask(final LookAndFeelMenu menu, final ActionEvent event) {
    super();
    this.menu = menu;
    this.event = event;
  }


  /**
   * Parses the action command ("class:theme") and activates the look and feel.
   */
  @Override
  public void run() {
    Object source = event.getSource();
    if (source instanceof JCheckBoxMenuItem) {
      String combined = ((JCheckBoxMenuItem) source).getActionCommand();
      // The command is built as "class:theme"; the first ':' splits it, so a theme itself may
      // contain further colons.
      int stream = combined.indexOf(':');
      // A command without ':' gives -1 here and substring throws StringIndexOutOfBoundsException.
      String laf = combined.substring(0, stream);
      // A command ending in ':' yields a null theme, which is what theme-less entries produce.
      String theme = ((stream + 1) < combined.length()) ?
          combined.substring(stream + 1) : null;

      menu.activateLookAndFeel(laf, theme);
    }
  }

}
