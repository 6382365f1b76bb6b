/*
 * Builds a ThemeEntry from the class name as a string plus "Bernstein" and "JTattoo", so nothing
 * here links that class.
 */
package com.lf.commons.lookandfeel.jtattoo;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Bernstein look and feel (com.jtattoo.plaf.bernstein.BernsteinLookAndFeel).
 */
public class BernsteinLookAndFeelWrapper extends ThemeEntry {

  public BernsteinLookAndFeelWrapper() {
    super("com.jtattoo.plaf.bernstein.BernsteinLookAndFeel", "Bernstein", "JTattoo");
  }
}
