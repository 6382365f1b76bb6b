package com.lf.commons.lookandfeel;

import java.util.Comparator;

/**
 * Sorts names (e.g. category names) ignoring the case.
 */
@SuppressWarnings("rawtypes")
class CaseInsensitiveNameComparator implements Comparator {

  /** Outer class. */
  final LookAndFeelMenu menu;

  /**
   * Creates comparator with reference to the look and feel menu.
   * @param menu Look and feel menu.
   */
  CaseInsensitiveNameComparator(final LookAndFeelMenu menu) {
    // The menu reference is kept only; the comparison never uses it.
    this.menu = menu;
  }


  /**
   * Compares strings ignoring the case.
   *
   * @param o1 First string object.
   * @param o2 Second string object.
   * @return Negative if first name is &lt; second name,
   * 0 if names are identical, positive otherwise.
   */
  public int compareIgnoreCase(final String o1, final String o2) {
    // Upper-case comparison uses the default locale, which can change the order for some locales.
    return o1.toUpperCase().compareTo(o2.toUpperCase());
  }


  /**
   * Checks that we have really got object.
   *
   * @param o Object to test on NULL state.
   * @return True if not null.
   */
  public boolean isPresent(final ThemeEntry o) {
    return (o != null);
  }


  //*********************************************************
  // Inherited Comparator Method
  //*********************************************************

  /** {@inheritDoc} */
  @Override
  public int compare(final Object o1, final Object o2) {
    // Only strings may be compared; any other type throws ClassCastException.
    String s1 = (String) o1;
    String s2 = (String) o2;
    return compareIgnoreCase(s1, s2);
  }

}
