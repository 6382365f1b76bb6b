package com.lf.commons.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.swing.message.MessageType;

import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class StatusBarTest {

  private static StatusBar createBar() throws Exception {
    AtomicReference<StatusBar> ref = new AtomicReference<StatusBar>();
    SwingUtilities.invokeAndWait(() -> ref.set(new StatusBar()));
    return ref.get();
  }

  private static String shownText(StatusBar bar) throws Exception {
    AtomicReference<String> ref = new AtomicReference<String>();
    SwingUtilities.invokeAndWait(() -> ref.set(bar.getMessageArea().getText()));
    return ref.get();
  }

  @Test
  void typedMessageShowsForItsTimeThenClears() throws Exception {
    StatusBar bar = createBar();
    bar.showTypedMessageFor("Saved", MessageType.SUCCESS, 400);
    assertEquals("Saved", bar.getMessage());
    assertEquals("Saved", shownText(bar));
    assertNotNull(bar.getMessageArea().getIcon());
    Thread.sleep(1200);
    assertNull(bar.getMessage());
    String text = shownText(bar);
    assertTrue(text == null || text.isEmpty());
  }

  @Test
  void laterMessageReplacesTimedOneAndSourceComesBack() throws Exception {
    StatusBar bar = createBar();
    bar.setMessageSource(new LabeledIcon("Ready", null, 0));
    bar.showMessage("Working", MessageType.PROGRESS, 300);
    // A message without time cancels the pending clear of the earlier one.
    bar.showStatus("Still working");
    Thread.sleep(800);
    assertEquals("Still working", shownText(bar));
    bar.showMessageFor("Done", 200);
    Thread.sleep(700);
    assertEquals("Ready", shownText(bar));
  }

  @Test
  void memoryMonitorShowsTheHeap() throws Exception {
    StatusBar bar = createBar();
    MemoryMonitorPanel monitor = bar.getMemoryMonitor();
    assertTrue(monitor.setShowPercent(0));
    assertFalse(monitor.setShowPercent(101));
    SwingUtilities.invokeAndWait(monitor::updateDisplay);
    JProgressBar memory = monitor.getMemoryBar();
    long used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    int percent = (int) ((double) used / Runtime.getRuntime().maxMemory() * 100);
    assertTrue(Math.abs(memory.getValue() - percent) <= 5, memory.getValue() + " vs " + percent);
    assertFalse(memory.getString().isEmpty());
    assertTrue(monitor.getGcButton().isEnabled());
  }

  @Test
  void gcButtonComesBackAfterTheCancelButton() throws Exception {
    StatusBar bar = createBar();
    MemoryMonitorPanel monitor = bar.getMemoryMonitor();
    monitor.setShowPercent(0);
    SwingUtilities.invokeAndWait(() -> {
      monitor.updateDisplay();
      monitor.showCancelButton(e -> { });
      monitor.restoreButton();
    });
    assertEquals("Free unused memory.", monitor.getGcButton().getToolTipText());
  }

  @Test
  void imagesTurnTheWayTheirMethodsSay() {
    // a 2x1 image whose left pixel is red: turned left it ends at the bottom, turned right at the top
    BufferedImage img = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
    img.setRGB(0, 0, 0xFFFF0000);
    assertEquals(0xFFFF0000, GuiUtils.rotateImageCounterClockwise(img).getRGB(0, 1));
    assertEquals(0xFFFF0000, GuiUtils.rotateImageClockwise(img).getRGB(0, 0));
  }

  @Test
  void autoResizeMeasuresTheColumnsAndRowsTheTableShows() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JTable table = new JTable(new DefaultTableModel(new Object[][] { { "a", "a much longer cell text" }, { "b", "c" } },
          new Object[] { "Id", "Text" }));
      table.setRowSorter(new TableRowSorter<TableModel>(table.getModel()));
      ((TableRowSorter<?>) table.getRowSorter()).setRowFilter(RowFilter.regexFilter("b", 0));
      table.moveColumn(1, 0);
      GuiUtils.autoResizeColumns(table, 0);
      // the first shown column is "Text", and of its cells only "c" is shown
      int header = table.getTableHeader().getDefaultRenderer()
          .getTableCellRendererComponent(table, "Text", false, false, 0, 0).getPreferredSize().width;
      int cell = table.getDefaultRenderer(Object.class)
          .getTableCellRendererComponent(table, "c", false, false, 0, 0).getPreferredSize().width;
      assertEquals(Math.max(header, cell), table.getColumnModel().getColumn(0).getPreferredWidth());
    });
  }
}
