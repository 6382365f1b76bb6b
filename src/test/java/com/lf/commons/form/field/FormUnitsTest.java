/*
 * Checks four form units on the Swing event thread: a date, a date range, a combo box and a group
 * of check boxes. The first test edits units, stores them into one configuration under the prefix
 * "search", then restores fresh units from it and compares them. The second test checks that an
 * unparsable date and a reversed range make a unit unselectable. Each unit is registered in an
 * options dialog before it is edited, with ids paired to units by position.
 */
package com.lf.commons.form.field;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.combo.ComboItem;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.options.ui.OptionsDialog;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class FormUnitsTest {

  private static ComboItem[] items() {
    return new ComboItem[] { new ComboItem("A", "Active"), new ComboItem("I", "Inactive"), new ComboItem("D", "Deleted") };
  }

  /** Registers the units in an options dialog, as the program does, under the given ids. */
  private static void register(String[] ids, com.lf.commons.options.ui.CollapsiblePanel... units) {
    // The dialog is a local and is not kept after this call; only the effect of registration on
    // the units matters.
    OptionsDialog dialog = new OptionsDialog("Search");
    // Ids and units pair by index, so ids must be at least as long as units; the date test passes
    // two units and so uses only Created and Changed.
    for (int i = 0; i < units.length; i++) dialog.registerUnit(ids[i], units[i]);
  }

  /**
   * The order matches the units passed to register: date, range, combo, flags.
   */
  private static final String[] IDS = { "Created", "Changed", "State", "Flags" };

  @Test
  void unitsStoreAndRestoreTheirState() throws Exception {
    // Every component call runs on the event thread, and invokeAndWait rethrows a failed assertion
    // wrapped in InvocationTargetException, so the test still fails.
    SwingUtilities.invokeAndWait(() -> {
      PropertyConfiguration config = new PropertyConfiguration();

      DateUnit date = new DateUnit("Created", "yyyy-MM-dd", null);
      DateRangeUnit range = new DateRangeUnit("Changed", "yyyy-MM-dd", null);
      ComboBoxUnit combo = new ComboBoxUnit("State");
      CheckBoxUnit flags = new CheckBoxUnit("Flags");
      // Items and flags are set up before the units join the dialog, which records their start state.
      combo.getPanel().setItems(items());
      // Flags with the values 1 and 2, both unchecked at the start.
      flags.getPanel().addCheckBox("read", Integer.valueOf(1), null, false, "Read");
      flags.getPanel().addCheckBox("write", Integer.valueOf(2), null, false, "Write");
      register(IDS, date, range, combo, flags);
      date.getPanel().getTextField().setText("2024-01-31");
      range.getPanel().getStartTextField().setText("2024-01-01");
      range.getPanel().getEndTextField().setText("2024-02-01");
      combo.getPanel().setSelectedItem((ComboItem) combo.getPanel().getComboBox().getItemAt(2));
      ((JCheckBox) flags.getPanel().getCheckBoxes().get("write")).setSelected(true);

      // All four units write under the same prefix into one configuration, and the restored units
      // read that same prefix.
      date.storeUnit("search", config);
      range.storeUnit("search", config);
      combo.storeUnit("search", config);
      flags.storeUnit("search", config);

      DateUnit date2 = new DateUnit("Created", "yyyy-MM-dd", null);
      DateRangeUnit range2 = new DateRangeUnit("Changed", "yyyy-MM-dd", null);
      ComboBoxUnit combo2 = new ComboBoxUnit("State");
      CheckBoxUnit flags2 = new CheckBoxUnit("Flags");
      combo2.getPanel().setItems(items());
      // Here the read box starts checked, so the later assertFalse shows that the stored unchecked
      // state wins over the box's own default.
      flags2.getPanel().addCheckBox("read", Integer.valueOf(1), null, true, "Read");
      flags2.getPanel().addCheckBox("write", Integer.valueOf(2), null, false, "Write");
      register(IDS, date2, range2, combo2, flags2);
      date2.configureUnit("search", config);
      range2.configureUnit("search", config);
      combo2.configureUnit("search", config);
      flags2.configureUnit("search", config);

      assertEquals("2024-01-31", date2.getPanel().getTextField().getText());
      assertTrue(date2.isSelectable());
      assertEquals("2024-01-01", range2.getPanel().getStartTextField().getText());
      assertEquals("2024-02-01", range2.getPanel().getEndTextField().getText());
      assertTrue(range2.isSelectable());
      assertEquals("D", combo2.getPanel().getSelectedItem().getValue());
      assertFalse(((JCheckBox) flags2.getPanel().getCheckBoxes().get("read")).isSelected());
      assertTrue(((JCheckBox) flags2.getPanel().getCheckBoxes().get("write")).isSelected());
      // The descriptor holds the values of the checked boxes only: write is 2 and read is
      // unchecked, so the array is {2}.
      assertArrayEquals(new Integer[] { Integer.valueOf(2) }, (Object[]) flags2.getDescriptor().getValue());
    });
  }

  @Test
  void dateChecksRejectBadInputAndReversedRange() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      DateUnit date = new DateUnit("Created", "yyyy-MM-dd", null);
      DateRangeUnit range = new DateRangeUnit("Changed", "yyyy-MM-dd", null);
      register(IDS, date, range);
      // the empty field is wide enough for a date, not a few pixels of border
      javax.swing.JTextField field = date.getPanel().getTextField();
      assertTrue(field.getPreferredSize().width > field.getFontMetrics(field.getFont()).stringWidth("2024-01-31"));
      // With no text typed yet, the date unit yields no descriptor.
      assertNull(date.getDescriptor());
      // Month 13 and day 45 do not make a date, and the unit must report that as not selectable
      // rather than throw.
      date.getPanel().getTextField().setText("2024-13-45");
      assertFalse(date.isSelectable());
      // A range with both ends empty counts as selectable.
      assertTrue(range.isSelectable());
      range.getPanel().getStartTextField().setText("2024-03-01");
      range.getPanel().getEndTextField().setText("2024-02-01");
      assertFalse(range.isSelectable());
      // An end equal to the start is accepted, so a range of one day passes while start after end
      // does not.
      range.getPanel().getEndTextField().setText("2024-03-01");
      assertTrue(range.isSelectable());
    });
  }
}
