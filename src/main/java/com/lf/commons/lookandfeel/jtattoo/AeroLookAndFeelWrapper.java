/*
 * Builds a ThemeEntry from the class name as a string plus "Aero" and "JTattoo"; nothing here
 * links it.
 */
package com.lf.commons.lookandfeel.jtattoo;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Aero look and feel (com.jtattoo.plaf.aero.AeroLookAndFeel).
 */
public class AeroLookAndFeelWrapper extends ThemeEntry {

  public AeroLookAndFeelWrapper() {
    super("com.jtattoo.plaf.aero.AeroLookAndFeel", "Aero", "JTattoo");
  }
}
