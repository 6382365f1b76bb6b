/*
 * Exercises the ComboBoxes helpers that fill Swing combo boxes with ComboItem entries and select a
 * starting value, and the binding that keeps a second combo in step with a first. The fill test
 * calls the helpers off the event thread and waits for the event queue before reading the boxes;
 * the binding test does its work on the event thread.
 */
package com.lf.commons.combo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.Charset;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.VFS;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class ComboBoxesTest {

  /**
   * Every entry is a ComboItem, so the selection is unwrapped to its value.
   */
  private static Object selectedValue(JComboBox combo) {
    return ((ComboItem) combo.getSelectedItem()).getValue();
  }

  @Test
  void fillsTheCombos() throws Exception {
    JComboBox charsets = new JComboBox();
    JComboBox schemes = new JComboBox();
    JComboBox papers = new JComboBox();
    JComboBox printers = new JComboBox();
    JComboBox orientations = new JComboBox();
    JComboBox yesNo = new JComboBox();
    JComboBox currencies = new JComboBox();
    JComboBox states = new JComboBox();
    JComboBox languages = new JComboBox();
    // Called off the event thread, the fill methods queue themselves onto it.
    ComboBoxes.fillCharsets(charsets, "UTF-8", true);
    ComboBoxes.fillSchemes(schemes, VFS.getManager(), new String[] { "nosuch", "zip", "file" });
    ComboBoxes.fillPaperSizes(papers, Integer.valueOf(6), false);
    ComboBoxes.fillPrinters(printers, null, true);
    ComboBoxes.fillOrientations(orientations, Byte.valueOf((byte) 2), false);
    ComboBoxes.fillYesNo(yesNo, "N", false);
    ComboBoxes.fillCurrencies(currencies, "CAD", true);
    ComboBoxes.fillRowStates(states, "D", 5);
    ComboBoxes.fillLanguages(languages, null, true);
    // An empty task queued after the fills returns only once they have run, since the event queue
    // runs tasks in order.
    SwingUtilities.invokeAndWait(() -> { });

    // The blank first entry takes one place, which is why the count is one more than the number of
    // available charsets.
    assertEquals("", ((ComboItem) charsets.getItemAt(0)).getValue());
    assertEquals(Charset.forName("UTF-8"), selectedValue(charsets));
    assertEquals(Charset.availableCharsets().size() + 1, charsets.getItemCount());
    assertEquals("zip", selectedValue(schemes));
    assertTrue(ComboBoxes.findByKey(schemes, "file") != null);
    // Value 6 selects DIN A4 out of exactly two entries.
    assertEquals("DIN A4", papers.getSelectedItem().toString());
    assertEquals(2, papers.getItemCount());
    assertEquals("", ((ComboItem) printers.getItemAt(0)).getValue());
    assertEquals(Byte.valueOf((byte) 2), selectedValue(orientations));
    assertEquals("N", selectedValue(yesNo));
    assertEquals("CAD", selectedValue(currencies));
    assertTrue(currencies.getSelectedItem().toString().startsWith("CAD - "));
    // Mask 5: active and deleted, not inactive.
    assertEquals(2, states.getItemCount());
    assertEquals("A", ((ComboItem) states.getItemAt(0)).getValue());
    assertEquals("D", selectedValue(states));
    assertTrue(languages.getItemCount() > 100, "languages: " + languages.getItemCount());
    assertTrue(((ComboItem) languages.getItemAt(1)).toString().contains(" - "));
  }

  @Test
  void boundSlaveFollowsMasterAndItemsMatch() throws Exception {
    JComboBox master = new JComboBox();
    JComboBox slave = new JComboBox();
    // Filling, binding and selecting all run on the event thread, where the combos may be changed.
    SwingUtilities.invokeAndWait(() -> {
      ComboBoxes.fillResolutions(master, Integer.valueOf(300), false);
      ComboBoxes.bindComboBoxes(master, slave);
      // The slave copies the master's five resolutions and its selection of 300.
      assertEquals(5, slave.getItemCount());
      assertEquals(Integer.valueOf(300), selectedValue(slave));
      slave.setSelectedIndex(0);
      // Selecting the slave's first entry selects 72 in the master, so the link works both ways.
      assertEquals(Integer.valueOf(72), selectedValue(master));
      master.addItem(new ComboItem(Integer.valueOf(2400), "2400"));
      // Items added to the master later show up in the slave as well.
      assertEquals(6, slave.getItemCount());
    });
    Vector<ComboItem> same = new Vector<ComboItem>();
    for (int i = 0; i < master.getItemCount(); i++) {
      ComboItem item = (ComboItem) master.getItemAt(i);
      // The copies carry the same value and text as the master's items but are new objects.
      same.add(new ComboItem(item.getValue(), item.toString()));
    }
    assertTrue(ComboBoxes.itemsMatch(slave, same));
    // Same text 72 but value 73: itemsMatch tells the lists apart, so it compares values and not
    // only the text.
    same.set(0, new ComboItem(Integer.valueOf(73), "72"));
    assertFalse(ComboBoxes.itemsMatch(slave, same));
  }
}
