package com.lf.commons.lookandfeel;

import java.awt.Window;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A look and feel as the look and feel menu offers it: its class, names, category and themes.
 * The look and feel classes are loaded by name, so an entry whose class is not on the class path
 * stays in the registry but cannot be applied. Themes are those the look and feel class lists
 * through a static <code>getThemes()</code> method (as the JTattoo look and feels do).
 */
public abstract class ThemeEntry {

  /** Theme properties read from the look and feel classes, by class name and theme. */
  private static final Hashtable<String, Properties> cache = new Hashtable<String, Properties>();

  private final String className;

  private final String name;

  private final String category;

  /** Properties set for themes, by theme name. */
  private final Hashtable<String, Properties> customProperties = new Hashtable<String, Properties>();

  /** The theme applied last, or null. */
  private String activeTheme = null;

  /**
   * @param className Class name of the look and feel.
   * @param name Name shown in the menu.
   * @param category Category (menu folder) of the look and feel.
   */
  protected ThemeEntry(String className, String name, String category) {
    this.className = className;
    this.name = name;
    this.category = category;
  }

  public String getClassName() {
    return className;
  }

  public String getName() {
    return name;
  }

  /**
   * Always the same as the name.
   */
  public String getDisplayName() {
    return name;
  }

  public String getCategory() {
    return category;
  }

  /**
   * Returns the names of the themes of the look and feel, or an empty array if it has none or
   * its class is not available.
   */
  public String[] getThemes() {
    // Only a List counts; null or any other result gives an empty array, and null elements become
    // "null".
    Object themes = invokeStatic("getThemes", new Class[0], new Object[0]);
    if (themes instanceof List) {
      List list = (List) themes;
      String[] result = new String[list.size()];
      for (int i = 0; i < result.length; i++) {
        result[i] = String.valueOf(list.get(i));
      }
      return result;
    }
    return new String[0];
  }

  /**
   * Returns whether this look and feel is the one the UI uses now.
   */
  public boolean isSupported() {
    LookAndFeel laf = UIManager.getLookAndFeel();
    // Compared by exact class name, so a subclass of this look and feel does not count.
    return (laf != null) && laf.getClass().getName().equals(className);
  }

  /**
   * Returns whether this look and feel is in use with the given theme.
   */
  public boolean isThemeActive(String theme) {
    // The theme is remembered per entry, and only after a successful apply; a null theme is never
    // active.
    return isSupported() && (theme != null) && theme.equals(activeTheme);
  }

  /**
   * Same as isThemeActive.
   */
  public boolean isActiveTheme(String theme) {
    return isThemeActive(theme);
  }

  /**
   * Switches the UI to this look and feel with the given theme (<code>null</code> for none) and
   * updates all windows.
   *
   * @return Whether the look and feel was applied.
   */
  public boolean applyParameters(String theme) {
    try {
      // Loading the class first makes a missing look and feel return false before any theme is
      // set.
      Class<?> lafClass = Class.forName(className);
      if (theme != null) {
        // Order matters: theme first, then its custom properties, then the new instance; failures
        // of these two calls are ignored.
        invokeStatic("setTheme", new Class[] { String.class }, new Object[] { theme });
        Properties props = customProperties.get(theme);
        if (props != null) {
          invokeStatic("setCurrentTheme", new Class[] { Properties.class }, new Object[] { props });
        }
      }
      // The class needs a public constructor without arguments.
      UIManager.setLookAndFeel((LookAndFeel) lafClass.getDeclaredConstructor().newInstance());
      // Every window of the application is updated, hidden ones included.
      for (Window window : Window.getWindows()) {
        SwingUtilities.updateComponentTreeUI(window);
      }
      // Only reached on success, so a failed apply keeps the previous theme.
      activeTheme = theme;
      return true;
    }
    catch (Throwable e) {
      return false;
    }
  }

  /**
   * Sets the properties applied with the theme.
   */
  public void setProperties(String theme, Properties props) {
    // Removing the custom properties makes those of the look and feel class apply again.
    if (props == null) customProperties.remove(theme);
    else customProperties.put(theme, props);
  }

  /**
   * Returns the properties of the theme: those set, else those of the look and feel class, else
   * <code>null</code>.
   */
  public Properties getThemeProperties(String theme) {
    Properties props = customProperties.get(theme);
    if (props != null) return props;
    // For class a.B and theme Blue the key is "a.B:Blue", so equal theme names of other classes do
    // not clash.
    String key = className + ':' + theme;
    props = cache.get(key);
    if (props == null) {
      Object value = invokeStatic("getThemeProperties", new Class[] { String.class }, new Object[] { theme });
      // Only Properties results are cached; a null result is asked for again on the next call.
      if (value instanceof Properties) {
        props = (Properties) value;
        cache.put(key, props);
      }
    }
    return props;
  }

  /**
   * Forgets the theme properties read from the look and feel classes.
   */
  public static void clearCache() {
    // The cache is static, so this affects every entry.
    cache.clear();
  }

  /**
   * Calls a static method of the look and feel class; returns null if the class or method is
   * not there or the call fails.
   */
  private Object invokeStatic(String method, Class[] types, Object[] args) {
    try {
      // getMethod finds only public methods, inherited ones included.
      Method m = Class.forName(className).getMethod(method, types);
      return m.invoke(null, args);
    }
    catch (Throwable e) {
      return null;
    }
  }

  @Override
  public String toString() {
    // Menus and lists built from entries show the name.
    return name;
  }
}
