package com.lf.commons.i18n;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.ClassUtils;

import java.awt.Component;
import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.regex.Matcher;

/**
 * The Class Localizer loads and associates localized string with Java instance objects.
 */
public class Localizer extends PropertyConfiguration {

  /** The Constant PREFIX_WITH_CLASS places class name followed by colon on top of key. */
  public static final int PREFIX_WITH_CLASS = 1;

  /** The Constant PREFIX_KEY_ONLY uses only the key mentioned. */
  public static final int PREFIX_KEY_ONLY = 2;

  /**
   * Applies localized entries to the fields of <code>target</code> declared by <code>targetClass</code>.
   * <code>target</code> must be a valid instance, where <code>targetClass</code> is its type or a superclass of it.
   * Property keys are formatted as <code>[class-name:]field-name[.text|.tooltip]</code>, where field-name is the
   * field's name without its "I18N_" prefix or "_I18N" suffix. Only fields with such a prefix or suffix are localized.
   * 
   * @param target {@link Object} the localized object
   * @param targetClass {@link Class} to bind strings to (same as, or a superclass of <code>target</code>'s)
   * @param mode {@link #PREFIX_WITH_CLASS} or {@link #PREFIX_KEY_ONLY} used to build the key names
   * @return the counted number of localized fields
   */
  public synchronized int localizeObject(Object target, Class targetClass, int mode) {
    if (target == null)
      throw new NullPointerException("Localization target must not be null");
    if (mode != PREFIX_WITH_CLASS && mode != PREFIX_KEY_ONLY)
      throw new IllegalArgumentException("Localization prefix mode is invalid");

    int nLocalizedCount = 0;
    Class cuObjectClass = target.getClass();

    // The target's runtime class must equal targetClass or extend it, because the fields come from
    // targetClass and are then read and written on target.
    if (!targetClass.equals(cuObjectClass) && !ClassUtils.isSubclass(cuObjectClass, targetClass))
      throw new IllegalArgumentException("Object does not apply to class type " + targetClass);

    // Only fields declared directly by targetClass are visited; inherited fields need a separate
    // call with the superclass as targetClass.
    Field[] cuFields = targetClass.getDeclaredFields();

    /* For each field of the specified class, look for
       a specific type of literal string from the bound file.
    */

    for (int i = 0; i < cuFields.length; i++) {
      String sMembername = cuFields[i].getName();

      /* Go through string candidates that follow the key matching pattern.
       */
      String sLocalizationKey = null;

      // Key derivation strips five characters, the length of both "I18N_" and "_I18N". For field
      // "I18N_title" in class a.B, PREFIX_WITH_CLASS gives "a.B:title" and PREFIX_KEY_ONLY gives
      // "title". A field named exactly "I18N_" yields an empty key.
      if (sMembername.startsWith("I18N_"))
        if (mode == PREFIX_WITH_CLASS)
          sLocalizationKey = targetClass.getName() + ':' + sMembername.substring(5);
        else
          sLocalizationKey = sMembername.substring(5);

      else if (sMembername.endsWith("_I18N"))
        if (mode == PREFIX_WITH_CLASS)
          sLocalizationKey = targetClass.getName() + ':' + sMembername.substring(0, sMembername.length() - 5);
        else
          sLocalizationKey = sMembername.substring(0, sMembername.length() - 5);
      else
        continue;

      Class cuEntryClass = cuFields[i].getType();
      // Localized fields are usually private, so access checks are switched off before both get
      // and set.
      cuFields[i].setAccessible(true);  // suppress Java access checks
      try {

        // Fields that are neither String nor Component are skipped without being counted or
        // logged, even when the name matches.
        if (cuEntryClass.equals(String.class)) {

          // A string value:  Check for resource key
          //
          if (super.containsKey(sLocalizationKey)) {
            // A key that is present but yields null leaves the field at its current value and is
            // not counted.
            Object cuLocalizedString = super.getValue(sLocalizationKey, String.class);
            if (cuLocalizedString != null) {
              cuFields[i].set(target, cuLocalizedString);
              nLocalizedCount += 1;
            }
          }

        } else if (ClassUtils.isSubclass(cuEntryClass, Component.class)) {

          // Identify overwriteable display object:  text or tooltip
          //
          Component cuComponent = (Component) cuFields[i].get(target);
          // A Component field that is still null cannot receive text; it is reported both to the
          // log and to stderr, and it is not counted.
          if (cuComponent == null) {
            CommonsContext.logFormattedMessage("COMMONS-0011", Level.WARNING, "(%variable%)",
                sLocalizationKey);
            String sMessage = CommonsContext.getLocalizedMessage("COMMONS-0011")
                .replaceAll("(%variable%)", Matcher.quoteReplacement(sLocalizationKey));
            System.err.println(sMessage);
          } else {
            boolean bNoException = true;

            // title text
            //
            Method cuArgumentSignGetter = null;
            String sThis = sLocalizationKey + ".text";
            // The outer catch covers a Component that has no public setText(String); that case is
            // neither logged nor treated as a failure, so the component can still be counted.
            try {
              // check for this method
              cuArgumentSignGetter = cuComponent.getClass().getMethod("setText", new Class[] {String.class});
              try {
                // check for key
                if (super.containsKey(sThis)) {
                  Object cuThis = super.getValue(sThis, String.class);
                  // have text (" " allowed!)
                  if (cuThis != null)
                    cuArgumentSignGetter.invoke(cuComponent, new Object[] {cuThis});
                }
              } catch (Exception e) {
                // have text, but cannot set
                CommonsContext.logFormattedMessage("COMMONS-0011", Level.WARNING,
                    "(%variable%)", sThis);
                // A failure here only stops the count; the tooltip step below still runs.
                bNoException = false;
              }
            } catch (Exception e) {
              // text not set
            }

            // tooltip text
            //
            cuArgumentSignGetter = null;
            sThis = sLocalizationKey + ".tooltip";
            try {
              // check for this method
              cuArgumentSignGetter = cuComponent.getClass().getMethod("setToolTipText",
                  new Class[] {String.class});
              try {
                // check for key
                if (super.containsKey(sThis)) {
                  Object cuThis = super.getValue(sThis, String.class);
                  // have text
                  if (cuThis != null)
                    cuArgumentSignGetter.invoke(cuComponent, new Object[] {cuThis});
                }
              } catch (Exception e) {
                // have text, but cannot set
                CommonsContext.logFormattedMessage("COMMONS-0011", Level.WARNING,
                    "(%variable%)", sThis);
                bNoException = false;
              }
            } catch (Exception e) {
              // text not set
            }

            // A component is counted once even if it has no matching ".text" or ".tooltip" keys,
            // provided no setter invocation failed.
            if (bNoException)
              nLocalizedCount += 1;
          }
        }

      } catch (Exception e) {
        // Reflection errors on a single field are logged and the loop moves on to the next field,
        // so one bad field does not abort the whole object.
        CommonsContext.logFormattedMessage("COMMONS-0011", Level.WARNING, "(%variable%)", sLocalizationKey);
      }
    }

    final String[] sREPSTR = { "(%count%)", "(%target%)" };
    final String[] sRREP = { String.valueOf(nLocalizedCount), target.getClass().getName() };
    CommonsContext.logFormattedMessageArrays("COMMONS-0012", Level.CONFIG, sREPSTR, sRREP);

    return nLocalizedCount;
  }

  /**
   * Exports the localized strings of the target's fields into this configuration. See
   * <code>#localizeObject()</code> for further details about the key naming patterns of a localized field.
   * 
   * @param target {@link Object} the localized object
   * @param mode {@link #PREFIX_WITH_CLASS} or {@link #PREFIX_KEY_ONLY} used to build the key names
   * @return the counted number of exported fields
   */
  public synchronized int exportStrings(Object target, int mode) {
    if (target == null)
      throw new NullPointerException("Localization target must not be null");
    if (mode != PREFIX_WITH_CLASS && mode != PREFIX_KEY_ONLY)
      throw new IllegalArgumentException("Localization prefix mode is invalid");

    int nLocalizedCount = 0;

    // Unlike localizeObject, this method uses the runtime class of target, so exported keys use
    // the concrete class name and only fields declared directly by that class.
    Field[] cuFields = target.getClass().getDeclaredFields();

    /* For each field of the specified class, look for
       a specific type of literal string for exportation.
    */

    for (int i = 0; i < cuFields.length; i++) {
      String sMembername = cuFields[i].getName();

      /* Go through string candidates that follow the key matching pattern.
       */
      String sLocalizationKey = null;

      if (sMembername.startsWith("I18N_"))
        if (mode == PREFIX_WITH_CLASS)
          sLocalizationKey = target.getClass().getName() + ':' + sMembername.substring(5);
        else
          sLocalizationKey = sMembername.substring(5);

      else if (sMembername.endsWith("_I18N"))
        if (mode == PREFIX_WITH_CLASS)
          sLocalizationKey = target.getClass().getName() + ':' + sMembername.substring(0, sMembername.length() - 5);
        else
          sLocalizationKey = sMembername.substring(0, sMembername.length() - 5);
      else
        continue;

      Class cuEntryClass = cuFields[i].getType();
      cuFields[i].setAccessible(true);  // suppress Java access checks
      try {

        if (cuEntryClass.equals(String.class)) {

          // A string value:  Export this
          //
          Object cuLocalizedString = cuFields[i].get(target);
          // Null or blank strings are not exported, so existing entries for those keys stay
          // untouched.
          if (cuLocalizedString != null && ((String) cuLocalizedString).trim().length() > 0) {
            super.setObject(sLocalizationKey, cuLocalizedString);  // attach property
            nLocalizedCount += 1;
          }

        } else if (ClassUtils.isSubclass(cuEntryClass, Component.class)) {

          // Identify overwriteable display object:  text or tooltip
          //
          Component cuComponent = (Component) cuFields[i].get(target);
          if (cuComponent == null) {
            CommonsContext.logFormattedMessage("COMMONS-0013", Level.WARNING, "(%variable%)",
                sLocalizationKey);
            String sMessage = CommonsContext.getLocalizedMessage("COMMONS-0013")
                .replaceAll("(%variable%)", Matcher.quoteReplacement(sLocalizationKey));
            System.err.println(sMessage);
          } else {
            boolean bNoException = true;

            // title text
            //
            Method cuArgumentSignGetter = null;
            String sThis = sLocalizationKey + ".text";
            try {
              // check for this method
              cuArgumentSignGetter = cuComponent.getClass().getMethod("getText", new Class[] {});
              try {
                // read text from Component
                Object cuThis = cuArgumentSignGetter.invoke(cuComponent, new Object[] {});
                // The cast assumes getText returns a String. A ClassCastException falls into the
                // inner catch and marks this component as failed.
                if (cuThis != null && ((String) cuThis).trim().length() > 0)
                  super.setObject(sThis, cuThis);  // write property
              } catch (Exception e) {
                // have text, but cannot get
                CommonsContext.logFormattedMessage("COMMONS-0013", Level.WARNING,
                    "(%variable%)", sThis);
                bNoException = false;
              }
            } catch (Exception e) {
              // text not fetchable
            }

            // tooltip text
            //
            cuArgumentSignGetter = null;
            sThis = sLocalizationKey + ".tooltip";
            try {
              // check for this method
              cuArgumentSignGetter = cuComponent.getClass().getMethod("getToolTipText", new Class[] {});
              try {
                // read tooltip text from Component
                Object cuThis = cuArgumentSignGetter.invoke(cuComponent, new Object[] {});
                if (cuThis != null && ((String) cuThis).trim().length() > 0)
                  super.setObject(sThis, cuThis);  // write property
              } catch (Exception e) {
                // have text, but cannot get
                CommonsContext.logFormattedMessage("COMMONS-0013", Level.WARNING,
                    "(%variable%)", sThis);
                bNoException = false;
              }
            } catch (Exception e) {
              // text not fetchable
            }

            if (bNoException)
              nLocalizedCount += 1;
          }
        }

      } catch (Exception e) {
        CommonsContext.logFormattedMessage("COMMONS-0013", Level.WARNING, "(%variable%)", sLocalizationKey);
      }
    }

    final String[] sREPSTR = { "(%count%)", "(%target%)" };
    final String[] sRREP = { String.valueOf(nLocalizedCount), target.getClass().getName() };
    CommonsContext.logFormattedMessageArrays("COMMONS-0014", Level.CONFIG, sREPSTR, sRREP);

    return nLocalizedCount;
  }

  /**
   * Imports strings from <em>@LocalizedEntries</em> annotations on the public default constructor of the class.
   * 
   * @param targetClass {@link Class} to load default (exceptional) strings from
   * @param mode {@link #PREFIX_WITH_CLASS} or {@link #PREFIX_KEY_ONLY} used to build the key names
   * @return number of annotated (localized) strings found
   */
  public synchronized int loadFromAnnotations(Class targetClass, int mode) {
    if (targetClass == null)
      throw new NullPointerException("Localization target must not be null");
    if (mode != PREFIX_WITH_CLASS && mode != PREFIX_KEY_ONLY)
      throw new IllegalArgumentException("Localization prefix mode is invalid");

    int nCount = 0;
    try {
      // Only annotations on the public no-argument constructor are read. Without such a
      // constructor, getConstructor throws, the outer catch swallows it, and the count is 0.
      Annotation[] cuAnnotations = targetClass.getConstructor(new Class[] {}).getAnnotations();
      for (int i = 0; i < cuAnnotations.length; i++) {
        // Annotations of any other type on the constructor are ignored.
        if (cuAnnotations[i] instanceof LocalizedEntries)
          for (LocalizedEntry cuEntry : ((LocalizedEntries) cuAnnotations[i]).entries()) {
            String sKey = null;
            if (mode == PREFIX_WITH_CLASS)
              sKey = targetClass.getName() + ':' + cuEntry.key();
            else
              sKey = cuEntry.key();
            try {
              String sThis = cuEntry.value();
              if (sThis != null) {
                // An existing entry with the same key is replaced by the annotation value.
                super.setObject(sKey, sThis);  // write property
                nCount += 1;
              }
            } catch (Exception e) {
              CommonsContext.logFormattedMessage("COMMONS-0013", Level.WARNING, "(%variable%)", sKey);
            }
          }
      }
    } catch (Exception e) {
      // class has no public default constructor
    }

    final String[] sREPSTR = { "(%count%)", "(%target%)" };
    final String[] sRREP = { String.valueOf(nCount), targetClass.getName() };
    CommonsContext.logFormattedMessageArrays("COMMONS-0014", Level.CONFIG, sREPSTR, sRREP);

    return nCount;
  }

  /**
   * Normalizes the key for localizing the call. Just for convenience!
   * 
   * @param sLocalizationKeyTail the string to localize by, or <code>null</code>
   * @param cuComponent the reference instance
   * @return the given key, or else the Component's name, without an "I18N_" prefix or "_I18N" suffix
   */
  public static String normalizeKey(String sLocalizationKeyTail, Component cuComponent) {
    // The argument is a regular expression: a leading "I18N_" or a trailing "_I18N" is removed,
    // for example "I18N_ok" and "ok_I18N" both become "ok". If the key is null and the component's
    // name is also null, this throws a NullPointerException.
    return (sLocalizationKeyTail != null ? sLocalizationKeyTail : cuComponent.getName()).replaceAll("(^I18N_|_I18N$)",
        "");
  }

  /**
   * Shows the differences of two NLS bundles.
   * 
   * @param args the file names of the two bundle files to compare
   */
  public static void compareBundles(String[] args) {

    try {
      // Missing arguments cause an ArrayIndexOutOfBoundsException, which is handled by the exit(1)
      // below.
      File cuUno = new File(args[0]);
      File cuDuo = new File(args[1]);

      Localizer cuUnoInsasse = new Localizer();
      cuUnoInsasse.setOrdered(true);
      cuUnoInsasse.loadFromFile(cuUno);
      Localizer cuDuoInsasse = new Localizer();
      cuDuoInsasse.setOrdered(true);
      cuDuoInsasse.loadFromFile(cuDuo);
      // The second bundle drives the first pass. Every key it shares with the first bundle is
      // removed from the first bundle's table, so the second pass sees only the keys the second
      // bundle lacks.
      Hashtable cuTabellaKlammer1 = cuDuoInsasse.getEntries();
      for (Enumeration cuHan = cuTabellaKlammer1.keys(); cuHan.hasMoreElements(); ) {
        String sKey = (String) cuHan.nextElement();
        String sValue = (String) cuTabellaKlammer1.get(sKey);

        // does key exist?
        String sOtherValue = (String) cuUnoInsasse.getEntries().get(sKey);
        // A null here also covers a key that is present with a null value; both are reported as
        // missing from the first file.
        if (sOtherValue == null) {
          System.err.println("Missing (" + cuUno + "):  " + sKey + " = [" + sValue + ']');
          continue;
        }

        // could the string value have been translated?
        if (sOtherValue.equals(sValue)) {
          // Identical values are reported but still removed from the first table below, so they
          // are not listed again as missing.
          System.err.println("Not translated:  " + sKey + " = [" + sValue + ']');
          // not an exit condition!
        }

        // if does exist & translated, or non-translated and acknowledged:
        cuUnoInsasse.getEntries().remove(sKey);
      }

      // keys left in the first table are missing from the second
      cuTabellaKlammer1 = cuUnoInsasse.getEntries();
      for (Enumeration cuHan = cuTabellaKlammer1.keys(); cuHan.hasMoreElements(); ) {
        String sKey = (String) cuHan.nextElement();
        String sValue = (String) cuTabellaKlammer1.get(sKey);

        System.err.println("Missing (" + cuDuo + "):  " + sKey + " = [" + sValue + ']');
      }
    } catch (Exception eXcePTiOn) {
      // Any failure while loading or comparing ends the JVM with status 1 and prints no message.
      // Success always ends with status 0, even when differences were printed.
      System.exit(1);
    }
    System.exit(0);
  }
}
