/*
 * Builds a ThemeEntry from the class name as a string plus "HiFi" and "JTattoo"; nothing here
 * links it.
 */
package com.lf.commons.lookandfeel.jtattoo;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The HiFi look and feel (com.jtattoo.plaf.hifi.HiFiLookAndFeel).
 */
public class HiFiLookAndFeelWrapper extends ThemeEntry {

  public HiFiLookAndFeelWrapper() {
    super("com.jtattoo.plaf.hifi.HiFiLookAndFeel", "HiFi", "JTattoo");
  }
}
