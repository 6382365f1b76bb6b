/*
 * Wraps a DatePanel in a collapsible unit. Resetting clears the field, and the unit counts as
 * unchanged while the field is exactly empty. It is selectable only while the date field
 * validates; otherwise the parsed date becomes a Constraint. The text is saved and restored under
 * the title followed by .textField, and setting a listener binds the field to its apply button.
 */
package com.lf.commons.form.field;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.license2.Constraint;
import com.lf.commons.options.ui.CollapsiblePanel;
import com.lf.commons.options.ui.OptionsPanel;
import com.lf.commons.swing.TableColumnSpec;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;

import java.awt.Container;
import java.beans.Beans;
import java.util.Date;

/**
 * Panel allowing user to enter a date.
 */
public class DateUnit
    extends CollapsiblePanel
{

// Class constructors
public DateUnit()
throws InstantiationException
{
  // Do not use this constructor programatically
  if (!Beans.isDesignTime())
    throw new InstantiationException("Do not use this constructor!");  
}
  
public DateUnit(String titleText, String dateFormat, String dateOption)
{
  super.setTitleText(titleText);
  DatePanel datePanel = new DatePanel(dateFormat, dateOption);
  // Linking the panel back to this unit lets its document listener reach this unit's listener.
  datePanel.setOwner(this);  
  super.setContent(datePanel);
}

public DatePanel getPanel()
{
  return (DatePanel)content;
}  

@Override
public void expand()
{
  ((DatePanel)content).requestFocus();
  super.expand();
}

@Override
public void initContent()
{
  ((DatePanel)content).clearText();
}

@Override
public boolean isAvailable()
{
  // True only for a field with no characters at all; spaces count as content.
  return ((DatePanel)content).isTextEmpty();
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
  // Defers to the date field's own validity check; emptiness is handled separately by isAvailable.
  return ((DatePanel)content).isDateValid();
}

/**
 * Returns null while the field is exactly empty, and otherwise wraps the date parsed by the field.
 */
@Override
public Constraint getDescriptor()
{
  // No descriptor, if text is empty
  if (isAvailable())
    return null;

  // Get date from date field
  Date date = ((DatePanel)content).getDate();

  // Create and return constraint
  return new Constraint(1,
                        date);
}

/**
 * storeUnit writes to the same key, title plus .textField, so the text round-trips.
 */
@Override
public void configureUnit(String prefix, PropertyConfiguration configuration)
{
  // Restore text in text field
  ComponentBinder.restoreTextField(prefix, configuration, ((DatePanel)content).getTextField(),
                    title + ".textField");
}

@Override
public void storeUnit(String prefix, PropertyConfiguration configuration)
{
  // Store text in text field
  ComponentBinder.saveTextField(prefix, configuration, ((DatePanel)content).getTextField(),
                  title + ".textField");
}

@Override
public void unitRegistered(AbstractProject owner, String prefix)
{
}

@Override
public void unitUnregistered(AbstractProject owner, String prefix)
{
}

@Override
protected void setListener(OptionsPanel listener)
{
  super.setListener(listener);
  // Runs after super.setListener, binding the text field to that listener's apply button.
  GuiUtils.enableEnterToButton(getPanel().getTextField(), listener.getApplyButton());
}
}
