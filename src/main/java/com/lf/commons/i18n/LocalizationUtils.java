package com.lf.commons.i18n;

import com.lf.commons.i18n.spi.Localization;
import com.lf.vfslib.net.VFSFileSystemManager;

import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.vfs2.FileObject;

/**
 * Utilities for localization support.
 *
 * <p>The localization utils provide services to search for locales,
 * localization resources and locale related jar files.</p>
 */
public class LocalizationUtils
{
  /**
   * Create new object of type <code>LocalizationUtils</code>. This constructor
   * should never be called.
   *
   * @exception InstantiationException if this in not a design time usage.
   */
  public LocalizationUtils() throws InstantiationException
  {
    // Beans.isDesignTime() is true only inside a visual builder, so at runtime every construction
    // attempt fails and the class is used through its static methods alone.
    if (!java.beans.Beans.isDesignTime()) {
      throw new InstantiationException("Do not use this constructor!");
    }
  }

  /**
   * Find and return resource locale files folders that have a
   * valid locale as name and return them as vector.
   *
   * @return A vector containing file objects representing directories
   * named as the valid locale.
   *
   * @exception java.lang.NullPointerException if <code>locDir</code>
   * is <code>null</code>.
   */
  public static Vector findLocaleFiles(FileObject locDir)
  {
    if (locDir == null) throw new NullPointerException();

    // The locales vector to build up
    Vector locales = new Vector(1);

    try {
      // Any failure listing the children, for example when locDir is a plain file, ends up in the
      // outer catch and yields an empty vector rather than an exception.
      FileObject[] children = locDir.getChildren();
      for (int i = 0; i < children.length; i++) {
        // get current filename
        String name =
          children[i].getName().getBaseName();
        // A child whose base name LocaleId.parse rejects, either by throwing or by returning null,
        // is skipped, so one bad name does not stop the scan.
        try {
          // try to parse language code
          if (LocaleId.parse(name) != null) {
            locales.addElement(children[i]); // it's a valid code
          }
        } catch (Exception e) { /* package has no locale pattern */ }
      }
    } catch (Exception e) {/* no a package?*/}

    return locales;
  }

  /**
   * Find and return resource locales that have a
   * valid locale as name of directory as
   * locale descriptions by vector.
   *
   * @return A vector containing the locale objects parsed from
   * the names of the directories.
   *
   * @exception java.lang.NullPointerException if <code>locDir</code>
   * is <code>null</code>.
   */
  public static Vector findLocales(FileObject locDir)
  {
    if (locDir == null) throw new NullPointerException();

    // The locales vector to build up
    Vector locales = new Vector(1);

    try {
      // This scan matches findLocaleFiles, except that it collects the parsed LocaleId objects
      // instead of the file objects and does not remove duplicates.
      FileObject[] children = locDir.getChildren();
      for (int i = 0; i < children.length; i++) {
        // get current filename
        String name =
          children[i].getName().getBaseName();
        try {
          // try to parse language code
          LocaleId lid = LocaleId.parse(name);
          if (lid != null) {
            locales.addElement(lid); // it's a valid code
          }
        } catch (Exception e) { /* package has no locale pattern */ }
      }
    } catch (Exception e) {/* no a package?*/}

    return locales;
  }

  /**
   * Find and return resource locale variants that are related
   * to <code>locale</code>.
   *
   * @param locale the locale to find related locales or variants to.
   *
   * @exception java.lang.NullPointerException if <code>locale</code>
   * is <code>null</code>.
   */
  public static Vector findLocaleVariants(LocaleId locale)
  {
    if (locale == null) throw new NullPointerException();

    Vector locales = new Vector(1);
    try {
      LanguageCatalog lc = (LanguageCatalog)
        I18nServiceCache.getInstance().
          request(I18nServiceCache.FIRST_CLASS_NAME);
      String lang = locale.getLanguageCode();
      // A two-letter language code is expanded to its three-letter forms, while a three-letter
      // code is mapped back to its two-letter form and its sibling three-letter codes.
      if (lang.length() == 2) {
        String[] vars = lc.getIso2CodesByIso1(lang);
        if (vars != null) {
          for (int i=0; i < vars.length; i++) {
            // The language code is put into a group anchored with ^, so only the leading language
            // part of the locale string is replaced and any country or variant suffix is kept.
            String loc = locale.toString().
              replaceFirst("(^"+lang+')', vars[i]);
            if (locale != null) {
              // The parse result is added without a null check, so a failed parse can place a null
              // element in the returned vector.
              locales.addElement(LocaleId.parse(loc));
            }
          }
        }
      } else if (lang.length() == 3) {
        String var = lc.getIso1FromIso2(lang);
        if (var != null) {
          String loc = locale.toString().
            replaceFirst("(^"+lang+')', var);
          if (locale != null) {
            locales.addElement(LocaleId.parse(loc));
          }
        }
        String[] vars = lc.getSiblingIso2Codes(lang);
        if (vars != null) {
          for (int i=0; i < vars.length; i++) {
            String loc = locale.toString().
              replaceFirst("(^"+lang+')', vars[i]);
            if (locale != null) {
              locales.addElement(LocaleId.parse(loc));
            }
          }
        }
      }
    } catch (Exception e) {/* can't use preferences for ID translation */}
    return locales;
  }

  /**
   * Find and return resource locales supported by the passed
   * jar files list. If a jar file name ends by a valid locale
   * the related locale object will be added.
   *
   * @return A vector containing the locale objects representing
   * valid locales.
   *
   * @exception java.lang.NullPointerException if <code>jarFiles</code>
   * is <code>null</code>.
   */
  public static Vector parseLocalesFromJars(Vector jarFiles)
  {
    if (jarFiles == null) throw new NullPointerException();

    // The locales vector to build up
    Vector locales = new Vector(0);

    try {
      int n = jarFiles.size();
      for (int i=0; i < n; i++) {
        // get current name
        String jar = (String) jarFiles.elementAt(i);
        // The first replace strips a trailing "-x.y.z.jar" version suffix and the second drops
        // everything up to the last hyphen, so "commons-eng_US-1.6.1.jar" gives "eng_US" and
        // "commons-1.6.1.jar" gives "commons".
        String name = new java.io.File(jar).getName().
          replaceFirst("(-[0-9]+[\\\\.][0-9]+[\\\\.][0-9]+[\\\\.]jar$)", "").
            replaceFirst("(^.*-)", "");
        try {
          // try to parse language code
          LocaleId lid = LocaleId.parse(name);
          // Several jars can carry the same locale, for example commons-eng_US and
          // digester-eng_US, so duplicates are skipped and each locale appears once.
          if (lid != null && !locales.contains(lid)) {
            locales.addElement(lid); // it's a valid code and not in
          }
        } catch (Exception e) { /* package has no locale pattern */ }
      }
    } catch (Exception e) {/* bad files list?*/}

    return locales;
  }

  /**
   * Filters the passed jar file list by files having a valid
   * locale pattern at the end. Only the locale jar files of the
   * input list are left in the returned list.
   *
   * @return A vector containing the file names related to
   * valid locale jars.
   *
   * @exception java.lang.NullPointerException if <code>jarFiles</code>
   * is <code>null</code>.
   */
  public static Vector filterJarsWithLocale(Vector jarFiles)
  {
    if (jarFiles == null) throw new NullPointerException();

    // The jars vector to build up
    Vector jars = new Vector(0);

    try {
      int n = jarFiles.size();
      for (int i=0; i < n; i++) {
        // get current name
        String jar = (String) jarFiles.elementAt(i);
        // The name is reduced the same way as in parseLocalesFromJars, but the whole original path
        // is kept when the remaining part parses as a locale.
        String name = new java.io.File(jar).getName().
          replaceFirst("(-[0-9]+[\\\\.][0-9]+[\\\\.][0-9]+[\\\\.]jar$)", "").
            replaceFirst("(^.*-)", "");
        try {
          // try to parse language code
          if (LocaleId.parse(name) != null) {
            jars.addElement(jar); // it's a valid code
          }
        } catch (Exception e) { /* package has no locale pattern */ }
      }
    } catch (Exception e) {/* bad files list?*/}

    return jars;
  }

  /**
   * Filter the passed jar files list by the specified locale.
   *
   * <p>Only jar file names including the specified locale at the right
   * position of the jar name will be returned. The rigth position is
   * the locale part just before the version part of the file name.</p>
   *
   * @param jars the jar files list to filter.
   * @param id locale object defining the locale name.
   *
   * @return A list of the jar file names which include the passed locale.
   *
   * @exception java.lang.NullPointerException if <code>jars</code>
   * or <code>id</code> is <code>null</code>.
   */
  public static Vector filterJarsByName(Vector jars, LocaleId id)
  {
    if (jars == null || id == null) throw new NullPointerException();

    // The locales vector to build up
    Vector locales = new Vector(0);

    try {
      String sep = "[\\\\.]";
      String suffix = sep + "jar$";
      // The locale string is inserted into the regex without quoting, and the pattern has to match
      // the entire file name, so "digester-help-ger_DE-1.6.1.jar" still matches ger_DE because
      // ".*-" absorbs "digester-help-".
      String pattern =
        "(^.*-"+id.toString()+"-[0-9]+"+sep+"[0-9]+"+sep+"[0-9]+"+suffix+")";

      int n = jars.size();
      for (int i=0; i < n; i++) {
        // get current jar file path
        String jar = (String) jars.elementAt(i);
        String name =
          new java.io.File(jar).getName().replaceFirst(pattern, "");

        // The name becomes empty if the search pattern matches
        // so check for zero string size
        if (name.length() == 0) {
          locales.addElement(jar);
        }
      }
    } catch (Exception e) {/* bad files list?*/}

    return locales;
  }

  /**
   * Resolve the localization file object within the passed package.
   *
   * @param pkg the package name to search in.
   * @param locale the locale to find the localization for.
   * @param handle a reference to the object which uses
   * the localization file.
   *
   * @return A file object resolved within a class path or
   * <code>null</code>if no object available.
   *
   * @exception java.lang.NullPointerException if <code>pkg</code>,
   * <code>locale</code> or <code>handle</code> is <code>null</code>.
   */
  public static FileObject resolveLocalizationFile(String pkg,
    LocaleId locale, Object handle)
  {
    if ((pkg == null) || (locale == null) || (handle == null))
      throw new NullPointerException();

    // A package such as "a.b" with locale eng_US becomes "/a/b/eng_US/", which is the absolute
    // classpath folder expected to hold Localization_eng_US.class.
    String locPkg = '/' + pkg.replaceAll("([\\.])", "/") + '/' +
      locale.toString() + '/';
    try {
      VFSFileSystemManager manager = com.lf.commons.core.CommonsContext.getVfsManager();
      String item = "Localization_" + locale.toString() + ".class";
      String url = handle.getClass().getResource(locPkg + item).toString();
      // The class file name and the "/" before it are cut off the resource URL, so the folder that
      // holds the class is resolved rather than the class itself.
      return manager.resolveFile(url.substring(0, url.length() - item.length() - 1));
    } catch (Exception e) {
      // This fallback runs when the direct lookup fails, for example when getResource returns
      // null. Localization services are then searched in the handle's class loader.
      try {
        java.util.ServiceLoader<Localization> loc =
          java.util.ServiceLoader.load(Localization.class, handle.getClass().getClassLoader());

        for (Localization part : loc) {
          // Matching on a name prefix also accepts classes from packages whose names only begin
          // with pkg, such as pkg "a.b" matching "a.bc".
          if (part.getClass().getName().startsWith(pkg) &&
            locale.equals(part.getLocale())) {
            VFSFileSystemManager manager = com.lf.commons.core.CommonsContext.getVfsManager();
            String item = "Localization_" + locale.toString() + ".class";
            String url = part.getClass().getResource(locPkg + item).toString();
            return manager.resolveFile(url.substring(0, url.length() - item.length() - 1));
          }
        }
      } catch (Exception e2) {/* just return null -> failed */}
    }

    return null; // failed
  }

  /**
   * Find all available locales of a class package.
   *
   * <p>First the passed package is checked for file folders named
   * as locales.</p>
   *
   * <p>Then, using the Java ServiceLoader mechanism, all localization
   * services within the class path of the passed target object whose
   * class is located in the passed package add their locale.</p>
   *
   * <p>At last, if <code>includeVariants</code> is <code>true</code>,
   * the locale variation mechanism will be used to create alternative
   * locale definitions related to the locales found according to the
   * details of the found locales (language codes and/or country codes).</p>
   *
   * @param pkg the class package to search in.
   * @param target the target to resolve resources dynamically.
   * @param includeVariants flag to indicate that locale variants
   * should be included in the result list.
   *
   * @return A vector including the locale objects supported by the
   * package passed.
   *
   * @exception java.lang.NullPointerException if <code>pkg</code>
   * or <code>target</code> is <code>null</code>.
   */
  public static Vector findAvailableLocales(String pkg, Object target,
    boolean includeVariants)
  {
    if (pkg == null || target == null)
      throw new NullPointerException();

    Vector locales = new Vector(0);
    // Debug output is hard-wired off, so all three lookup stages fail silently and each stage runs
    // even if an earlier one threw.
    boolean debug = false;

    try { // directory based
      String locPkg = '/' + pkg.replaceAll("([\\.])", "/") + '/';
      VFSFileSystemManager manager = com.lf.commons.core.CommonsContext.getVfsManager();
      FileObject locDir = manager.resolveFile(target.getClass().
        getResource(locPkg).toString());

      Vector locs = findLocales(locDir);
      for (int i = 0, n = locs.size(); i < n; i++) {
        LocaleId lid = (LocaleId)locs.elementAt(i);
        if (!locales.contains(lid)) locales.addElement(lid);
      }
    } catch (Exception e) { if (debug) e.printStackTrace(); }

    try { // service based
      java.util.ServiceLoader<Localization> loc =
          java.util.ServiceLoader.load(Localization.class, target.getClass().getClassLoader());

      for (Localization part : loc) {
        if (part.getClass().getName().startsWith(pkg)) {
          LocaleId lid = part.getLocale();
          if (!locales.contains(lid)) locales.addElement(lid);
        }
      }
    } catch (Exception e) {
      if (debug) e.printStackTrace();
    }

    if (includeVariants) {
      try {
        // The size n is fixed before the loop, so variants appended during it are not expanded
        // again and the expansion goes only one level deep.
        for (int i = 0, n = locales.size(); i < n; i++) {
          LocaleId lid = (LocaleId)locales.elementAt(i);
          Vector vars = findLocaleVariants(lid);
          for (int j = 0, m = vars.size(); j < m; j++) {
            lid = (LocaleId)vars.elementAt(j);
            if (!locales.contains(lid)) locales.addElement(lid);
          }
        }
      } catch (Exception e) {
      if (debug) e.printStackTrace(); }
    }

    return locales;
  }

  /**
   * Get a localized value from the localized entries annotated
   * at the default constructor of a class.
   *
   * @param target the target class to get the pre-installed value from.
   * @param key the key to search the class for localized defaults.
   *
   * @return A string representing the current default or
   * <code>null</code> if no default defined.
   *
   * @exception java.lang.NullPointerException if <code>target</code> is
   * <code>null</code>.
   */
  public static String getLocalizedValue(Class target, String key)
  {
    if (target == null) {
      throw new NullPointerException("Localization target must not be null");
    }

    try {
      java.lang.annotation.Annotation[] annotations =
        target.getConstructor().getAnnotations();

      for (java.lang.annotation.Annotation a: annotations) {
        if (a instanceof LocalizedEntries) {
          LocalizedEntry[] le = ((LocalizedEntries)a).entries();
          for (LocalizedEntry l: le) {
            // A null key throws here, so the stack trace is printed and the method returns null.
            if (l.key().equals(key))
              return l.value();
          }
        }
      }
    } catch (Exception e) { e.printStackTrace(); }

    return null;
  }

  /**
   * Choose a locale from a supplied list of locales and a given
   * default.To get the default the normal system locale setting
   * will be queried. If this suits it will override the default
   * passed as argument if it is not supported. If the default
   * locale argument is not supported too the first locale will be chosen.
   *
   * @param supported the list of supported locales to choose the locale from.
   * @param defaultLocale the default locale to choose if the system one
   * doesn't suit and the 'supported' list doesn't contain the system default.
   *
   * @return The chosen locale or <code>null</code> if the list
   * of supported locales is empty.
   *
   * @exception java.lang.NullPointerException if <code>supported</code>
   * is <code>null</code>.
   */
  public static LocaleId chooseLocale(Vector supported, LocaleId defaultLocale)
  {
    // Check for null support
    if (supported == null) {
      throw new NullPointerException("Supported locales must not be null");
    }

    // first check for system locale
    try {
      // The default JVM locale string, such as "en_US", is parsed into a LocaleId, and it wins
      // only if the supported list contains it.
      LocaleId systemLocale = 
        LocaleId.parse(java.util.Locale.getDefault().toString());
      if (supported.contains(systemLocale)) {
        return systemLocale;
      }
    } catch (Exception e) { /* failed, fallback to default */ }

    // then check for default settings
    if (supported.contains(defaultLocale)) {
      return defaultLocale;
    } else if (!supported.isEmpty()) {
      return (LocaleId) supported.elementAt(0);
    } else {
      return null;
    }
  }

  /**
   * Choose a locale from a supplied list for the passed
   * http request and a given default. If the request's derived
   * locale is supported it will be chosen. Otherwise the default
   * is chosen if it is supported. If the default locale argument
   * is not supported too the first locale in the list will be chosen.
   * If the list is empty, <code>null</code> will be returned.
   *
   * @param req the http request to chose the locale for.
   * @param supported the list of supported locales to choose the locale from.
   * @param def the default locale to choose if the request's derived
   * locale is not contained in the 'supported' list.
   *
   * @return The locale instance that will be used
   * for itemization of strings or null.
   *
   * @exception java.lang.NullPointerException if <code>supported</code>
   * is <code>null</code>.
   */
  public static LocaleId chooseLocaleForRequest(HttpServletRequest req, 
    Vector supported, LocaleId def)
  {
    if (supported == null) {
      throw new NullPointerException("Supported locales must not be null");
    }

    // first check for request related
    try {
      // A null request or a parse failure is caught, and the choice then falls back to def, then
      // to the first entry, then to null.
      LocaleId reqLocale = LocaleId.parse(req.getLocale().toString());
      if (supported.contains(reqLocale)) {
        return reqLocale;
      }
    } catch (Exception e) { /* failed, fallback to default */ }

    // then check for default settings
    if (supported.contains(def)) {
      return def;
    } else if (!supported.isEmpty()) {
      return (LocaleId) supported.elementAt(0);
    } else {
      return null;
    }
  }

  /**
   * Join the passed list of values by the
   * seperator passed. This method also sorts the list which
   * of course must contain string object.
   *
   * @param values the list of values to join.
   * @param seperator the sequence to seperate the items converted into
   * a flat string.
   *
   * @return A string built after the lsit of values which can
   * contain empty, one or more items.
   *
   * @exception java.lang.ClassCastException if the items in the values
   * vector are not string instances.
   */
  public static String joinValues(Vector values, String seperator)
  {
    StringBuilder buff = new StringBuilder(0);

    // The caller's vector is sorted in place, so its order changes as a side effect of joining.
    java.util.Collections.sort(values);

    for (Iterator i = values.iterator(); i.hasNext();) {
      buff.append(i.next());

      // append seperator if more elements are there
      if (i.hasNext())
        buff.append(seperator);
    }

    return buff.toString();
  }

  /**
   * Get icon for locale passed.
   *
   * @param locale the locale to get icon for.
   *
   * @return A reference to the loaded icon or
   * <code>null</code>if no suiting icon was loadable.
   */
  public static javax.swing.ImageIcon getLocaleIcon(LocaleId locale)
  {
    try {
    return com.lf.commons.swing.IconCache.
      loadIcon(getLocaleIconUrl(locale).toString());
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Get the URL to the locale icon.
   *
   * @param locale the locale to get the URL for.
   *
   * @return The URL of the locale passed or
   * <code>null</code>if no assignd locale.
   */
  public static java.net.URL getLocaleIconUrl(LocaleId locale)
  {
    // A null locale throws here, outside the try, so the null return only covers a failure after
    // the name is read.
    String name = locale.getName();
    java.net.URL url;
    try {
      name = name.toLowerCase() + "_16.png";
      // The icon is a class-relative resource next to ResourceLocator, named for example
      // "<lowercased name>_16.png".
      url = com.lf.commons.resource.ResourceLocator.class.getResource(name);
    } catch (Exception e) {
      url = null;
    }

    return url;
  }

  /**
   * Query availability of passed charset.
   *
   * @param charset the charset to test for availability.
   *
   * @return <code>true</code>if the passed charset is
   * supported. <code>false</code> if not.
   */
  public static boolean isCharsetSupported(String charset)
  {
    try {
      // implicite check for standard implementaions:
      new String(new byte[0], charset);
      return true;
    } catch (Exception e2) {
      return false;
    }
  }

  /**
   * Sets the border title for passed component.
   */
  public static void setBorderTitle(javax.swing.JComponent comp, String title)
  {
    // A component whose border is not a TitledBorder, or a null component, is left unchanged.
    try {
      ((javax.swing.border.TitledBorder)comp.getBorder()).setTitle(title);
    } catch (Exception e) {
      // just don't set title
    }
  }

  /**
   * Demo and test method.
   */
  public static void demo(String[] args)
  {
    Vector v = new Vector(0);
    v.addElement("C:\\Temp\\commons-1.6.1.jar");
    v.addElement("C:\\Temp\\commons-eng_US-1.6.1.jar");
    v.addElement("C:\\Temp\\commons-ger_DE-1.6.1.jar");
    v.addElement("C:\\Temp\\digester-1.6.1.jar");
    v.addElement("C:\\Temp\\digester-eng_US-1.6.1.jar");
    v.addElement("C:\\Temp\\digester-ger_DE-1.6.1.jar");
    v.addElement("C:\\Temp\\digester-help-ger_DE-1.6.1.jar");

    Vector x = LocalizationUtils.filterJarsByName(v, LocaleId.parse("eng_US"));
    for (Iterator i = x.iterator(); i.hasNext();) {
      System.out.println((String)i.next());
    }

    System.out.println();

    x = LocalizationUtils.filterJarsWithLocale(v);
    for (Iterator i = x.iterator(); i.hasNext();) {
      System.out.println((String)i.next());
    }

    System.out.println();
  }
}
