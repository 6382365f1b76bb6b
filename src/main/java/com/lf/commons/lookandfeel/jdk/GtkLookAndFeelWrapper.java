/*
 * Registers GTK+ under the "Java" category; where UIManager rejects it as unsupported, applying
 * returns false.
 */
package com.lf.commons.lookandfeel.jdk;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The GTK+ look and feel (com.sun.java.swing.plaf.gtk.GTKLookAndFeel).
 */
public class GtkLookAndFeelWrapper extends ThemeEntry {

  public GtkLookAndFeelWrapper() {
    super("com.sun.java.swing.plaf.gtk.GTKLookAndFeel", "GTK+", "Java");
  }
}
