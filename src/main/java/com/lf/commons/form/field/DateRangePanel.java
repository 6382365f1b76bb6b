/*
 * Shows a label, Start and End captions, two date fields sharing one format, and a pattern hint in
 * a two-row table. The working constructor gives both fields the same pattern and option. It
 * registers one document listener on both, so any edit refreshes the owning DateRangeUnit's
 * buttons. isRangeValid accepts two blank fields or two valid dates in order, and otherwise marks
 * the end field. DateRangeUnit reads the dates, emptiness and validity through the helpers.
 */
package com.lf.commons.form.field;

import com.lf.commons.core.CommonsContext;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.beans.Beans;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel containing date from and date to field.
 */
public class DateRangePanel
    extends JPanel
{
private JLabel label;
private JLabel labelStart_I18N;
private com.lf.commons.swing.date.DateField startField;
private JLabel hintLabel;
private JLabel labelEnd_I18N;
private com.lf.commons.swing.date.DateField endField;

  // Instance fields
  protected DateRangeUnit owner = null;

// Class constructors
public DateRangePanel()
throws InstantiationException
{
  // The layout is built first so a design-time preview has content; outside design time the
  // instance is still refused.
  buildLayout();
  // Do not use this constructor programatically
  if (!Beans.isDesignTime())
    throw new InstantiationException("Do not use this constructor!");
}

public DateRangePanel(String format, String option)
{
  buildLayout();

  startField.setFormatPattern(format);
  endField.setFormatPattern(format);
  startField.setOption(option);
  endField.setOption(option);

  hintLabel.setText(format);

  CommonsContext.logObject(this, DateRangePanel.class);

  // Register listener needed for updating the buttons
  DateRangeDocumentListener listener = new DateRangeDocumentListener(this);
  // One listener instance serves both documents, so an edit in either field triggers the same
  // button refresh.
  startField.getTextField().getDocument().addDocumentListener(listener);
  endField.getTextField().getDocument().addDocumentListener(listener);

  // Initially, there is no text
  label.setText("");
}

public void setLabelText(String labelText)
{
  label.setText(labelText);

  // If header text is given, there is a margin
  int gap = (labelText != null) ? 5 : 0;

  // Set column widths
  TableLayout layout = (TableLayout)getLayout();
  // Nine columns: label, gap, Start/End captions, 5, date fields, 5, hint, 5, fill. buildLayout
  // starts column 3 at 10, and this call sets it to 5.
  layout.setColumn(new double[] { TableLayout.PREFERRED,
                                  gap,
                                  TableLayout.PREFERRED,
                                  5,
                                  TableLayout.PREFERRED,
                                  5,
                                  TableLayout.PREFERRED,
                                  5,
                                  TableLayout.FILL });

  // Relayout
  layout.layoutContainer(this);
  repaint();
}

public void setHintEnabled(boolean enabled)
{
  // The refreshed hint text comes from the start field's pattern only.
  hintLabel.setEnabled(enabled);

  // Update date format hint
  if (enabled)
    hintLabel.setText(startField.getFormat().getPattern());
}

public JTextField getStartTextField()
{
  return startField.getTextField();
}

public JTextField getEndTextField()
{
  return endField.getTextField();
}

public com.lf.commons.swing.date.DateField getStartDateField()
{
  return startField;
}

public com.lf.commons.swing.date.DateField getEndDateField()
{
  return endField;
}

public Date getStartDate()
{
  return startField.getDate();
}

public Date getEndDate()
{
  return endField.getDate();
}

protected boolean isRangeValid()
{
  // Reset first, so a highlight left by an earlier out-of-order check disappears once the range is
  // corrected.
  endField.setErrorHighlight(false);
  // Both fields blank after trimming count as valid. Any exception in the checks, for example from
  // getDate, ends in false through the catch.
  try
  {
    // Both start and end fields are empty, it is OK
    if ((startField.getText().trim().length() == 0)
        && (endField.getText().trim().length() == 0))
    {
      return true;
    }

    // Range is wrong, if some field is wrong
    if (!startField.isValidDate() || !endField.isValidDate())
      return false;

    // Only a start strictly after the end fails, so equal dates pass. A start one day after the
    // end highlights the end field.
    if (startField.getDate().getTime() > endField.getDate().getTime())
    {
      // The second date is wrong
      endField.setErrorHighlight(true);
      // Validation runs again on the end field after the highlight has been switched on.
      endField.isValidDate();

      return false;
    }
  }
  catch (Exception e)
  {
    // At least one value is wrong
    return false;
  }

  return true;
}

protected void clearText()
{
  startField.getTextField().setText("");
  endField.getTextField().setText("");
}

protected boolean isTextEmpty()
{
  // Both fields must be exactly empty. Unlike isRangeValid, nothing is trimmed, so spaces count as
  // text.
  return (startField.getTextField().getText().length() == 0)
         && (endField.getTextField().getText().length() == 0);
}

protected void setOwner(DateRangeUnit dateUnit)
{
  owner = dateUnit;
}

@Override
public void requestFocus()
{
  startField.requestFocus();
}

/**
 * The hint keeps its old text until setHintEnabled(true) rereads the start field's pattern.
 */
public void setDateFormat(String dateFormat)
{
  startField.setDateFormat(dateFormat);
  endField.setDateFormat(dateFormat);
}

/**
 * Row 0 holds the label, Start, the start field and the hint across columns 6 and 7. Row 2 holds
 * End and the end field, and row 1 is a 5-pixel spacer.
 */
private void buildLayout()
{
  label = new JLabel();
  labelStart_I18N = new JLabel();
  startField = new com.lf.commons.swing.date.DateField();
  hintLabel = new JLabel();
  labelEnd_I18N = new JLabel();
  endField = new com.lf.commons.swing.date.DateField();

  //======== this ========
  setLayout(new TableLayout(new double[][] {
      {TableLayout.PREFERRED, 0, TableLayout.PREFERRED, 10, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.FILL},   {TableLayout.PREFERRED, 5, TableLayout.PREFERRED}}));

  //---- label ----
  label.setText("Text");
  add(label, new TableLayoutConstraints(0, 0, 0, 0, 3, 2));

  //---- labelStart_I18N ----
  labelStart_I18N.setText("Start");
  add(labelStart_I18N, new TableLayoutConstraints(2, 0, 2, 0, 3, 2));
  add(startField, new TableLayoutConstraints(4, 0, 4, 0, 0, 2));

  //---- hintLabel ----
  hintLabel.setText("yyyy-MM-dd");
  add(hintLabel, new TableLayoutConstraints(6, 0, 7, 0, 2, 2));

  //---- labelEnd_I18N ----
  labelEnd_I18N.setText("End");
  add(labelEnd_I18N, new TableLayoutConstraints(2, 2, 2, 2, 0, 2));
  add(endField, new TableLayoutConstraints(4, 2, 4, 2, 2, 2));
}
}
