/*
 * Registers the Metal look and feel of the JDK under the "Java" category of the look and feel
 * menu.
 */
package com.lf.commons.lookandfeel.jdk;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Metal look and feel (javax.swing.plaf.metal.MetalLookAndFeel).
 */
public class MetalLookAndFeelWrapper extends ThemeEntry {

  public MetalLookAndFeelWrapper() {
    super("javax.swing.plaf.metal.MetalLookAndFeel", "Metal", "Java");
  }
}
