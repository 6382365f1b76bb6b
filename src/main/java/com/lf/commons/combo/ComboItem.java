package com.lf.commons.combo;

import com.lf.commons.support.ClassUtils;

/**
 * An entry of a combo box: a value (the key) shown under a text. The text may be HTML.
 */
public class ComboItem {

  private final Object value;

  private final String text;

  /**
   * @param value The value (key) the entry stands for.
   * @param text The text shown for the entry.
   */
  public ComboItem(Object value, String text) {
    this.value = value;
    this.text = text;
  }

  /**
   * Creates an entry shown under the text of its value.
   */
  public static ComboItem forValue(Object value) {
    // String.valueOf turns a null value into the text "null".
    return new ComboItem(value, String.valueOf(value));
  }

  /**
   * Creates an entry whose value is its text.
   */
  public static ComboItem create(String text) {
    return new ComboItem(text, text);
  }

  public Object getValue() {
    return value;
  }

  /**
   * getKey, getId and getValues all return the same value as getValue.
   */
  public Object getKey() {
    return value;
  }

  public Object getId() {
    return value;
  }

  public Object getValues() {
    return value;
  }

  public String getText() {
    return text;
  }

  /**
   * Compares field by field, so two separate entries with equal value and text match.
   */
  public boolean matches(ComboItem item) {
    return ClassUtils.sameFields(this, item);
  }

  @Override
  public String toString() {
    // A null text shows as an empty string rather than the word null.
    return (text == null) ? "" : text;
  }
}
