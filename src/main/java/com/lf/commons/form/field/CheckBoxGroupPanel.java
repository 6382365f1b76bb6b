/*
 * Holds a growing column of check boxes, each tied to a flag name, a value object and a default
 * state. addCheckBox appends one table row per call, with an optional header label in the left
 * column and the box in the third column. It records the box, its default and its value in three
 * maps. restoreDefaults and isDefault compare every box against its recorded default. Each toggle
 * notifies the owning CheckBoxUnit's listener so it can refresh its buttons, and all values must
 * share the runtime class of the first one added.
 */
package com.lf.commons.form.field;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel containing number of check boxes.
 */
public class CheckBoxGroupPanel
    extends JPanel implements ChangeListener
{
  // Instance fields
  protected Hashtable boxesByName  = null;
  /**
   * Default selection per box, keyed by the JCheckBox object itself rather than by flag name.
   */
  protected Hashtable initialStates = null;
  /**
   * Value object per flag name; CheckBoxUnit collects these for the selected boxes.
   */
  protected Hashtable valuesByName = null;
  /**
   * Width of the spacer column. It becomes 5 the first time header text is given, and later calls
   * without header text do not reset it to 0.
   */
  protected int       gap          = 0;
  protected CheckBoxUnit  owner        = null;
  /**
   * First box added, which receives focus in requestFocus; it stays null until addCheckBox runs.
   */
  protected JCheckBox   firstBox     = null;
  /**
   * Exact runtime class of the first value added. It is used to check later values and to type the
   * array that CheckBoxUnit builds.
   */
  protected Class     valueClass   = null;

// Class constructors
public CheckBoxGroupPanel()
{
  buildLayout();
  // At design time the placeholder label and check box stay, so a GUI builder shows a preview. At
  // run time the maps are created and removeAll drops both placeholders, leaving an empty table
  // that addCheckBox fills.
  if (Beans.isDesignTime()) return;
  boxesByName   = new Hashtable(0);
  initialStates = new Hashtable(0);
  valuesByName  = new Hashtable(0);

  // Remove all components and add them later
  removeAll();
}

/**
 * Clears the three maps when the panel is collected; the null checks cover a design-time instance,
 * where the maps were never created.
 */
@Override
protected void finalize()
throws Throwable
{
  super.finalize();

  if (boxesByName != null)
    boxesByName.clear();
  if (initialStates != null)
    initialStates.clear();
  if (valuesByName != null)
    valuesByName.clear();
}

protected JCheckBox getCheckBox(String key)
{
  return (JCheckBox)boxesByName.get(key);
}

protected Hashtable getCheckBoxes()
{
  return boxesByName;
}

protected Object getValue(String key)
{
  return valuesByName.get(key);
}

protected Class getValueClass()
{
  return valueClass;
}

/**
 * Appends one row. flagName must not already be present, and flagValue must be non-null and of
 * exactly the class of the first value.
 */
public void addCheckBox(String flagName, Object flagValue, String headerText,
                        boolean defaultState, String boxText)
{
  // Duplicate names are rejected before any layout or map is changed.
  if (boxesByName.containsKey(flagName))
    throw new IllegalArgumentException("Given key " + flagName + " does already exist");

  // Flag value must be of the same type like other flags of this group
  if ((valueClass != null) && !valueClass.equals(flagValue.getClass()))
  {
    // The class check uses equality, not assignability, so after an Integer value a Long is
    // refused, and so is any subclass.
    String expectedType = valueClass.getName();
    throw new IllegalArgumentException("Invalid object type " + flagValue.getClass().getName()
                                       + ", should be " + expectedType);
  }

  // Register newly added component
  TableLayout layout = (TableLayout)getLayout();

  // If header text is given, there is a margin
  if (headerText != null)
    gap = 5;

  // Set column widths
  layout.setColumn(new double[] { TableLayout.PREFERRED,
                                  gap,
                                  TableLayout.PREFERRED,
                                  TableLayout.FILL });

  // Calculate row count and set row heights
  int rowCount = boxesByName.size();
  // rowCount is the number of boxes before this one, so it is also the new row index. With two
  // boxes already added, rows gets three PREFERRED entries and the new box lands in row 2.
  double[] rows = new double[rowCount + 1];
  for (int row = 0; row <= rowCount; row++)
    rows[row] = TableLayout.PREFERRED;

  layout.setRow(rows);

  //
  // Add components
  //

  // Header text, if specified
  if (headerText != null)
    add(new JLabel(headerText),
        new TableLayoutConstraints(0, rowCount, 0, rowCount, 2, 2));

  // Check box
  JCheckBox box = new JCheckBox();

  // Set inner label
  if (boxText != null)
    box.setText(boxText);

  // Other properties
  box.setSelected(defaultState);
  box.setName(flagName);

  // Register for change notifications
  box.addChangeListener(this);

  // Save in appropriate "maps"
  boxesByName.put(flagName, box);
  // Stored as a Boolean so restoreDefaults and isDefault can compare it with isSelected later.
  initialStates.put(box, Boolean.valueOf(defaultState));

  // Save first box
  if (firstBox == null)
    firstBox = box;

  // Register value
  valuesByName.put(flagName, flagValue);
  // First added value defines the value class
  if (valueClass == null)
    valueClass = flagValue.getClass();

  // Column 2 sits after the spacer column, and the header label, if any, went into column 0 of the
  // same row.
  add(box, new TableLayoutConstraints(2, rowCount, 2, rowCount, 2, 2));

  // And recompute placement
  layout.layoutContainer(this);
  repaint();
}

protected void restoreDefaults()
{
  // Hashtable enumeration order is unspecified. Each setSelected that changes a box fires
  // stateChanged.
  Enumeration boxes = initialStates.keys();
  while (boxes.hasMoreElements())
  {
    JCheckBox box = (JCheckBox)boxes.nextElement();
    box.setSelected(((Boolean)initialStates.get(box)).booleanValue());
  }
}

/**
 * Any exception is swallowed, including a null owner before setOwner or an owner without a
 * listener, so a toggle never fails here.
 */
@Override
public void stateChanged(ChangeEvent event)
{
  try
  {
    owner.getListener().updateButtons();
  }
  catch (Exception e) { /* Ignore */ }
}

/**
 * Returns false at the first box whose selection differs from its default; a panel with no boxes
 * counts as default.
 */
protected boolean isDefault()
{
  Enumeration boxes = initialStates.keys();
  while (boxes.hasMoreElements())
  {
    JCheckBox box = (JCheckBox)boxes.nextElement();
    if (((Boolean)initialStates.get(box)).booleanValue() != box.isSelected())
      return false;
  }

  return true;
}

protected void setOwner(CheckBoxUnit constraintOptionsUnit)
{
  owner = constraintOptionsUnit;
}

@Override
public void requestFocus()
{
  // Does nothing until the first box has been added.
  if (firstBox != null)
    firstBox.requestFocus();
}

/**
 * Placeholder content for GUI builders, which the constructor removes at run time. Column 1 starts
 * at width 0 until addCheckBox sets the gap.
 */
private void buildLayout()
{
  JLabel      labText;
  JCheckBox   chkNegate;

  labText    = new JLabel();
  chkNegate  = new JCheckBox();

  //======== this ========
  setLayout(new TableLayout(new double[][] {
      {TableLayout.PREFERRED, 0, TableLayout.PREFERRED, TableLayout.FILL},   {TableLayout.PREFERRED}}));

  //---- labText ----
  labText.setText("Text");
  add(labText, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

  //---- chkNegate ----
  chkNegate.setText("Flag");
  add(chkNegate, new TableLayoutConstraints(2, 0, 2, 0, 2, 2));
}
}
