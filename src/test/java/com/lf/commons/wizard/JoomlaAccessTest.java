/*
 * Drives the Joomla access wizard through the running GUI and checks the report of the scan task
 * it starts. The test builds a site folder with a guarded .php file, an unguarded one, an
 * unguarded .php file in a subfolder and a .txt file. It points the wizard's path field at that
 * folder, waits for Finish to be enabled and clicks it. It then fetches the task through its
 * CommonsContext event value and polls its output until the closing warning appears.
 */
package com.lf.commons.wizard;

import static com.lf.commons.docking.GuiSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Vector;


import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.docking.GuiSupport;
import com.lf.commons.docking.Main;
import com.lf.commons.scheduler.Task2;

/**
 * Tools > Joomla access...: Finish scans the chosen folder and reports the .php files without the
 * _JEXEC guard.
 */
class JoomlaAccessTest {

	/** The task's output lines ({line, stream} pairs) as one text */
	private static String report(Task2 task) {
		StringBuilder text = new StringBuilder();
		// Copies the lines first because the task may still be adding output while the test polls;
		// each line is a String array whose first element is the text.
		for (Object line : new ArrayList<Object>(task.getOutputLines())) {
			text.append(((String[]) line)[0]);
		}
		return text.toString();
	}

	@Test
	@Timeout(120)
	void finishScansTheFolderAndReportsTheUnguardedFiles(@TempDir Path tmp) throws Exception {
		Path site = Files.createDirectories(tmp.resolve("site/sub"));
		Files.writeString(tmp.resolve("site/guarded.php"), "<?php\ndefined('_JEXEC') or die;\necho 1;\n");
		Files.writeString(tmp.resolve("site/open.php"), "<?php\necho 'open';\n");
		Files.writeString(site.resolve("deep.php"), "<?php\necho 2;\n");
		Files.writeString(site.resolve("notes.txt"), "no php\n");
		String home = System.getProperty("user.home");
		// Pointing user.home at the temp folder keeps the GUI's files there; the finally block
		// restores the old value.
		System.setProperty("user.home", tmp.toString());
		Main main = GuiSupport.start(tmp.resolve("settings.properties").toFile());
		try {
			GuiSupport.clickTool(main, "ITEM_JOOMLA_ACCESS");
			JoomlaAccessWizard wizard = GuiSupport.waitForWindow(JoomlaAccessWizard.class);
			// the chooser sets Finish on the event thread only
			Vector<Boolean> offEdt = new Vector<>();
			// Records, for each change of Finish's enabled state, whether it happened off the
			// event thread.
			wizard.getFinishButton().addPropertyChangeListener("enabled", e -> offEdt.add(!SwingUtilities.isEventDispatchThread()));
			onEdt(() -> wizard.sourcesPage.getFileTree().getPathField().setText(tmp.resolve("site").toString()));
			GuiSupport.waitFor("Finish enabled", () -> GuiSupport.findButton(wizard, "Finish").isEnabled(), 20000);
			assertFalse(offEdt.contains(true), "set off the event thread");
			onEdt(() -> GuiSupport.findButton(wizard, "Finish").doClick());

			// The task is reachable only through this event key, so the test waits until it is
			// published.
			GuiSupport.waitFor("the check task", () -> CommonsContext.getEventValueOrDefault("Commons_JoomlaAccessTask", null) != null, 20000);
			Task2 task = (Task2) CommonsContext.getEventValueOrDefault("Commons_JoomlaAccessTask", null);
			// The Warning line marks the end of the scan.
			GuiSupport.waitFor("the check's end", () -> report(task).contains("Warning"), 20000);
			// Separators become slashes so the same patterns match on every platform.
			String report = report(task).replace(File.separatorChar, '/');
			assertTrue(report.matches("(?s).*/site/open\\.php open to direct access.*"), report);
			assertTrue(report.matches("(?s).*/site/sub/deep\\.php open to direct access.*"), report);
			assertTrue(report.matches("(?s).*/site/guarded\\.php protected.*"), report);
			// open.php and sub/deep.php lack the guard and notes.txt is no PHP file, so the count
			// is 2.
			assertTrue(report.contains("Warning: 2 PHP files are open to direct access."), report);
		} finally {
			System.setProperty("user.home", home);
			GuiSupport.close(main);
		}
	}
}
