/*
 * Registers Motif under the "Java" category; its class is found by name, so applying returns false
 * where it is absent.
 */
package com.lf.commons.lookandfeel.jdk;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Motif look and feel (com.sun.java.swing.plaf.motif.MotifLookAndFeel).
 */
public class MotifLookAndFeelWrapper extends ThemeEntry {

  public MotifLookAndFeelWrapper() {
    super("com.sun.java.swing.plaf.motif.MotifLookAndFeel", "Motif", "Java");
  }
}
