/*
 * Drives the support data tools through Swing. A chooser filled with one item per section
 * (message, attachment, log file, status, screenshot) is previewed, and every viewer tab group
 * must hold one entry. The Tools support data item saves a zip through the file dialog, then
 * submits the same data to the service at the local server's URL, whose received zip must list the
 * same entries. The Tools screenshot item captures the screen and saves a PNG after navigating by
 * double click. SupportPanel.main must open a frame with the given files. Any system property a
 * test sets is cleared or restored in its finally block.
 */
package com.lf.commons.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.content.FileUnit;
import com.lf.commons.docking.GuiSupport;
import com.lf.commons.docking.Main;
import com.lf.commons.web.WebUtils;
import com.lf.commons.content.ImageUnit;
import com.lf.commons.content.TextResource;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.filesystem.node.FileNode;
import com.lf.commons.info.panels.MemoryTab;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;
import java.util.Date;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import standins.web.UpdateServer;

/** Support data: the chooser collects and previews, Tools > Screenshot... captures and saves, SupportPanel.main shows files. */
class SupportDataTest {

	/**
	 * A new temporary directory for each test; the GUI tests also point user.home at it, so the
	 * file dialog's home button lists its contents.
	 */
	@TempDir
	Path dir;

	/**
	 * Polls every 50 ms for up to 15 s and returns quietly on timeout, which leaves the assertion
	 * that follows to fail. The empty invokeAndWait at the end runs after every event queued
	 * before it, so the Swing state read next is settled.
	 */
	private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> {});
	}

	@Test
	void supportDataChooserCollectsEverySectionAndPreviewsIt() throws Exception {
		File attachment = Files.writeString(dir.resolve("notes.txt"), "attached").toFile();
		File log = Files.writeString(dir.resolve("app.log"), "line 1\nline 2\n").toFile();
		SupportDataChooser chooser = SupportDataChooser.create(null, null, "Support");
		// The sections are filled on the event thread, where Swing components must be changed.
		SwingUtilities.invokeAndWait(() -> {
			chooser.addMessage(SupportDataChooser.createUserMessage("Subject", "Text"));
			chooser.addAttachment(new FileUnit(null, attachment, 1));
			chooser.addLogFile(new TextResource("app.log", log.getPath(), new Date(), "text/plain", log, "UTF-8",
					Locale.US, null, 1));
			chooser.addStatusInfo(MemoryTab.create());
			chooser.addScreenshot(new ImageUnit("shot", null, new Date(),
					new ImageIcon(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB)), null, 1));
		});
		// Each item just added counts as selected: exactly one per section.
		assertEquals(1, chooser.getSelectedMessages().length);
		assertEquals(1, chooser.getSelectedAttachments().length);
		assertEquals(1, chooser.getSelectedLogFiles().length);
		assertEquals(1, chooser.getSelectedStatusInfo().length);
		assertEquals(1, chooser.getSelectedScreenshots().length);

		// The preview fills its tabs after the click returns, so the test first waits for the
		// screenshot tab and only then checks the other counts.
		SwingUtilities.invokeAndWait(() -> chooser.toggleButtonPreview_I18N.doClick());
		SupportPanel viewer = chooser.getViewer();
		waitFor(() -> viewer.getScreenShotsTabs().getTabCount() == 1);
		assertEquals(1, viewer.getMessagesTabs().getTabCount());
		assertEquals(1, viewer.getAttachmentsTabs().getTabCount());
		assertEquals(1, viewer.getLogFilesTabs().getTabCount());
		assertEquals(1, viewer.getStatusInfoTabs().getTabCount());
		assertEquals(1, viewer.getScreenShotsTabs().getTabCount());
		chooser.dispose();
	}

	/** The entry names of the zip file */
	private static List<String> entries(File zip) throws Exception {
		// Names are collected in the zip's entry order, so the equality check on the submitted zip
		// also compares order.
		List<String> names = new ArrayList<String>();
		try (ZipFile z = new ZipFile(zip)) {
			z.stream().forEach(e -> names.add(e.getName()));
		}
		return names;
	}

	@Test
	@Timeout(120)
	void toolsSupportDataSavesToAChosenFileAndSubmitsToTheService() throws Exception {
		File received = dir.resolve("received").toFile();
		// Starts a server on a free port (0) with a release list whose only setting is
		// "releases=0"; its URL becomes the service address that WebUtils reads.
		UpdateServer server = new UpdateServer(Files.writeString(dir.resolve("releases.properties"), "releases=0").toFile(), 0);
		System.setProperty(WebUtils.SERVICE_URL_PROPERTY, server.getUrl());
		// The server writes each submitted zip into this folder, and the submit step polls the
		// folder for exactly one file.
		System.setProperty("standins.web.support.dir", received.getPath());
		String home = System.getProperty("user.home");
		// user.home points at the temporary directory while the program runs and is restored in
		// finally.
		System.setProperty("user.home", dir.toString());
		Main main = GuiSupport.start(dir.resolve("settings.properties").toFile());
		File target = dir.resolve("support.zip").toFile();
		try {
			// Save: the data goes to the file chosen in the file dialog
			GuiSupport.clickTool(main, "ITEM_SUPPORT_DATA");
			SupportDataChooser chooser = GuiSupport.waitForWindow(SupportDataChooser.class);
			// invokeLater leaves the test thread free while the click opens the file dialog, so it
			// can go on to wait for that dialog.
			SwingUtilities.invokeLater(chooser.buttonSave_I18N::doClick);
			FileSystemDialog fsd = GuiSupport.waitForWindow(FileSystemDialog.class);
			GuiSupport.onEdt(() -> {
				fsd.browser.getPathField().setText(target.getAbsolutePath());
				// The approve button is updated from the typed path before it is clicked.
				fsd.updateApproveButton();
				fsd.buttonApprove_I18N.doClick();
			});
			// Waits until the zip has content and the file dialog no longer shows, so the entries
			// are read only after saving ended.
			waitFor(() -> target.length() > 0 && !fsd.isShowing());
			List<String> saved = entries(target);
			assertTrue(saved.contains("statusreport.xml"), saved.toString());
			assertTrue(saved.stream().anyMatch(n -> n.startsWith("status/")), saved.toString());

			// Submit: the service receives the same data
			GuiSupport.clickTool(main, "ITEM_SUPPORT_DATA");
			SupportDataChooser again = GuiSupport.waitForWindow(SupportDataChooser.class);
			SwingUtilities.invokeLater(again.buttonSubmit_I18N::doClick);
			waitFor(() -> received.list() != null && received.list().length == 1);
			// The received zip must hold exactly the saved zip's entries, in the same order.
			assertEquals(saved, entries(received.listFiles()[0]));
		} finally {
			System.setProperty("user.home", home);
			System.clearProperty(WebUtils.SERVICE_URL_PROPERTY);
			System.clearProperty("standins.web.support.dir");
			GuiSupport.close(main);
			server.stop();
		}
	}

	/**
	 * Tools > Screenshot... of the program: the save dialog lists the home folder, opens its folder
	 * "shots.d" by double click, and "capture" saved as PNG there gets its ".png".
	 */
	@Test
	void screenshotFromToolsMenuIsSavedAsPngInAFolderListedByTheDialog() throws Exception {
		// A folder in the temporary directory, which is the home folder the dialog's home button
		// lists.
		File shots = Files.createDirectory(dir.resolve("shots.d")).toFile();
		File target = new File(shots, "capture.png");
		String home = System.getProperty("user.home");
		System.setProperty("user.home", dir.toString());
		Main main = GuiSupport.start(dir.resolve("settings.properties").toFile());
		try {
			GuiSupport.clickTool(main, "ITEM_SCREENSHOT");
			ResizableWindow window = GuiSupport.waitForWindow(ResizableWindow.class);
			SwingUtilities.invokeAndWait(() -> window.buttonScreen_I18N.doClick());
			// Save becomes enabled once a capture exists; the assertion after it confirms the
			// image is there.
			waitFor(() -> window.buttonSave_I18N.isEnabled());
			assertNotNull(window.capturedImage, "captured under Xvfb");

			SwingUtilities.invokeLater(() -> window.buttonSave_I18N.doClick());
			FileSystemDialog fsd = GuiSupport.waitForWindow(FileSystemDialog.class);
			JTable table = fsd.browser.getTable();
			// Selects the filter whose extensions include png, so a name typed without an
			// extension is saved with ".png".
			SwingUtilities.invokeAndWait(() -> {
				for (PatternFileFilter f : fsd.getFilters())
					if (f.getExtensions() != null && Arrays.asList(f.getExtensions()).contains("png"))
						fsd.setSelectedFilter(f);
			});
			assertTrue(Arrays.asList(fsd.getFilter().getExtensions()).contains("png"));
			// The home button is found by its action command "home"; with user.home on the
			// temporary directory, it lists shots.d.
			SwingUtilities.invokeAndWait(() -> buttonWithCommand(fsd, "home").doClick());
			waitFor(() -> rowOf(table, shots) >= 0);
			assertTrue(rowOf(table, shots) >= 0, "home folder listed");
			SwingUtilities.invokeAndWait(() -> {
				int row = rowOf(table, shots);
				table.setRowSelectionInterval(row, row);
				java.awt.Rectangle cell = table.getCellRect(row, 0, true);
				// A MOUSE_CLICKED event with a click count of 2, two pixels inside the folder's
				// first cell, acts as a double click that opens the folder.
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1));
			});
			// The folder counts as opened when it is the browser's current directory and is no
			// longer one of the listed rows.
			waitFor(() -> shots.equals(fsd.browser.getCurrentDirectory()) && rowOf(table, shots) < 0);
			assertEquals(shots, fsd.browser.getCurrentDirectory());
			SwingUtilities.invokeAndWait(() -> {
				// Only "capture" is typed. The PNG filter turns it into capture.png, and the check
				// further down confirms that no file named plain "capture" was written.
				fsd.browser.getPathField().setText("capture");
				fsd.updateApproveButton();
				fsd.buttonApprove_I18N.doClick();
			});
			// Waits until more than the 8-byte PNG signature is on disk; assertTimeoutPreemptively
			// stops the wait after 30 s.
			assertTimeoutPreemptively(Duration.ofSeconds(30), () -> waitFor(() -> target.length() > 8));
			byte[] head = Arrays.copyOf(Files.readAllBytes(target.toPath()), 4);
			// The first four bytes must be the start of the PNG file signature.
			assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, head);
			assertFalse(new File(shots, "capture").exists());
			SwingUtilities.invokeAndWait(window::dispose);
		} finally {
			System.setProperty("user.home", home);
			GuiSupport.close(main);
		}
	}

	/**
	 * Searches the component tree depth first for a button with the given action command,
	 * returning null when none matches.
	 */
	private static javax.swing.AbstractButton buttonWithCommand(java.awt.Container c, String command) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof javax.swing.AbstractButton && command.equals(((javax.swing.AbstractButton) child).getActionCommand()))
				return (javax.swing.AbstractButton) child;
			if (child instanceof java.awt.Container && buttonWithCommand((java.awt.Container) child, command) != null)
				return buttonWithCommand((java.awt.Container) child, command);
		}
		return null;
	}

	/** The row of the file in a file dialog's table, or -1 */
	private static int rowOf(JTable table, File file) {
		// Column 0 holds FileNode values whose userObject is the listed File, matched with
		// File.equals.
		for (int i = 0; i < table.getModel().getRowCount(); i++)
			if (file.equals(((FileNode) table.getModel().getValueAt(i, 0)).userObject))
				return i;
		return -1;
	}

	@Test
	void supportPanelMainShowsTheGivenFiles() throws Exception {
		File one = Files.writeString(dir.resolve("one.txt"), "1").toFile();
		File two = Files.writeString(dir.resolve("two.txt"), "2").toFile();
		// The frame whose content pane is a SupportPanel is looked up afterwards; reduce keeps the
		// last such frame in Frame.getFrames.
		SupportPanel.main(new String[] { "-id", "T1", "-files", one.getPath(), two.getPath() });
		JFrame frame = (JFrame) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof JFrame
				&& ((JFrame) f).getContentPane() instanceof SupportPanel).reduce((a, b) -> b).orElseThrow();
		try {
			SupportPanel panel = (SupportPanel) frame.getContentPane();
			// Each given file becomes one attachments tab, filled after main returns, so the test
			// waits for two.
			waitFor(() -> panel.getAttachmentsTabs().getTabCount() == 2);
			assertEquals(2, panel.getAttachmentsTabs().getTabCount());
		} finally {
			frame.dispose();
		}
	}
}
