package com.lf.commons.lookandfeel;

import java.util.Comparator;

/**
 * Comparator to order theme entries of the look and feel collection
 * alphabetically by display name.
 */
@SuppressWarnings("rawtypes")
class ThemeDisplayNameComparator implements Comparator {

  /** Outer class. */
  final LookAndFeelMenu menu;

  /**
   * Creates comparator with reference to the look and feel menu.
   *
   * @param menu Look and feel menu.
   */
  ThemeDisplayNameComparator(final LookAndFeelMenu menu) {
    // The menu reference is kept only; the comparison itself never uses it.
    this.menu = menu;
  }


  /**
   * Compares elements with respect to their human readable names.
   *
   * @param o1 First object to compare by name.
   * @param o2 Second object to compare with the first one.
   *
   * @return Negative if first name is &lt; second name,
   * 0 if names are identical, positive otherwise.
   */
  public int compareByDisplayName(final ThemeEntry o1, final ThemeEntry o2) {
    // Case-sensitive ordering, so "Zeta" sorts before "alpha"; a null display name throws
    // NullPointerException and Collections.sort propagates it.
    return o1.getDisplayName().compareTo(o2.getDisplayName());
  }


  /**
   * Checks that we have really got objects.
   *
   * @param o Object to test on NULL state.
   *
   * @return True if not null.
   */
  public boolean isPresent(final ThemeEntry o) {
    return (o != null);
  }


  //*********************************************************
  // Inherited Comparator Method
  //*********************************************************

  /**
   * {@inheritDoc}
   */
  @Override
  public int compare(final Object o1, final Object o2) {
    // Any element that is not a ThemeEntry fails with ClassCastException.
    return compareByDisplayName((ThemeEntry) o1, (ThemeEntry) o2);
  }

}
