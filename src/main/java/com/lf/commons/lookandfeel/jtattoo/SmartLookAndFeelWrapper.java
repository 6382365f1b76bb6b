/*
 * Builds a ThemeEntry from the class name as a string plus "Smart" and "JTattoo", so nothing here
 * links it.
 */
package com.lf.commons.lookandfeel.jtattoo;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Smart look and feel (com.jtattoo.plaf.smart.SmartLookAndFeel).
 */
public class SmartLookAndFeelWrapper extends ThemeEntry {

  public SmartLookAndFeelWrapper() {
    super("com.jtattoo.plaf.smart.SmartLookAndFeel", "Smart", "JTattoo");
  }
}
