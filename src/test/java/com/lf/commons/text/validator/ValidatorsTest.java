/*
 * Checks the text validators by wrapping each sample string in a text field and asking the filter
 * whether it accepts it. The cases cover empty input, bucket names, full-text regex matching,
 * number ranges, integers, date formats and excluded values.
 */
package com.lf.commons.text.validator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.swing.TextComponentFilter;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class ValidatorsTest {

  /**
   * Each filter judges a component rather than a string, so the sample is put into a fresh
   * JTextField.
   */
  private static boolean accepts(TextComponentFilter filter, String text) {
    return filter.accept(new JTextField(text));
  }

  @Test
  void emptyFieldAndBucketNames() {
    // The job: an empty field is refused unless allowed, and S3 bucket names follow the AWS rules.
    assertFalse(accepts(new NotEmptyValidator(false), ""));
    assertTrue(accepts(new NotEmptyValidator(true), ""));
    assertTrue(accepts(new NotEmptyValidator(false), "name"));
    BucketNameValidator bucket = new BucketNameValidator();
    assertTrue(accepts(bucket, "my-bucket-01"));
    assertFalse(accepts(bucket, "Bad_Bucket"));
    // Expected to be refused even though it uses only allowed characters, because it is too short.
    assertFalse(accepts(bucket, "ab"));
    assertFalse(accepts(bucket, "two..dots"));
  }

  @Test
  void regexMatchesWholeTextAndEmptyOnlyWhenAllowed() {
    assertTrue(accepts(new RegexValidator("[0-9]+", false), "123"));
    // One stray letter fails the whole text, so the pattern must match the entire text and not
    // just a part of it.
    assertFalse(accepts(new RegexValidator("[0-9]+", false), "12a"));
    assertFalse(accepts(new RegexValidator("[0-9]+", false), ""));
    assertTrue(accepts(new RegexValidator("[0-9]+", true), ""));
    // An unbalanced bracket makes the pattern invalid, and the constructor rejects it at once.
    assertThrows(IllegalArgumentException.class, () -> new RegexValidator("[0-9", false));
  }

  @Test
  void numberRangeBoundsAndSyntax() {
    NumberRangeValidator range = NumberRangeValidator.createRange(Integer.valueOf(1), Integer.valueOf(100));
    assertTrue(accepts(range, "5-10"));
    assertTrue(accepts(range, "7"));
    // A leading dash with no lower number is accepted, so the lower end may be left open.
    assertTrue(accepts(range, "-10"));
    assertTrue(accepts(range, ""));
    // Reversed bounds are refused; the next two cases go outside the 1 to 100 limits, below with 0
    // and above with 200.
    assertFalse(accepts(range, "10-5"));
    assertFalse(accepts(range, "0-5"));
    assertFalse(accepts(range, "5-200"));
    assertFalse(accepts(range, "(5-10"));
    assertFalse(accepts(range, "a-b"));
  }

  @Test
  void numbersDatesAndExcludedValues() {
    assertTrue(accepts(new IntegerValidator(), "42"));
    assertFalse(accepts(new IntegerValidator(), "4.2"));
    DateFormatValidator date = new DateFormatValidator("yyyy-MM-dd", null);
    assertTrue(accepts(date, "2024-02-29"));
    assertFalse(accepts(date, "yesterday"));
    // The excluded list may hold a null entry without breaking the check for the other entries.
    ExcludedValuesValidator excluded = new ExcludedValuesValidator(new String[] { "root", null });
    assertFalse(accepts(excluded, "root"));
    assertTrue(accepts(excluded, "admin"));
  }
}
