/*
 * Wraps a CheckBoxGroupPanel in a collapsible unit and maps its state onto the unit contract.
 * Resetting restores every box default. The unit counts as unchanged while all boxes match their
 * defaults; otherwise the values of the selected boxes become a Constraint. The titled constructor
 * creates the panel and links it back to the unit, so toggles refresh the listener's buttons. Box
 * states are saved and restored per flag name under the unit's title.
 */
package com.lf.commons.form.field;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.license2.Constraint;
import com.lf.commons.options.ui.CollapsiblePanel;
import com.lf.commons.swing.TableColumnSpec;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.support.CommonUtils;

import java.awt.Container;
import java.beans.Beans;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JCheckBox;

/**
 * Panel allowing user to choose one or more check box flags.
 */
public class CheckBoxUnit
    extends CollapsiblePanel
{

// Class constructors
public CheckBoxUnit()
throws InstantiationException
{
  // Do not use this constructor programatically
  if (!Beans.isDesignTime())
    throw new InstantiationException("Do not use this constructor!");
}

/**
 * Only this constructor yields a usable unit. setOwner is what lets the panel's stateChanged reach
 * this unit's listener.
 */
public CheckBoxUnit(String titleText)
{
  super.setTitleText(titleText);
  CheckBoxGroupPanel checkGroup = new CheckBoxGroupPanel();
  checkGroup.setOwner(this);
  super.setContent(checkGroup);
}

public CheckBoxGroupPanel getPanel()
{
  return (CheckBoxGroupPanel)content;
}

@Override
public void expand()
{
  ((CheckBoxGroupPanel)content).requestFocus();
  super.expand();
}

@Override
public void initContent()
{
  ((CheckBoxGroupPanel)content).restoreDefaults();
}

@Override
public boolean isAvailable()
{
  // True when every box matches its default, in which case getDescriptor yields null.
  return ((CheckBoxGroupPanel)content).isDefault();
}

@Override
public TableColumnSpec getSettings()
{
  return new TableColumnSpec((Container)content,
                             2,
                             1);
}

@Override
public boolean isSelectable()
{
  return true;
}

@Override
public Constraint getDescriptor()
{
  // No descriptor, if default settings are selected
  if (isAvailable())
    return null;

  // Collect value(s) which relate to all selected flags
  CheckBoxGroupPanel checkGroup = (CheckBoxGroupPanel)content;
  Object values = null;
  Hashtable componentsMap = checkGroup.getCheckBoxes();
  if (!componentsMap.isEmpty())
  {
    // The zero-length array is typed by the panel's value class, so the result is, for example, an
    // Integer[] rather than an Object[]. Each appendToArray result replaces it.
    values = Array.newInstance(checkGroup.getValueClass(), 0);

    // Append all values which relate to components selected by user
    Enumeration components = componentsMap.keys();
    // Keys come in Hashtable enumeration order, not in the order boxes were added, so the order of
    // values in the array is unspecified. Example: with boxes a (value 1) and b (value 2), both
    // off by default, checking b makes isAvailable false and yields {2}.
    while (components.hasMoreElements())
    {
      String name = (String)components.nextElement();
      JCheckBox checker = (JCheckBox)componentsMap.get(name);

      // Only selected boxes contribute their value
      if (checker.isSelected())
        values = CommonUtils.appendToArray(values,
                                           checkGroup.getValue(name));
    }
  }

  // Create and return constraint
  return new Constraint(2,
                        values);
}

@Override
public void configureUnit(String prefix, PropertyConfiguration configuration)
{
  // Restore state of all checkboxes
  Hashtable componentsMap = ((CheckBoxGroupPanel)content).getCheckBoxes();
  Enumeration names = componentsMap.keys();
  while (names.hasMoreElements())
  {
    String name = (String)names.nextElement();
    // Each box is keyed by the title, a dot and its flag name; for example, title Status and flag
    // open give Status.open. storeUnit builds the same key, so states round-trip.
    ComponentBinder.restoreCheckBox(prefix, configuration, (JCheckBox)componentsMap.get(name),
                                    title + '.' + name);
  }
}

@Override
public void storeUnit(String prefix, PropertyConfiguration configuration)
{
  // Store state of all checkboxes
  Hashtable componentsMap = ((CheckBoxGroupPanel)content).getCheckBoxes();
  Enumeration names = componentsMap.keys();
  while (names.hasMoreElements())
  {
    String name = (String)names.nextElement();
    ComponentBinder.saveCheckBox(prefix, configuration, (JCheckBox)componentsMap.get(name),
                                 title + '.' + name);
  }
}

@Override
public void unitRegistered(AbstractProject owner, String prefix)
{
}

@Override
public void unitUnregistered(AbstractProject owner, String prefix)
{
}
}
