/*
 * Combines a label, a password field and a clear-text check box in one panel, laid out west to
 * east. The check box switches the echo character between none and the field's original one. A
 * document filter consults the optional TextComponentFilter before each insert, remove or replace,
 * and silently drops any edit it refuses. Several setters and getters are aliases of one another.
 */
package com.lf.commons.swing.fields;

import com.lf.commons.swing.TextComponentFilter;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A labelled password field with a check box that shows the password in clear text. A text
 * component filter, if set, is asked before every edit and refuses it when it does not accept the
 * field.
 */
public class PasswordField extends JPanel {

  private final JLabel label = new JLabel();

  private final JPasswordField field = new JPasswordField();

  private final JCheckBox cleartext = new JCheckBox();

  private final char echoChar;

  /**
   * A null filter allows every edit.
   */
  private TextComponentFilter filter = null;

  public PasswordField() {
    super(new BorderLayout(5, 0));
    // Saved before any change, so clearing the check box restores the look-and-feel's own echo
    // character rather than a fixed one.
    echoChar = field.getEchoChar();
    // Links the label to the field for mnemonics and accessibility.
    label.setLabelFor(field);
    // The empty border keeps the check box close to the field across the 5-pixel gap.
    cleartext.setBorder(BorderFactory.createEmptyBorder());
    add(label, BorderLayout.WEST);
    add(field, BorderLayout.CENTER);
    add(cleartext, BorderLayout.EAST);
    cleartext.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // An echo character of 0 makes JPasswordField show plain text; the saved character masks
        // it again.
        field.setEchoChar(cleartext.isSelected() ? (char) 0 : echoChar);
      }
    });
    ((AbstractDocument) field.getDocument()).setDocumentFilter(new DocumentFilter() {
      @Override
      public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
        // The filter is given the field before this edit is applied; when it refuses, the insert
        // is dropped without an error.
        if (filter == null || filter.accept(field)) super.insertString(fb, offset, text, attr);
      }

      @Override
      public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
        // Removals are judged the same way, so a refusing filter also blocks deleting characters.
        if (filter == null || filter.accept(field)) super.remove(fb, offset, length);
      }

      @Override
      public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        if (filter == null || filter.accept(field)) super.replace(fb, offset, length, text, attrs);
      }
    });
  }

  public char[] getPassword() {
    return field.getPassword();
  }

  /**
   * Sets the password; <code>null</code> clears it.
   */
  public void setPassword(char[] password) {
    // setText goes through the document filter, so a refusing filter keeps the old password.
    field.setText(password == null ? "" : new String(password));
  }

  public boolean hasPassword() {
    // Checking the document length needs no copy of the password.
    return field.getDocument().getLength() > 0;
  }

  public void setLabel(String text) {
    label.setText(text);
  }

  public void setLabelText(String text) {
    label.setText(text);
  }

  public JLabel getLabel() {
    return label;
  }

  @Override
  public void setToolTipText(String text) {
    super.setToolTipText(text);
    // Set on the field as well because the field covers the panel's centre and would otherwise
    // show no tip.
    field.setToolTipText(text);
  }

  public void setCleartextTooltip(String text) {
    cleartext.setToolTipText(text);
  }

  public void setCleartextToolTipText(String text) {
    cleartext.setToolTipText(text);
  }

  public void setTextComponentFilter(TextComponentFilter filter) {
    this.filter = filter;
  }

  public void addDocumentListener(DocumentListener listener) {
    // Listeners see only the edits the document filter lets through.
    field.getDocument().addDocumentListener(listener);
  }

  public void addDocumentChangeListener(DocumentListener listener) {
    addDocumentListener(listener);
  }

  /** The password field itself. */
  public JPasswordField getTextField() {
    return field;
  }

  /** The check box that shows the password in clear text. */
  public JCheckBox getCleartextCheckBox() {
    return cleartext;
  }

  public JCheckBox getClearTextField() {
    return cleartext;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Field and check box are switched along with the panel, since disabling a panel does not
    // disable its children.
    field.setEnabled(enabled);
    cleartext.setEnabled(enabled);
  }
}
