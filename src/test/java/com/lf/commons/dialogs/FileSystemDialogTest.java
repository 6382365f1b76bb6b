/*
 * Drives the file dialogs without a person by queueing actions before each blocking chooser call.
 * Each GuiRobot.when gets a condition and an action; the Vector handed to the chooser method is
 * where the condition later finds the shown dialog, and the action then types, selects or clicks
 * in it. The chooser call runs under assertTimeoutPreemptively, so a dialog that never closes
 * fails the test after 30 seconds instead of hanging it. The class argument picks the style:
 * FileSystemDialog.class for the library's own dialog, JFileChooser.class for the Swing chooser.
 */
package com.lf.commons.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.swing.GuiUtils;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSFileSystemManager;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** FileSystemDialog chooses local files in both styles (its own dialog and JFileChooser); VfsFileDialog over a file connection. */
class FileSystemDialogTest {

	/**
	 * JUnit gives each test its own new folder, so files from one test never show in another.
	 */
	@TempDir
	Path dir;

	@Test
	void chooseFilesReturnsTheApprovedFileInBothStylesAndNullOnCancel() throws Exception {
		File file = Files.writeString(dir.resolve("a.txt"), "a").toFile();
		JFrame owner = new JFrame();
		try {
			File[] chosen = null;
			// without a window the dialog waits for the user as well
			for (JFrame parent : new JFrame[] { owner, null }) {
				// A new Vector for each round means the condition sees this round's dialog, not
				// the one from the round before.
				Vector collector = new Vector();
				// The condition also requires isShowing, so the action does not type or click
				// before the dialog is visible.
				GuiRobot.when(() -> !collector.isEmpty() && ((Component) collector.get(0)).isShowing(), () -> {
					FileSystemDialog fsd = (FileSystemDialog) collector.get(0);
					fsd.browser.getPathField().setText(file.getAbsolutePath());
					// The approve button state is brought up to date with the typed path before
					// the click, so the click is not made on a button that has not yet reacted to
					// the path.
					fsd.updateApproveButton();
					fsd.buttonApprove_I18N.doClick();
				});
				chosen = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> FileSystemDialog.chooseFiles(parent, "Open", null,
						null, true, null, JFileChooser.FILES_ONLY, false, dir.toFile(), null, null, 0, null, collector,
						FileSystemDialog.class, null));
				assertNotNull(chosen, "returned before the user chose");
				// Canonical forms are compared so the check does not depend on how the returned
				// path is spelled.
				assertEquals(file.getCanonicalFile(), chosen[0].getCanonicalFile());
			}

			// Same choice through the Swing style: the collected component is a JFileChooser, and
			// approveSelection ends it.
			Vector swing = new Vector();
			GuiRobot.when(() -> !swing.isEmpty() && ((Component) swing.get(0)).isShowing(), () -> {
				JFileChooser fc = (JFileChooser) swing.get(0);
				fc.setSelectedFile(file);
				fc.approveSelection();
			});
			chosen = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> FileSystemDialog.chooseFiles(owner, "Open", null, null,
					true, null, JFileChooser.FILES_ONLY, false, dir.toFile(), null, null, 0, null, swing, JFileChooser.class, null));
			assertEquals(file.getCanonicalFile(), chosen[0].getCanonicalFile());

			// Cancelling the dialog makes chooseFiles return null rather than an empty array.
			Vector cancelled = new Vector();
			GuiRobot.when(() -> !cancelled.isEmpty() && ((Component) cancelled.get(0)).isShowing(),
					() -> ((FileSystemDialog) cancelled.get(0)).buttonCancel_I18N.doClick());
			assertNull(assertTimeoutPreemptively(Duration.ofSeconds(30), () -> FileSystemDialog.chooseFiles(owner, "Open", null,
					null, true, null, JFileChooser.FILES_ONLY, false, dir.toFile(), null, null, 0, null, cancelled,
					FileSystemDialog.class, null)));
		} finally {
			// The owner frame is disposed even when an assertion fails, so it does not outlive the
			// test.
			owner.dispose();
		}
	}

	@Test
	void hasFilterKeepsTheFilter() throws Exception {
		PatternFileFilter xml = new PatternFileFilter(new String[] { "xml" }, "XML", true, "xml");
		FileSystemDialog fsd = new FileSystemDialog();
		fsd.addFilter(xml);
		assertTrue(fsd.hasFilter(xml));
		// Repeating the query checks that asking does not change the answer.
		assertTrue(fsd.hasFilter(xml), "asked twice");
		fsd.setSelectedFilter(xml);
		assertSame(xml, fsd.getSelectedFilter());
		fsd.dispose();
	}

	@Test
	void vfsDialogSetsItsApproveButtonOnTheEventThread() throws Exception {
		Files.writeString(dir.resolve("pick.txt"), "p");
		// A connection of protocol "file" whose path parameter is the temp folder, so connecting
		// lists the folder holding pick.txt.
		VFSFileSystemManager manager = VFSLibSettings.getManagerNetwork();
		VFSConnection c = VFSConnection.createConnection(manager, "file", VFSConnection.getUniqueConnectionID(manager.getConnections()));
		c.setProtocol("file");
		c.getCache().put("PARAM_PATH", dir.toUri().getPath());
		Vector dialogs = new Vector();
		// Gets one Boolean for each change of the approve button's enabled property, true when
		// that change ran outside the event thread.
		Vector offEdt = new Vector();
		// First step: once the dialog shows, listen to the approve button and press each button
		// whose action command is "connect".
		GuiRobot.when(() -> !dialogs.isEmpty() && ((Component) dialogs.get(0)).isShowing(), () -> {
			VfsFileDialog d = (VfsFileDialog) dialogs.get(0);
			d.buttonApprove_I18N.addPropertyChangeListener("enabled", e -> offEdt.add(!SwingUtilities.isEventDispatchThread()));
			Vector all = new Vector();
			GuiUtils.collectComponents(d, all, null);
			for (Object b : all)
				if (b instanceof AbstractButton && "connect".equals(((AbstractButton) b).getActionCommand()))
					((AbstractButton) b).doClick();
		});
		// Second step: once a current folder is set, the connection is open and the file name can
		// be typed.
		GuiRobot.when(() -> !dialogs.isEmpty() && ((VfsFileDialog) dialogs.get(0)).fileChooserPanel.getCurrentFolder() != null,
				() -> ((VfsFileDialog) dialogs.get(0)).fileChooserPanel.getSelectionField().setText("pick.txt"));
		// Third step: the approve button is pressed only after it turns enabled from the typed
		// name.
		GuiRobot.when(() -> !dialogs.isEmpty() && ((VfsFileDialog) dialogs.get(0)).buttonApprove_I18N.isEnabled(),
				() -> ((VfsFileDialog) dialogs.get(0)).buttonApprove_I18N.doClick());
		JFrame owner = new JFrame();
		// All three steps are queued before this call blocks; the connection list holds only c,
		// which is also the one passed to use.
		FileObject[] chosen = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> VfsFileDialog.showFileDialog(owner, "Open", null, null,
				false, null, JFileChooser.FILES_ONLY, false, null, null, null, 0, null, dialogs, null, new Vector(List.of(c)), c, null, false));
		owner.dispose();
		assertEquals("pick.txt", chosen[0].getName().getBaseName());
		assertFalse(offEdt.contains(true), "set off the event thread");
	}
}
