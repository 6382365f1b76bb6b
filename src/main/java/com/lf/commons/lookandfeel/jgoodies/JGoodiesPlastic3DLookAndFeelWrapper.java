/*
 * Builds a ThemeEntry from the class name as a string plus "Plastic 3D" and "JGoodies", so nothing
 * here links that class.
 */
package com.lf.commons.lookandfeel.jgoodies;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Plastic 3D look and feel (com.jgoodies.looks.plastic.Plastic3DLookAndFeel).
 */
public class JGoodiesPlastic3DLookAndFeelWrapper extends ThemeEntry {

  public JGoodiesPlastic3DLookAndFeelWrapper() {
    super("com.jgoodies.looks.plastic.Plastic3DLookAndFeel", "Plastic 3D", "JGoodies");
  }
}
