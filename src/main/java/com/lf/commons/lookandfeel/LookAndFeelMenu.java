package com.lf.commons.lookandfeel;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.lookandfeel.jdk.NimbusLookAndFeelWrapper;
import com.lf.commons.support.CommonUtils;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.plaf.FontUIResource;

/**
 * Creates a look and feel menu and updates it as needed. As many functions
 * are focussed around themes we abbreviate look & feel as LF. The items
 * already contained in the attached menu are replaced with the real
 * (optionally grouped) theme choice each time the menu is selected; the
 * original items are kept at the top or the bottom of the menu.
 * Also offers global scaling of the UI font sizes.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class LookAndFeelMenu implements ActionListener, MenuListener {

  /**
   * Used to set look & feel items top.
   */
  public static final int POSITION_TOP = 1;

  /**
   * Used to set look & feel items at the end.
   */
  public static final int POSITION_BOTTOM = 2;

  /** UI defaults key for the error background of text fields. */
  public static final String TEXT_FIELD_ERROR_BACKGROUND =
      "ui.lf.TextField.errorBackground";

  /** UI defaults key for the error foreground of text fields. */
  public static final String TEXT_FIELD_ERROR_FOREGROUND =
      "ui.lf.TextField.errorForeground";

  /** UI defaults key for the highlight background. */
  public static final String HIGHLIGHT_BACKGROUND = "ui.lf.highlightBackground";

  /** UI defaults key for the highlight foreground. */
  public static final String HIGHLIGHT_FOREGROUND = "ui.lf.highlightForeground";


  /** Names are used as key. Objects are LF wrapper objects. */
  protected Hashtable lookAndFeels;

  /** Holds the listener objects. */
  protected Vector listeners;

  /** Stores menu reference as activated. */
  private JMenu menu;

  /** Whether the items are grouped by category. */
  private boolean grouped = false;

  /** All items that were inside the menu when it was attached. */
  private Component[] originalItems;

  /** Whether to move the fixed items to top, or add them to the end. */
  private int position;

  /** Target scale factor in percent. Defaults to 100. */
  protected int scalePercent = 100;

  /** Saves a reference to the original fonts for later rescaling. */
  protected Hashtable originalFonts;


  // Constructor

  /**
   * Initializes the registry. By default sets up all predefined look and
   * feels. Own look and feel entries can be added with the
   * {@link #addLookAndFeel(ThemeEntry)} method.
   */
  public LookAndFeelMenu() {
    super();

    // Listeners are kept in insertion order and may be registered twice, in which case they are
    // notified twice.
    listeners = new Vector(0);

    // Remember: Hashtables are synchronized.
    lookAndFeels = new Hashtable(11);

    // The installed look and feels first.
    UIManager.LookAndFeelInfo[] availableLnFs =
        UIManager.getInstalledLookAndFeels();
    // Only installed look and feels that the registry knows produce a wrapper; for the others
    // getLookAndFeel returns null and addLookAndFeel then fails quietly.
    for (int i = 0; i < availableLnFs.length; i++) {
      addLookAndFeel(LookAndFeelRegistry.getLookAndFeel(availableLnFs[i].getClassName()));
      CommonsContext.logCommonsMessage(Level.CONFIG, "Found look & feel "
          + availableLnFs[i].getClassName());
    }

    // JTattoo theme classes.
    String tattoo = "com.jtattoo.plaf.";
    // Wrappers come from the shared registry cache, so every menu holds the same ThemeEntry
    // instances as any other menu.
    addLookAndFeel(LookAndFeelRegistry.getLookAndFeel(tattoo + "acryl.AcrylLookAndFeel"));
    addLookAndFeel(LookAndFeelRegistry.getLookAndFeel(tattoo + "aero.AeroLookAndFeel"));
    addLookAndFeel(LookAndFeelRegistry.getLookAndFeel(tattoo + "aluminium.AluminiumLookAndFeel"));
    addLookAndFeel(LookAndFeelRegistry.getLookAndFeel(tattoo + "bernstein.BernsteinLookAndFeel"));
    addLookAndFeel(LookAndFeelRegistry.getLookAndFeel(tattoo + "fast.FastLookAndFeel"));
    addLookAndFeel(LookAndFeelRegistry.getLookAndFeel(tattoo + "hifi.HiFiLookAndFeel"));
    addLookAndFeel(LookAndFeelRegistry.getLookAndFeel(tattoo + "luna.LunaLookAndFeel"));
    addLookAndFeel(LookAndFeelRegistry.getLookAndFeel(tattoo + "mcwin.McWinLookAndFeel"));
    addLookAndFeel(LookAndFeelRegistry.getLookAndFeel(tattoo + "mint.MintLookAndFeel"));
    addLookAndFeel(LookAndFeelRegistry.getLookAndFeel(tattoo + "noire.NoireLookAndFeel"));
    addLookAndFeel(LookAndFeelRegistry.getLookAndFeel(tattoo + "smart.SmartLookAndFeel"));

    String jgoodies = "com.jgoodies.looks.";
    addLookAndFeel(LookAndFeelRegistry.getLookAndFeel(jgoodies + "windows.WindowsLookAndFeel"));
    addLookAndFeel(LookAndFeelRegistry.getLookAndFeel(jgoodies + "plastic.PlasticLookAndFeel"));
    addLookAndFeel(LookAndFeelRegistry.getLookAndFeel(jgoodies + "plastic.Plastic3DLookAndFeel"));
    addLookAndFeel(LookAndFeelRegistry.getLookAndFeel(jgoodies + "plastic.PlasticXPLookAndFeel"));

    addLookAndFeel(LookAndFeelRegistry.getLookAndFeel("com.incors.plaf.alloy.AlloyLookAndFeel"));
    addLookAndFeel(LookAndFeelRegistry.getLookAndFeel("com.birosoft.liquid.LiquidLookAndFeel"));
    // Entries whose classes are missing are still registered here; they are filtered out later by
    // isClassAvailable when the menu is built.
    addLookAndFeel(LookAndFeelRegistry.getLookAndFeel("com.apple.laf.AquaLookAndFeel"));
  }


  /**
   * Tries to clear vectors and collections as soon the menu instance
   * is garbage collected.
   */
  @Override
  protected void finalize() throws Throwable {
    super.finalize();

    if (lookAndFeels != null) {
      lookAndFeels.clear();
    }

    if (listeners != null) {
      listeners.removeAllElements();
    }
  }


  //*********************************************************
  //  P u b l i c   I n t e r f a c e
  //*********************************************************

  /**
   * Adds look and feel to list of available themes.
   *
   * @param laf
   *            Look and feel instance to be added.
   * @return True if operation was successful.
   */
  public boolean addLookAndFeel(final ThemeEntry laf) {
    boolean success = false;
    try {
      // A null laf throws a NullPointerException that the catch turns into false, and the same
      // happens for a null class name; a duplicate class name replaces the earlier entry and still
      // returns true.
      lookAndFeels.put(laf.getClassName(), laf);
      success = true;
    } catch (Exception e) {
      // Ignore.
    }
    return success;
  }


  /**
   * Tries to get matching look and feel.
   *
   * @param className Look and feel class or short name.
   * @return Object or null.
   */
  public ThemeEntry getLookAndFeel(final String className) {
    ThemeEntry result = null;
    try {
      // A null className throws inside Hashtable and is reported as null, like an unknown name.
      result = (ThemeEntry) lookAndFeels.get(className);
    } catch (Exception e) {
      // Ignore.
    }
    return result;
  }


  /**
   * Tries to remove given look and feel name.
   *
   * @param className
   *            Look and feel class or short name to remove.
   * @return True if operation was successful.
   */
  public boolean removeLookAndFeel(final String className) {
    boolean success = false;
    try {
      // Returns true even when the name was not registered; false only for a null name.
      lookAndFeels.remove(className);
      success = true;
    } catch (Exception e) {
      // Ignore.
    }
    return success;
  }


  /**
   * Removes all look and feels.
   *
   * @return True if operation was successful.
   */
  public boolean removeAllLookAndFeels() {
    boolean success = false;
    try {
      lookAndFeels.clear();
      success = true;
    } catch (Exception e) {
      // Ignore.
    }
    return success;
  }


  /**
   * Delegates this request to the look and feel wrapper object. Be aware that
   * the parameter and return values are really subject to the delegate.
   *
   * @param laf Look and feel class or short name.
   * @return Theme names.
   */
  public String[] getThemes(final String laf) {
    try {
      // An unknown laf gives null, and the resulting NullPointerException ends in an empty array
      // instead of a failure.
      return ((ThemeEntry) lookAndFeels.get(laf)).
          getThemes();
    } catch (Exception e) {
      return new String[0];
    }
  }


  /**
   * Delegates this request to the look and feel wrapper object. Be aware that
   * the parameter and return values are really subject to the delegate.
   *
   * @param laf LAF class name.
   * @param theme Theme name.
   * @param props Properties set.
   */
  public void setThemeProperties(final String laf, final String theme,
      final Properties props) {
    ((ThemeEntry) lookAndFeels.get(laf)).setProperties(theme, props);
  }


  /**
   * Changes look and feel to the passed class name.
   *
   * @param laf Look and feel class or short name.
   * @param theme Theme name where applicable.
   * @return Success status of operation.
   */
  public boolean activateLookAndFeel(final String laf, final String theme) {
    boolean success = false;
    String infoText = "Activating new look & feel " + laf;
    // The previous scale is saved before the reset because setFontScale(100, ...) overwrites
    // scalePercent.
    boolean scale = isScaled();
    int scalePct = scalePercent;
    Hashtable savedFonts = scale ? (Hashtable) originalFonts.clone() : null;
    if (scale) {
      // Reset fonts to original state, apply LF, re-apply font scaling.
      setFontScale(100, false);
      // Restoring 100 first and then removing the remembered keys lets the new look and feel
      // install its own fonts unscaled; without it the old scaled fonts would stay in the
      // defaults.
      resetFonts();
    }
    try {
      // Both checks use the full class name, so short names are never activated even though the
      // parameter documentation allows them.
      if (isClassAvailable(laf) && isRegistered(laf)) {
        ThemeEntry themeObject = getLookAndFeel(laf);
        infoText += " with parameters";
        success = themeObject.applyParameters(theme);
      }
    } catch (Exception e) {
      // Ignore.
    }

    infoText += (success ? ": successful" : ": failed");
    CommonsContext.logCommonsMessage(Level.CONFIG, infoText);

    // On failure the remembered fonts and the previous scale factor are put back.
    if (success) {
      // Notify listeners only in the success case.
      for (ThemeChangeListener tcl : (Vector<ThemeChangeListener>)listeners) {
        tcl.onLookAndFeelActivated(laf, theme);
      }
      if (scale) {
        // Re-apply the previous scale factor.
        setFontScale(scalePct, true);
      }
    } else if (scale) {
      // Put the remembered fonts back and re-apply the previous scale factor.
      UIDefaults defaults = UIManager.getDefaults();
      for (Enumeration e = savedFonts.keys(); e.hasMoreElements();) {
        Object key = e.nextElement();
        defaults.put(key, savedFonts.get(key));
      }
      originalFonts = savedFonts;
      setFontScale(scalePct, false);
    }

    return success;
  }


  /**
   * Tests, if given laf classname (full path) is available on classpath.
   *
   * @param laf Look and feel classname to test for.
   * @return True if looked for class was found on the classpath.
   */
  public static boolean isClassAvailable(final String laf) {
    boolean success;
    try {
      // Loading the class also runs its static initializer; any Exception or LinkageError (such as
      // a missing platform superclass) counts as missing.
      Class.forName(laf);
      success = true;
    } catch (Exception | LinkageError e) {
      success = false;
    }
    return success;
  }


  /**
   * Status method to determine if a given look and feel class has already an
   * associated look and feel object.
   *
   * @param laf
   *            Look and feel class or short name to look for.
   * @return Status of operation.
   */
  public boolean isRegistered(final String laf) {
    boolean success;
    try {
      success = lookAndFeels.containsKey(laf);
    } catch (Exception e) {
      success = false;
    }
    return success;
  }


  /**
   * Grabs all registered LAFs whose classes are available on the classpath.
   * Returns alphabetically sorted collection.
   * @return LAF class names.
   */
  public String[] getAvailableLookAndFeels() {
    Vector temp = new Vector(3);
    try {
      String laf;
      // Every key is loaded by class name, so keys that are not real class names never show up in
      // the result.
      for (Enumeration e = lookAndFeels.keys(); e.hasMoreElements();) {
        laf = (String) e.nextElement();
        if (isClassAvailable(laf)) {
          // Add LF to temp collection which is available in Java.
          temp.addElement(laf);
        }
      }
    } catch (Exception e) {
      // Ignore such failing requests.
      temp.removeAllElements();
    }

    Collections.sort(temp);

    int length = temp.size();
    String[] result = new String[length];
    for (int i = 0; i < length; i++) {
      result[i] = (String) temp.elementAt(i);
    }
    temp.removeAllElements();
    return result;
  }


  /**
   * Returns the currently supported LAF wrapper object.
   * @return Currently active LAF (supported by the LF wrapper).
   */
  public ThemeEntry getSupportedLookAndFeel() {
    try {
      for (Enumeration e = lookAndFeels.keys(); e.hasMoreElements();) {
        String laf = (String) e.nextElement();
        ThemeEntry menuObj = (ThemeEntry) lookAndFeels.get(laf);
        // Iteration order of a Hashtable is undefined, so if several entries report themselves
        // supported, which one is returned is arbitrary.
        if (menuObj.isSupported()) {
          return menuObj;
        }
      }
    } catch (Exception e) {
      // Ignore such failing requests.
    }
    return null;
  }


  /**
   * Tests which of the available look and feels are registered.
   * @return LAF class names.
   */
  public String[] getRegisteredLookAndFeels() {
    Vector temp = new Vector(3);
    try {
      // The available names are keys of the same table, so the isRegistered test only drops
      // entries removed in between.
      String[] laf = getAvailableLookAndFeels();
      for (int i = 0; i < laf.length; i++) {
        if (isRegistered(laf[i])) {
          temp.addElement(laf[i]);
        }
      }
    } catch (Exception e) {
      // Ignore such failing requests.
      temp.removeAllElements();
    }

    Collections.sort(temp);

    int length = temp.size();
    String[] result = new String[length];
    for (int i = 0; i < length; i++) {
      result[i] = (String) temp.elementAt(i);
    }
    temp.removeAllElements();
    return result;
  }


  /**
   * Attaches the given menu. Adds this object as menu listener and
   * remembers the items currently contained in the menu.
   *
   * @param menu
   *            Look and feel menu for this library.
   * @param grouped
   *            Determines whether to group LAFs by category.
   * @param position
   *            Whether to add the items to top or bottom.
   */
  public void attachMenu(final JMenu menu, final boolean grouped,
      final int position) {
    if (menu == null) {
      // Checks happen before any state changes, so a rejected call leaves an earlier attachment
      // untouched.
      throw new NullPointerException();
    }
    if ((position != POSITION_TOP) && (position != POSITION_BOTTOM)) {
      throw new IllegalArgumentException("Item position invalid");
    }

    this.menu = menu;
    this.grouped = grouped;
    // A second attach call adds this listener again to the new menu without removing it from the
    // old one.
    this.menu.addMenuListener(this);

    // Store the sequence of all menu items.
    int count = this.menu.getMenuComponentCount();
    // A snapshot of the current children; menuSelected puts back exactly these components on every
    // opening and removes anything added later.
    this.originalItems = new Component[count];

    for (int i = 0; i < count; i++) {
      this.originalItems[i] = this.menu.getMenuComponent(i);
    }
    this.position = position;
  }


  //*********************************************************
  //  M e n u L i s t e n e r
  //*********************************************************

  /**
   * Implemented but empty.
   *
   * @param e Ignored.
   */
  @Override
  public void menuCanceled(final MenuEvent e) {
    // Empty.
  }


  /**
   * Implemented but empty.
   *
   * @param e Ignored.
   */
  @Override
  public void menuDeselected(final MenuEvent e) {
    // Empty.
  }


  /**
   * Replaces the menu contents by the current look and feel choice.
   *
   * @param e Ignored.
   */
  @Override
  public void menuSelected(final MenuEvent e) {
    // Remove all dummies or previous results.
    JMenu otherGroup = null;
    // Called only after attachMenu; with no attached menu the null field throws here.
    menu.removeAll();

    // Original items go first if the look & feel items are placed at the end.
    if (position == POSITION_BOTTOM) {
      for (int i = 0; i < originalItems.length; i++) {
        menu.add(originalItems[i]);
      }
    }

    String[] regLAF = getAvailableLookAndFeels();
    Hashtable groups = new Hashtable(0);
    Vector categories = new Vector(0);
    String menuLabel = CommonsContext.getTextForClass(
        LookAndFeelMenu.class, "OTHERS");

    if (grouped) {
      // The "others" folder is always sorted in with the real categories, so its place depends on
      // its localized label.
      categories.addElement(menuLabel);
      otherGroup = new JMenu(menuLabel);
      groups.put(menuLabel, otherGroup);
    }

    // Collect the category folders and the wrapper objects.
    Vector holdsLAF = new Vector(regLAF.length);
    String category;
    ThemeEntry lfObj;
    for (int i = 0; i < regLAF.length; i++) {
      lfObj = getLookAndFeel(regLAF[i]);
      // Entries whose category is null are left out of the folder map and end up in the "others"
      // folder in the second loop.
      category = lfObj.getCategory();
      if (category != null) {
        if (!categories.contains(category)) {
          categories.addElement(category);
          groups.put(category, new JMenu(category));
        }
        // The folder of the supported LAF is shown in italics (not on Mac OS).
        if (lfObj.isSupported()) {
          JMenu item = (JMenu) groups.get(category);
          if (item != null) {
            if (CommonUtils.isMacOs()) {
              item.setText(category);
            } else {
              // Swing renders the html prefix as italics; it is left out on Mac OS.
              item.setText("<html><i>" + category + "</i></html>");
            }
          }
        }
      }
      holdsLAF.addElement(lfObj);
    }

    // Sort entries by display name and categories ignoring case.
    Collections.sort(holdsLAF, new ThemeDisplayNameComparator(this));
    // For example "aqua" and "Basic" sort as "AQUA" before "BASIC", while plain String order would
    // put "Basic" first.
    Collections.sort(categories, new CaseInsensitiveNameComparator(this));

    // Add all category folders to the menu.
    if (grouped) {
      for (int i = 0, n = categories.size(); i < n; i++) {
        menu.add((JMenuItem) groups.get(categories.elementAt(i)));
      }
    }

    JMenuItem item;
    String[] themeItems;
    for (int i = 0, k = holdsLAF.size(), j; i < k; i++) {
      try {
        lfObj = (ThemeEntry) holdsLAF.elementAt(i);
        // Category can be null for programmatically added objects.
        category = lfObj.getCategory();
        if (category == null) {
          category = CommonsContext.getTextForClass(
              LookAndFeelMenu.class, "OTHERS");
        }
        themeItems = lfObj.getThemes();
        switch (themeItems.length) {
          // An empty action command suffix after ':' makes MenuActionTask pass a null theme.
          case 0: // Theme-less entry, selection follows the supported state.
            item = new JCheckBoxMenuItem();
            item.setText(lfObj.getDisplayName());
            boolean supported = lfObj.isSupported();
            ((JCheckBoxMenuItem) item).setSelected(supported);
            // The active entry is disabled, so choosing the current look and feel again is never
            // possible.
            item.setEnabled(!supported);
            item.addActionListener(this);
            item.setActionCommand(lfObj.getClassName() + ':');
            if (grouped) {
              JMenu folder = (JMenu) groups.get(category);
              if (folder != null) {
                folder.add(item);
              } else {
                menu.add(item);
              }
            } else {
              menu.add(item);
            }
            break;

          case 1: // Single theme, no submenu.
            item = new JCheckBoxMenuItem();
            item.setText(lfObj.getDisplayName());
            boolean active = lfObj.isThemeActive(themeItems[0]);
            ((JCheckBoxMenuItem) item).setSelected(active);
            item.setEnabled(!active);
            item.addActionListener(this);
            item.setActionCommand(lfObj.getClassName() + ':' + themeItems[0]);
            if (grouped) {
              JMenu folder = (JMenu) groups.get(category);
              if (folder != null) {
                folder.add(item);
              } else {
                menu.add(item);
              }
            } else {
              menu.add(item);
            }
            break;

          default: // Add and process submenu (more than 1 item).
            JMenu submenu = new JMenu();
            menuLabel = lfObj.getDisplayName();
            if (lfObj.isSupported()) {
              if (CommonUtils.isMacOs()) {
                submenu.setText(menuLabel);
              } else {
                submenu.setText("<html><i>" + menuLabel + "</i></html>");
              }
            } else {
              submenu.setText(menuLabel);
            }
            if (grouped) {
              JMenu folder = (JMenu) groups.get(category);
              if (folder != null) {
                folder.add(submenu);
              } else {
                menu.add(submenu);
              }
            } else {
              menu.add(submenu);
            }

            // j is declared in the outer for header, so it is shared by every pass of the theme
            // loop.
            for (j = 0; j < themeItems.length; j++) {
              item = new JCheckBoxMenuItem();
              item.setText(themeItems[j] + " Theme");
              active = lfObj.isThemeActive(themeItems[j]);
              ((JCheckBoxMenuItem) item).setSelected(active);
              item.setEnabled(!active);
              item.addActionListener(this);
              item.setActionCommand(lfObj.getClassName() + ':' + themeItems[j]);
              submenu.add(item);
            }
        } // Switch ends.
      } catch (Exception ex) { // Ignore.
        // Continue loop with next LAF. Do not break.
      }
    }

    // The "others" folder is removed only when empty, so it shows up only if some entry lacks a
    // category or its category has no folder.
    if ((otherGroup != null) && (otherGroup.getMenuComponentCount() == 0)) {
      menu.remove(otherGroup);
    }

    // Original items go last if the look & feel items are placed on top.
    if (position == POSITION_TOP) {
      for (int i = 0; i < originalItems.length; i++) {
        menu.add(originalItems[i]);
      }
    }

    // Counts both JMenuItems and null separators; other component types count as well.
    if (menu.getItemCount() == 0) {
      // Add a disabled placeholder because the menu is empty.
      JMenuItem loadingItem = new JMenuItem();
      loadingItem.setText(
          CommonsContext.getTextForClass(LookAndFeelMenu.class, "NOT_AVAILABLE"));
      loadingItem.setEnabled(false);
      menu.add(loadingItem);
    }

    holdsLAF.removeAllElements();
    groups.clear();
    categories.removeAllElements();
  }


  //*********************************************************
  //  ActionListener
  //*********************************************************

  /**
   * Runs the look and feel switch later on the event dispatch thread.
   *
   * @param e Holds by convention a {@code JCheckBoxMenuItem}.
   */
  @Override
  public void actionPerformed(final ActionEvent e) {
    // Deferred, so the look and feel switch runs after the menu has closed and the event handling
    // has finished.
    SwingUtilities.invokeLater(new MenuActionTask(this, e));
  }


  //*********************************************************
  //  Scheme Change Listener
  //*********************************************************

  /**
   * Adds a class which is notified when the UI scheme is changed.
   *
   * @param listener Instance that implements {@link ThemeChangeListener}
   */
  public void addListener(final ThemeChangeListener listener) {
    // Not synchronized against the iteration in activateLookAndFeel or setFontScale; a change
    // during notification can throw ConcurrentModificationException.
    listeners.addElement(listener);
  }


  /**
   * Removes a class from the notification.
   *
   * @param listener Instance that implements {@link ThemeChangeListener}
   */
  public void removeListener(final ThemeChangeListener listener) {
    listeners.remove(listener);
  }


  //*********************************************************
  //  Font Scaling
  //*********************************************************

  /**
   * Global method to scale font sizes. The first call remembers the original
   * fonts; any following change works with the original values.
   * Pass 100 to restore the original sizes.
   *
   * @param scale Scale percentage.
   * @param notify True if listeners should be notified about this change.
   *
   * @throws IllegalArgumentException If used value is < 0.
   */
  public void setFontScale(final int scale, final boolean notify) {
    if (scale < 0) {
      throw new IllegalArgumentException("Scale factor must be >= 0");
    }
    // Repeating the current factor is a no-op and also skips notifying the listeners.
    if (scale == scalePercent) {
      return;
    }
    UIDefaults defaults = UIManager.getDefaults();

    if (originalFonts != null) {
      CommonsContext.logCommonsMessage(Level.CONFIG, "Scaling font sizes with factor "
          + scale + "% (using original values)");
      for (Enumeration e = originalFonts.keys(); e.hasMoreElements();) {
        Object key = e.nextElement();
        Font value = (Font) originalFonts.get(key);
        if (scale != 100) {
          // Always derived from the remembered original size, for example 12 pt at 150 gives 18
          // pt, so repeated calls never compound.
          float pts = (float) ((double) value.getSize2D() * scale / 100d);
          value = value.deriveFont(pts);
          value = new FontUIResource(value);
        }
        // remove before put so that the new value is written even when it equals the old entry.
        defaults.remove(key);
        defaults.put(key, value);
      }
    } else {
      CommonsContext.logCommonsMessage(Level.CONFIG, "Scaling font sizes with factor "
          + scale + "% (remembering original values)");
      originalFonts = new Hashtable(0);
      // Only the first call takes a snapshot; fonts added to the defaults later are never scaled.
      for (Enumeration e = defaults.keys(); e.hasMoreElements();) {
        Object key = e.nextElement();
        Object value = defaults.get(key);
        if (value instanceof Font) {
          Font font = (Font) value;
          originalFonts.put(key, font);
          float pts = (float) ((double) font.getSize2D() * scale / 100d);
          font = font.deriveFont(pts);
          font = new FontUIResource(font);
          defaults.remove(key);
          defaults.put(key, font);
        }
      }
    }
    // Updated before the notification so listeners see the new factor.
    scalePercent = scale;
    if (notify) {
      // ThemeEntry caches are cleared so the scaled fonts are picked up.
      ThemeEntry.clearCache();
      for (ThemeChangeListener tcl : (Vector<ThemeChangeListener>)listeners) {
        tcl.onFontScaled();
      }
    }
  }


  /**
   * Tells whether the original fonts have been remembered for scaling.
   * Cannot be used to query the real scale factor.
   *
   * @return True if fonts were scaled.
   */
  public boolean isScaled() {
    return originalFonts != null;
  }


  /**
   * Internal method for managing scaled fonts. Does not notify the
   * scale listeners. For internal use only.
   */
  protected synchronized void resetFonts() {
    if (originalFonts != null) {
      UIDefaults defaults = UIManager.getDefaults();
      for (Enumeration e = originalFonts.keys(); e.hasMoreElements();) {
        Object key = e.nextElement();
        // Removing from the application defaults exposes the look and feel's own defaults again,
        // which is what the reset relies on.
        defaults.remove(key);
      }
      originalFonts.clear();
      // Setting null makes isScaled false, so the next setFontScale takes a new snapshot of the
      // fonts the new look and feel installs.
      originalFonts = null;
    }
  }


  //*********************************************************
  //  Static Get Instance
  //*********************************************************

  /**
   * Returns the shared look and feel menu.
   *
   * @return Menu instance from framework registry.
   */
  public static LookAndFeelMenu getInstance() {
    return LookAndFeelRegistry.getMenu();
  }


  /**
   * Checks if the currently supported look and feel is Nimbus.
   *
   * @return True if current LAF is Nimbus Theme (classic or new classes).
   */
  public boolean isNimbusActive() {
    // instanceof covers both Nimbus class names, which map to the same wrapper type; a null result
    // gives false.
    return getSupportedLookAndFeel() instanceof NimbusLookAndFeelWrapper;
  }

}
