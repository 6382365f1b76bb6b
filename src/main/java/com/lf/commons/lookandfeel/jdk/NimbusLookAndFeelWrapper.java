/*
 * Registers the JDK's Nimbus look and feel under the "Java" menu category, with the display name
 * "Nimbus".
 */
package com.lf.commons.lookandfeel.jdk;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Nimbus look and feel (javax.swing.plaf.nimbus.NimbusLookAndFeel).
 */
public class NimbusLookAndFeelWrapper extends ThemeEntry {

  public NimbusLookAndFeelWrapper() {
    super("javax.swing.plaf.nimbus.NimbusLookAndFeel", "Nimbus", "Java");
  }
}
