/*
 * Orders objects by the String "name" property read through ClassUtils; if reading or casting
 * fails for either side, the pair counts as equal.
 */
package com.lf.vfslib.net;

import com.lf.commons.support.ClassUtils;

import java.util.Comparator;

/**
  * Name comparator
  */
final class VFSUtilsClosure2 implements Comparator {

  @Override
  public int compare(Object o1, Object o2) {
    try {
      return ((String)ClassUtils.getPropertyValue(o1, "name")).compareTo((String)ClassUtils.getPropertyValue(o2, "name"));
    } catch (Exception e) {
      return 0;
    }
  }

}
