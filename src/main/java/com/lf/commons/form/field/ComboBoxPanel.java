/*
 * Shows an optional label beside a combo box of ComboItem entries and tracks a remembered initial
 * item. setSelectedItem records the item it sets, and saveInitialItem copies that record.
 * restoreInitialItem and isInitialSelected compare the combo against it. Every item change
 * notifies the owning ComboBoxUnit's listener to refresh its buttons.
 */
package com.lf.commons.form.field;

import com.lf.commons.combo.ComboItem;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel containing combo box.
 */
public class ComboBoxPanel
    extends JPanel implements ItemListener
{
private JLabel labText;
private JComboBox cboType;
public static final ComboItem EMPTY_ITEM = new ComboItem("", "");

  // Instance fields
  protected ComboItem  initialItem   = null;
  /**
   * Last item passed to setSelectedItem; picks the user makes in the combo do not update it.
   */
  protected ComboItem currentItem   = null;
  protected ComboBoxUnit owner         = null;

// Class constructors
public ComboBoxPanel()
{
  buildLayout();
  // At design time the placeholder text stays and no item listener is added.
  if (Beans.isDesignTime()) return;

  // Initially, there is no text
  labText.setText("");

  // Register for change notifications
  cboType.addItemListener(this);
}

public void setLabelText(String labelText)
{
  labText.setText(labelText);

  // If header text is given, there is a margin
  int gap = (labelText != null) ? 5 : 0;

  // Set column widths
  TableLayout layout = (TableLayout)getLayout();
  // Any non-null label, even an empty string, gets the 5-pixel margin in column 1; only null
  // collapses it to 0.
  layout.setColumn(new double[] { TableLayout.PREFERRED,
                                  gap,
                                  TableLayout.PREFERRED,
                                  TableLayout.FILL });

  // Relayout
  layout.layoutContainer(this);
  repaint();
}

public JComboBox getComboBox()
{
  return cboType;
}

public void addItem(ComboItem item)
{
  cboType.addItem(item);
}

public void setItems(ComboItem[] items)
{
  // Removing and adding items fires item events, and each one reaches itemStateChanged.
  cboType.removeAllItems();
  for (ComboItem item : items)
    cboType.addItem(item);
}

public void setSelectedItem(ComboItem item)
{
  cboType.setSelectedItem(item);
  currentItem = item;

}

public ComboItem getSelectedItem()
{
  return (ComboItem)cboType.getSelectedItem();
}

/**
 * Copies currentItem, so call it after setSelectedItem; if no item was ever set, initialItem
 * becomes null.
 */
public void saveInitialItem()
{
  initialItem = currentItem;
}

protected void restoreInitialItem()
{
  // Set back initial selection
  if (initialItem != null)
    setSelectedItem(initialItem);
}

protected boolean isInitialSelected()
{
  // Compares references, so an equal but distinct ComboItem does not count. With nothing saved and
  // nothing selected, null == null gives true.
  return initialItem == getSelectedItem();
}

protected void setOwner(ComboBoxUnit constraintUnit)
{
  owner = constraintUnit;
}

@Override
public void requestFocus()
{
  cboType.requestFocus();
}

private void buildLayout()
{
  labText    = new JLabel();
  cboType    = new JComboBox<ComboItem>();

  //======== this ========
  setLayout(new TableLayout(new double[][] {
      {TableLayout.PREFERRED, 0, TableLayout.PREFERRED, TableLayout.FILL},   {TableLayout.PREFERRED}}));

  //---- labText ----
  labText.setText("Text");
  add(labText, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
  add(cboType, new TableLayoutConstraints(2, 0, 2, 0, 2, 2));
}

@Override
public void itemStateChanged(ItemEvent event)
{
  try
  {
    // Exceptions are swallowed, so changes made before setOwner or before the owner has a listener
    // pass silently.
    owner.getListener().updateButtons();
  }
  catch (Exception e) { /* Ignore */ }
}
}
