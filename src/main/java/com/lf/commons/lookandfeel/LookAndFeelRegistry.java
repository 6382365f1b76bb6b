package com.lf.commons.lookandfeel;

import com.lf.commons.lookandfeel.alloy.AlloyLookAndFeelWrapper;
import com.lf.commons.lookandfeel.aqua.AquaLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jdk.GtkLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jdk.MetalLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jdk.MotifLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jdk.NimbusLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jdk.WindowsClassicLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jdk.WindowsLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jgoodies.JGoodiesPlastic3DLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jgoodies.JGoodiesPlasticLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jgoodies.JGoodiesPlasticXPLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jgoodies.JGoodiesWindowsLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jtattoo.AcrylLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jtattoo.AeroLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jtattoo.AluminiumLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jtattoo.BernsteinLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jtattoo.FastLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jtattoo.HiFiLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jtattoo.LunaLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jtattoo.McWinLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jtattoo.MintLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jtattoo.NoireLookAndFeelWrapper;
import com.lf.commons.lookandfeel.jtattoo.SmartLookAndFeelWrapper;
import com.lf.commons.lookandfeel.liquid.LiquidLookAndFeelWrapper;

import java.beans.Beans;
import java.util.Hashtable;

/**
 * Factory and registry for look & feel entries. Contains a static cache
 * with wrapper objects stored by class name and keeps the shared
 * look & feel menu.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class LookAndFeelRegistry {

  /** Holds references to each look & feel instance by name. */
  protected static Hashtable cache = new Hashtable(0);

  /** Keep last created menu in static cache. */
  protected static LookAndFeelMenu menu;


  /**
   * Constructor which may only be used at design time (e.g. inside of
   * development IDEs).
   *
   * @throws InstantiationException
   *             If it's not in design time.
   */
  public LookAndFeelRegistry() throws InstantiationException {
    // Instances are only allowed while a GUI builder reports design time; at run time every member
    // is static, so creating an object is refused with an exception.
    if (Beans.isDesignTime()) {
      // Do nothing.
    } else {
      throw new InstantiationException("Do not use this constructor!");
    }
  }


  // Public Interface

  /**
   * Returns (and sometimes creates) the look and feel for given class name.
   *
   * @param className Look and feel class name.
   * @return Theme entry for given class name or {@code null} if invalid.
   */
  public static synchronized ThemeEntry getLookAndFeel(final String className) {
    // A null className makes Hashtable.get throw a NullPointerException, so callers must always
    // pass a name.
    ThemeEntry laf = (ThemeEntry) cache.get(className);
    if (laf == null) {
      // Exact, case-sensitive matching on the full class name; a short name or a differently cased
      // name falls through and yields null.
      if (className.equals("javax.swing.plaf.metal.MetalLookAndFeel")) {
        laf = new MetalLookAndFeelWrapper();
      } else if (className.equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel")) {
        laf = new MotifLookAndFeelWrapper();
      } else if (className.equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
        laf = new WindowsLookAndFeelWrapper();
      } else if (className.equals("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel")) {
        laf = new WindowsClassicLookAndFeelWrapper();
      } else if (className.equals("com.sun.java.swing.plaf.gtk.GTKLookAndFeel")) {
        laf = new GtkLookAndFeelWrapper();
      } else if (className.equals("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel")
          || className.equals("javax.swing.plaf.nimbus.NimbusLookAndFeel")) {
        laf = new NimbusLookAndFeelWrapper();
      } else if (className.equals("com.jtattoo.plaf.acryl.AcrylLookAndFeel")) {
        laf = new AcrylLookAndFeelWrapper();
      } else if (className.equals("com.jtattoo.plaf.aero.AeroLookAndFeel")) {
        laf = new AeroLookAndFeelWrapper();
      } else if (className.equals("com.jtattoo.plaf.aluminium.AluminiumLookAndFeel")) {
        laf = new AluminiumLookAndFeelWrapper();
      } else if (className.equals("com.jtattoo.plaf.bernstein.BernsteinLookAndFeel")) {
        laf = new BernsteinLookAndFeelWrapper();
      } else if (className.equals("com.jtattoo.plaf.fast.FastLookAndFeel")) {
        laf = new FastLookAndFeelWrapper();
      } else if (className.equals("com.jtattoo.plaf.hifi.HiFiLookAndFeel")) {
        laf = new HiFiLookAndFeelWrapper();
      } else if (className.equals("com.jtattoo.plaf.luna.LunaLookAndFeel")) {
        laf = new LunaLookAndFeelWrapper();
      } else if (className.equals("com.jtattoo.plaf.mcwin.McWinLookAndFeel")) {
        laf = new McWinLookAndFeelWrapper();
      } else if (className.equals("com.jtattoo.plaf.mint.MintLookAndFeel")) {
        laf = new MintLookAndFeelWrapper();
      } else if (className.equals("com.jtattoo.plaf.noire.NoireLookAndFeel")) {
        laf = new NoireLookAndFeelWrapper();
      } else if (className.equals("com.jtattoo.plaf.smart.SmartLookAndFeel")) {
        laf = new SmartLookAndFeelWrapper();
      } else if (className.equals("com.jgoodies.looks.windows.WindowsLookAndFeel")) {
        laf = new JGoodiesWindowsLookAndFeelWrapper();
      } else if (className.equals("com.jgoodies.looks.plastic.PlasticLookAndFeel")) {
        laf = new JGoodiesPlasticLookAndFeelWrapper();
      } else if (className.equals("com.jgoodies.looks.plastic.Plastic3DLookAndFeel")) {
        laf = new JGoodiesPlastic3DLookAndFeelWrapper();
      } else if (className.equals("com.jgoodies.looks.plastic.PlasticXPLookAndFeel")) {
        laf = new JGoodiesPlasticXPLookAndFeelWrapper();
      } else if (className.equals("com.incors.plaf.alloy.AlloyLookAndFeel")) {
        laf = new AlloyLookAndFeelWrapper();
      } else if (className.equals("com.birosoft.liquid.LiquidLookAndFeel")) {
        laf = new LiquidLookAndFeelWrapper();
      } else if (className.equals("com.apple.laf.AquaLookAndFeel")) {
        laf = new AquaLookAndFeelWrapper();
      }
      // Unknown names are never cached, so every later call with the same unknown name runs the
      // whole chain again and returns null again.
      if (laf != null) {
        cache.put(className, laf);
      }
    }
    return laf;
  }


  /**
   * Clears the cache.
   */
  public static void clear() {
    // Clearing is not synchronized with getLookAndFeel; Hashtable locks each call on its own, so a
    // concurrent lookup either sees the old entry or builds a fresh one.
    cache.clear();
  }


  /**
   * Returns true if currently in cache.
   *
   * @param className Theme entry class name to look for.
   * @return True if in cache.
   */
  public static boolean isCached(final String className) {
    // Only reports names already created through getLookAndFeel; a supported but not yet requested
    // name gives false.
    return cache.containsKey(className);
  }



  //*********************************************************
  //  L o o k   &   F e e l   M e n u
  //*********************************************************

  /**
   * Returns (or if necessary creates) the look and feel menu for Swing.
   *
   * @return Shared menu instance.
   */
  public static synchronized LookAndFeelMenu getMenu() {
    // Lazy creation under the class lock, so concurrent callers share one menu; clearMenu makes
    // the next call build a new one.
    if (menu == null) {
      menu = new LookAndFeelMenu();
    }
    return menu;
  }


  /**
   * Resets the menu field (otherwise we would have a reference to it forever).
   */
  public static void clearMenu() {
    // Drops only the shared reference; listeners and attached Swing menus still held by the old
    // instance keep it alive.
    menu = null;
  }


  /**
   * Returns true if there is an active menu.
   *
   * @return True if there is an active menu.
   */
  public static boolean hasMenu() {
    return menu != null;
  }

}
