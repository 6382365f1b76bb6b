/*
 * Exercises the print preview panel and the printing classes directly. Two one-page test jobs with
 * different orientation and paper are shown in a PrintPreviewPanel, and switching the selected job
 * must switch the orientation and paper boxes. Printing must write one page image into the printer
 * folder. PrintSupport's main is run until its preview's OK ends it. A table printer task built
 * from two groups of rows is run in place to check that its pages hold every row and nothing below
 * the page.
 */
package com.lf.commons.e.printpreview;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.combo.ComboItem;
import com.lf.commons.dialogs.CustomDialog;
import com.lf.commons.docking.GuiSupport;
import com.lf.commons.layout.PrintSettings;
import com.lf.commons.layout.PrintSupport;
import com.lf.commons.layout.PrintingJob;
import com.lf.commons.layout.ReportPage;
import com.lf.commons.scheduler.TablePrinterTask2;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.support.PropertyTable;

import java.awt.Color;
import java.awt.Font;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;

import standins.print.FolderPrintService;

/**
 * Print preview of a test page, paper and orientation per job, printing to the stand-in printer (needs a display);
 * PrintSupport's main and the table printer's page breaks.
 */
@Timeout(60)
class PrintPreviewTest {

	private static PrintingJob testJob(byte orientation, int paper, String name) {
		// The constructor takes orientation, scale, name, paper and 72; newPage returns the page
		// the drawing goes onto.
		PrintingJob job = new PrintingJob(orientation, 1.0f, name, paper, 72);
		ReportPage page = job.newPage();
		// A border over the whole page in centimetres, then the header and one text line.
		page.drawRectangle(0.0, 0.0, page.getWidthCm(), page.getHeightCm(), (byte) 1, Color.BLACK, null);
		page.drawHeader("Test page", "printed by the test", "tester", null, "(c) test", "test build");
		page.drawText(6.0, 1.0, "Hello printer", new Font("Dialog", Font.PLAIN, 18), (byte) 0, (byte) 1, Color.BLACK, null);
		job.numberPages(true);
		return job;
	}

	private static Object value(Object item) {
		return ((ComboItem) item).getValue();
	}

	@Test
	void previewShowsPagesChangesPaperAndPrintsToTheStandInPrinter(@TempDir Path dir) throws Exception {
		// Set before the lookup so the folder print service writes its pages into the temporary
		// folder.
		System.setProperty("standins.print.dir", dir.toString());
		PrintService printer = Arrays.stream(PrintServiceLookup.lookupPrintServices(null, null))
				.filter(s -> s.getName().equals(FolderPrintService.NAME)).findFirst().orElse(null);
		assertNotNull(printer, "stand-in printer not registered");

		PrintingJob a4 = testJob((byte) 1, 6, "A4 portrait");
		PrintingJob letter = testJob((byte) 2, 17, "Letter landscape");
		// Orientation 2 gives a page wider than tall and orientation 1 a page taller than wide.
		assertTrue(letter.getPageWidth() > letter.getPageHeight());
		assertTrue(a4.getPageWidth() < a4.getPageHeight());

		// One-element arrays let the lambdas run on the event thread hand the panel and frame back
		// to this thread.
		PrintPreviewPanel[] panel = new PrintPreviewPanel[1];
		JFrame[] frame = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new PrintPreviewPanel(new Vector(Arrays.asList(a4, letter)), null);
			panel[0].setPrintService(printer);
			frame[0] = new JFrame("preview");
			frame[0].add(panel[0]);
			frame[0].setSize(900, 700);
			frame[0].setVisible(true);
		});
		try {
			SwingUtilities.invokeAndWait(() -> {
				assertNotNull(panel[0].getViewer());
				// The first job is shown at start, so the boxes hold its orientation 1 and paper
				// 6, and the scale field holds 100.
				assertEquals((byte) 1, value(panel[0].orientationBox.getSelectedItem()));
				assertEquals(6, value(panel[0].paperBox.getSelectedItem()));
				assertEquals("100", panel[0].textFieldScale_I18N.getText());
			});
			SwingUtilities.invokeAndWait(() -> {
				// jobList is private and is read by reflection; selecting the second job must load
				// its settings into the boxes.
				getJobList(panel[0]).setSelectedIndex(1);
			});
			SwingUtilities.invokeAndWait(() -> {
				assertEquals((byte) 2, value(panel[0].orientationBox.getSelectedItem()));
				assertEquals(17, value(panel[0].paperBox.getSelectedItem()));
				panel[0].getViewer().getButtonPrint().doClick();
			});
			long end = System.currentTimeMillis() + 20000;
			while (dir.toFile().list().length == 0 && System.currentTimeMillis() < end) Thread.sleep(200);
			String[] files = dir.toFile().list();
			assertEquals(1, files.length, Arrays.toString(files));
			assertTrue(files[0].endsWith("-1.png"), files[0]);
		} finally {
			SwingUtilities.invokeAndWait(() -> frame[0].dispose());
			System.clearProperty("standins.print.dir");
		}
	}

	@Test
	void theMainsPreviewPrintEndsWithThePageOnThePrinter(@TempDir Path dir) throws Exception {
		System.setProperty("standins.print.dir", dir.toString());
		try {
			List<java.awt.Window> before = Arrays.asList(java.awt.Window.getWindows());
			// PrintSupport.main runs on its own thread because it does not return while its
			// preview is open; the test presses OK and then joins it.
			Thread main = new Thread(() -> PrintSupport.main(new String[0]), "PrintSupport.main");
			main.start();
			GuiSupport.waitFor("the preview", () -> Arrays.stream(java.awt.Window.getWindows())
					.anyMatch(w -> w instanceof CustomDialog && w.isShowing() && !before.contains(w)), 20000);
			CustomDialog preview = (CustomDialog) Arrays.stream(java.awt.Window.getWindows())
					.filter(w -> w instanceof CustomDialog && w.isShowing() && !before.contains(w)).findFirst().get();
			SwingUtilities.invokeLater(() -> preview.getOkButton().doClick());
			main.join(20000);
			assertFalse(main.isAlive(), "the main still waits in its preview");
			GuiSupport.waitFor("the printed page", () -> dir.toFile().list().length == 1, 20000);
			assertTrue(dir.toFile().list()[0].endsWith("-1.png"), dir.toFile().list()[0]);
		} finally {
			System.clearProperty("standins.print.dir");
		}
	}

	private static String[][] rows(String name, int count) {
		String[][] rows = new String[count][];
		for (int i = 0; i < count; i++) rows[i] = new String[] { name + " " + (i + 1), "value " + (i + 1) };
		return rows;
	}

	@Test
	void groupedTablesBreakThePagePerRow() {
		PropertyTable tables = new PropertyTable();
		tables.put("Short", rows("short", 3));
		tables.put("Long", rows("long", 90));
		// Built with orientation 1, scale 1.0 and paper 6, like the first job of the preview test.
		Task2 task = TablePrinterTask2.createTask(tables, (byte) 1, 1.0f, "Test", 6, "Rows", null, "tester", null, null, null,
				true, null, null, null, null, false);
		// The runnable runs on this thread, so the job is complete when the next line reads it.
		task.getRunnable().run();
		PrintingJob job = (PrintingJob) ((PrintSettings) task.getRunnable()).getElements().get(0);
		assertTrue(job.getPageCount() >= 2, "pages: " + job.getPageCount());
		List<String> texts = new ArrayList<String>();
		for (Object page : job.getPages()) {
			for (Object o : ((JRPrintPage) page).getElements()) {
				JRPrintElement e = (JRPrintElement) o;
				// No element may end below the page height, so the 90-row group must break onto
				// further pages row by row.
				assertTrue(e.getY() + e.getHeight() <= job.getPageHeight(), "below the page: " + e.getY());
				if (e instanceof JRPrintText) texts.add(((JRPrintText) e).getText());
			}
		}
		// Every row text of both groups must appear on some page, so no row is lost at a break.
		for (int i = 1; i <= 90; i++) assertTrue(texts.contains("long " + i), "long " + i);
		for (int i = 1; i <= 3; i++) assertTrue(texts.contains("short " + i), "short " + i);
	}

	private static javax.swing.JList getJobList(PrintPreviewPanel p) {
		try {
			java.lang.reflect.Field f = PrintPreviewPanel.class.getDeclaredField("jobList");
			f.setAccessible(true);
			// Reflection failures become IllegalStateException, so callers need not declare them.
			return (javax.swing.JList) f.get(p);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
