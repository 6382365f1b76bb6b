/*
 * Builds a ThemeEntry from the class name as a string plus "Plastic" and "JGoodies", so nothing
 * here links that class.
 */
package com.lf.commons.lookandfeel.jgoodies;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Plastic look and feel (com.jgoodies.looks.plastic.PlasticLookAndFeel).
 */
public class JGoodiesPlasticLookAndFeelWrapper extends ThemeEntry {

  public JGoodiesPlasticLookAndFeelWrapper() {
    super("com.jgoodies.looks.plastic.PlasticLookAndFeel", "Plastic", "JGoodies");
  }
}
