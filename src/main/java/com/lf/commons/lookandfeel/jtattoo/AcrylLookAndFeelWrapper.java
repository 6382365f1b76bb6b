/*
 * Builds a ThemeEntry from the class name as a string plus "Acryl" and "JTattoo", so nothing here
 * links it.
 */
package com.lf.commons.lookandfeel.jtattoo;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Acryl look and feel (com.jtattoo.plaf.acryl.AcrylLookAndFeel).
 */
public class AcrylLookAndFeelWrapper extends ThemeEntry {

  public AcrylLookAndFeelWrapper() {
    super("com.jtattoo.plaf.acryl.AcrylLookAndFeel", "Acryl", "JTattoo");
  }
}
