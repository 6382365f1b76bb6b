package com.lf.commons.swing.search;

import com.lf.commons.swing.StatusBar;

import java.awt.BorderLayout;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.event.DocumentListener;

/**
 * A text field for search terms and paths with a drop-down list of earlier values.
 */
public class SearchField extends JPanel {

  private final JComboBox<String> combo = new JComboBox<String>();

  private final JTextField field;

  private StatusBar messageDisplay = null;

  public SearchField() {
    super(new BorderLayout());
    // Editable, so the field takes typed text and is not limited to picking from the list.
    combo.setEditable(true);
    // An editor of our own stays when the look and feel changes, so the field and its listeners
    // stay the ones typed into.
    combo.setEditor(new BasicComboBoxEditor());
    // Read after setEditor, so this is the component of the editor set just above.
    field = (JTextField) combo.getEditor().getEditorComponent();
    add(combo, BorderLayout.CENTER);
  }

  /** The text component the terms are typed into. */
  public JTextField getTextComponent() {
    return field;
  }

  public JTextField getTextField() {
    return field;
  }

  public JTextField getEditor() {
    return field;
  }

  public String getText() {
    return field.getText();
  }

  public String getSearchText() {
    return field.getText();
  }

  public String getPath() {
    return field.getText();
  }

  public String getValue() {
    return field.getText();
  }

  public void setText(String text) {
    field.setText(text);
  }

  public void setValue(String text) {
    field.setText(text);
  }

  /**
   * Sets the list of earlier values; the text typed stays.
   */
  public void setItems(String[] items) {
    // Removing and adding items can change the selection that the editor shows, so the typed text
    // is saved and put back.
    String text = field.getText();
    combo.removeAllItems();
    // A null array just clears the list.
    if (items != null) {
      for (String item : items) {
        combo.addItem(item);
      }
    }
    field.setText(text);
  }

  public void setValues(String[] values) {
    setItems(values);
  }

  /**
   * A new array on each call, in list order.
   */
  public String[] getItems() {
    String[] items = new String[combo.getItemCount()];
    for (int i = 0; i < items.length; i++) {
      items[i] = combo.getItemAt(i);
    }
    return items;
  }

  /** Adds a listener for changes of the text. */
  public void addDocumentListener(DocumentListener listener) {
    field.getDocument().addDocumentListener(listener);
  }

  public void removeDocumentListener(DocumentListener listener) {
    field.getDocument().removeDocumentListener(listener);
  }

  public void addFieldListener(DocumentListener listener) {
    addDocumentListener(listener);
  }

  public void addSearchListener(DocumentListener listener) {
    addDocumentListener(listener);
  }

  @Override
  public synchronized void addKeyListener(KeyListener listener) {
    // Before the constructor has run (the super constructor may call this) the field is not there.
    if (field == null) super.addKeyListener(listener);
    else field.addKeyListener(listener);
  }

  @Override
  public synchronized void addFocusListener(FocusListener listener) {
    // As in addKeyListener, a listener added before the field exists goes on the panel.
    if (field == null) super.addFocusListener(listener);
    else field.addFocusListener(listener);
  }

  @Override
  public void setToolTipText(String text) {
    super.setToolTipText(text);
    // field is null until the constructor has assigned it.
    if (field != null) field.setToolTipText(text);
  }

  @Override
  public void requestFocus() {
    // Focus is passed on to the text field.
    field.requestFocus();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The combo follows the panel's enabled state.
    combo.setEnabled(enabled);
  }

  /** Sets the status bar that shows the messages about this field. */
  public void setMessageDisplay(StatusBar display) {
    messageDisplay = display;
  }
}
