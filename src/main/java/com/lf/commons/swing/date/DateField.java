package com.lf.commons.swing.date;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A text field for a date in a given format. {@link #isValidDate()} checks the text and shows an
 * invalid date (or a date marked with {@link #setErrorHighlight(boolean)}) in the error colour.
 */
public class DateField extends JPanel {

  /**
   * The date format of the field, which also tells its pattern.
   */
  public static class Format extends SimpleDateFormat {

    public Format(String pattern) {
      super(pattern);
      // Not lenient, so out-of-range values such as month 13 are refused instead of rolling over
      // into another date.
      setLenient(false);
    }

    public String getPattern() {
      return toPattern();
    }
  }

  private final JTextField textField = new JTextField(10);

  private Format format = new Format("yyyy-MM-dd");

  private String option = null;

  private boolean errorHighlight = false;

  public DateField() {
    super(new BorderLayout());
    add(textField, BorderLayout.CENTER);
  }

  public void setFormatPattern(String pattern) {
    // The new format applies from the next getDate or isValidDate call. The text already typed is
    // not checked again at once.
    format = new Format(pattern);
  }

  public void setDateFormat(String pattern) {
    setFormatPattern(pattern);
  }

  public Format getFormat() {
    return format;
  }

  /** Sets the option the field was set up with. */
  public void setOption(String option) {
    this.option = option;
  }

  public JTextField getTextField() {
    return textField;
  }

  public String getText() {
    return textField.getText();
  }

  /**
   * Returns the date the text stands for, or <code>null</code> if it is no date in the format.
   */
  public Date getDate() {
    // Surrounding blanks are ignored. An empty text parses to null.
    String text = textField.getText().trim();
    ParsePosition pos = new ParsePosition(0);
    Date date = format.parse(text, pos);
    // parse stops at the first character it cannot use. Requiring it to reach the end refuses
    // trailing text: with one letter after a full date, the index stops one short of the length.
    return (date != null && pos.getIndex() == text.length()) ? date : null;
  }

  /**
   * Returns whether the text is a date in the format, and shows the field in the error colour if
   * it is not or if it is marked as an error.
   */
  public boolean isValidDate() {
    boolean valid = getDate() != null;
    // Invalid text, or a date marked as an error, shows in red. Only valid, unmarked text gets the
    // look-and-feel foreground.
    textField.setForeground((valid && !errorHighlight) ? UIManager.getColor("TextField.foreground") : Color.RED);
    return valid;
  }

  /** Marks the date as an error (or not) whatever its text. */
  public void setErrorHighlight(boolean highlight) {
    errorHighlight = highlight;
    // Setting the mark does not recolour until the next isValidDate. Clearing it restores the
    // normal colour even for invalid text, until isValidDate runs again.
    if (!highlight) textField.setForeground(UIManager.getColor("TextField.foreground"));
  }

  @Override
  public void requestFocus() {
    // Focus is passed on to the text field that takes the input.
    textField.requestFocus();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    textField.setEnabled(enabled);
  }
}
