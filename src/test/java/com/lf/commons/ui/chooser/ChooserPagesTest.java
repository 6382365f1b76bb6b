/*
 * Checks that the chooser wizard pages store their selection in their settings once a user
 * finishes the wizard. The radio page leads to the check-box page, and a daemon robot thread
 * clicks through the dialog while showDialog blocks the test thread. The file pages get their
 * choice from a typed path, or from a file picked over a local file connection. The VFS test also
 * checks that the Finish button only changes its enabled state on the event thread.
 */
package com.lf.commons.ui.chooser;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.wizard.ButtonBar;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSFileSystemManager;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The chooser wizard pages return their SELECTION after the wizard finishes. */
class ChooserPagesTest {

	@TempDir
	Path dir;

	@Test
	void choicePagesReturnTheirSelectionWhenTheWizardFinishes() throws Exception {
		CheckBoxChooser boxes = new CheckBoxChooser();
		boxes.addChoice("x", "X");
		boxes.addChoice("y", "Y");
		RadioChoicePanel radio = new RadioChoicePanel();
		// Both radio choices lead to the same check-box page, so Next from either choice reaches
		// it.
		radio.addChoice("a", "A", boxes);
		radio.addChoice("b", "B", boxes);
		ButtonBar wizard = new ButtonBar();
		wizard.setStartPage(radio);
		Thread robot = new Thread(() -> {
			try {
				// The robot waits until the wizard shows, then pauses 300 ms before acting on the
				// pages.
				while (!wizard.isShowing())
					Thread.sleep(50);
				Thread.sleep(300);
				SwingUtilities.invokeAndWait(() -> radio.select("b"));
				SwingUtilities.invokeAndWait(() -> wizard.clickButton(ButtonBar.BUTTON_NEXT));
				while (wizard.getCurrentPage() != boxes)
					Thread.sleep(50);
				SwingUtilities.invokeAndWait(() -> {
					// Ticking the box and clicking Finish happen in one event-thread run, so the
					// check-box page is still current when Finish reads its state.
					boxes.select("y");
					wizard.clickButton(ButtonBar.BUTTON_FINISH);
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		robot.setDaemon(true);
		robot.start();
		// showDialog blocks until Finish, so it runs under a 30 s preemptive limit in case the
		// robot fails.
		int result = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> wizard.showDialog());
		wizard.dispose();
		assertEquals(ButtonBar.RESULT_FINISH, result);
		assertEquals(ButtonBar.BUTTON_FINISH, wizard.getState());
		assertEquals("b", radio.getSettings().getValue(RadioChoicePanel.SELECTION_KEY, String.class));
		String[] checked = (String[]) boxes.getSettings().getValue(CheckBoxChooser.SELECTION_KEY, String[].class);
		assertEquals(Arrays.asList("y"), Arrays.asList(checked));
	}

	@Test
	void fileChooserPageReturnsTheTypedFile() throws Exception {
		File file = Files.writeString(dir.resolve("pick.txt"), "p").toFile();
		TabbedFileChooser tabbed = new TabbedFileChooser();
		// Typing the full path into the tree's path field is enough to set the selection; the temp
		// directory is absolute, so getPath equals the typed path.
		SwingUtilities.invokeAndWait(() -> tabbed.getFileTree().getPathField().setText(file.getAbsolutePath()));
		String[] local = (String[]) tabbed.getSettings().getValue(TabbedFileChooser.SELECTION_KEY, String[].class);
		assertEquals(Arrays.asList(file.getPath()), Arrays.asList(local));
	}

	@Test
	void vfsFilePageChecksAndRemovesItsFileTypes() {
		FileChoicePanel page = new FileChoicePanel();
		PatternFileFilter xml = new PatternFileFilter(new String[] { "xml" }, "XML", true, "xml");
		page.addItem(xml);
		assertTrue(page.containsItem(xml));
		// Asking a second time must give the same answer.
		assertTrue(page.containsItem(xml), "asked twice");
		page.removeItem(xml);
		assertFalse(page.containsItem(xml), "removed");
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void vfsFilePageReturnsTheFileChosenOverItsConnection() throws Exception {
		File file = Files.writeString(dir.resolve("pick.txt"), "p").toFile();
		VFSFileSystemManager manager = VFSLibSettings.getManagerNetwork();
		// The ID is made unique against the manager's existing connections, and the cache path
		// points the local file connection at the temp directory.
		VFSConnection c = VFSConnection.createConnection(manager, "file", VFSConnection.getUniqueConnectionID(manager.getConnections()));
		c.setProtocol("file");
		c.setName("local");
		c.getCache().put("PARAM_PATH", dir.toUri().getPath());
		FileChoicePanel page = new FileChoicePanel();
		ButtonBar wizard = new ButtonBar();
		wizard.setStartPage(page);
		// the page sets Finish on the event thread only
		Vector<Boolean> offEdt = new Vector<>();
		// Records, for each change to Finish's enabled state, whether it happened off the event
		// thread; the last assertion requires that no entry is true.
		wizard.getFinishButton().addPropertyChangeListener("enabled", e -> offEdt.add(!SwingUtilities.isEventDispatchThread()));
		Thread robot = new Thread(() -> {
			try {
				while (!wizard.isShowing())
					Thread.sleep(50);
				SwingUtilities.invokeAndWait(() -> {
					page.setItemList(new Vector<>(Arrays.asList(c)));
					page.setConnection(c);
					connectButton(page.getFileBrowser()).doClick();
				});
				// The folder is set only once the connect button has finished listing, and only
				// then is the file name typed.
				while (page.getFolder() == null)
					Thread.sleep(50);
				SwingUtilities.invokeAndWait(() -> page.getFileBrowser().getSelectionField().setText("pick.txt"));
				while (!wizard.isButtonEnabled(ButtonBar.BUTTON_FINISH))
					Thread.sleep(50);
				SwingUtilities.invokeAndWait(() -> wizard.clickButton(ButtonBar.BUTTON_FINISH));
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		robot.setDaemon(true);
		robot.start();
		int result = wizard.showDialog();
		wizard.dispose();
		assertEquals(ButtonBar.RESULT_FINISH, result);
		String[] chosen = (String[]) page.getSettings().getValue(FileChoicePanel.SELECTION_KEY, String[].class);
		assertEquals(1, chosen.length);
		// The chosen value is a URI string, so it is turned back into a path before being
		// compared.
		assertEquals(file.toPath(), Path.of(URI.create(chosen[0])));
		assertFalse(offEdt.contains(true), offEdt.toString());
	}

	/**
	 * Searches depth first for the button whose action command is "connect" and returns null if
	 * there is none.
	 */
	static AbstractButton connectButton(java.awt.Container parent) {
		for (java.awt.Component child : parent.getComponents()) {
			if (child instanceof AbstractButton && "connect".equals(((AbstractButton) child).getActionCommand()))
				return (AbstractButton) child;
			if (child instanceof java.awt.Container) {
				AbstractButton found = connectButton((java.awt.Container) child);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
