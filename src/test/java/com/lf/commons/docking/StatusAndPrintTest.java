/*
 * Drives the Tools menu's status and print preview items of a started program. The status dialog's
 * tab tables are read as flat cell lists to find a cron plan added before the dialog opens and a
 * keep-alive task added while it is open. The update tab is pointed at a local UpdateServer
 * through a system property and checked for release rows, the update type and the error shown once
 * the server's data file is gone. The print preview is reached through the dialog published as an
 * event value, and pressing its OK must leave a page image in the printer folder.
 */
package com.lf.commons.docking;

import static com.lf.commons.docking.GuiSupport.find;
import static com.lf.commons.docking.GuiSupport.onEdt;
import static com.lf.commons.docking.GuiSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.CustomDialog;
import com.lf.commons.dialogs.StatusDialog;
import com.lf.commons.dialogs.StatusTab;
import com.lf.commons.dialogs.TaskDialog;
import com.lf.commons.info.panels.PeriodicTaskPanel;
import com.lf.commons.info.panels.ThreadTab;
import com.lf.commons.info.panels.UpdateCheckPanel;
import com.lf.commons.scheduler.CronPlan;
import com.lf.commons.scheduler.PeriodicTask;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.web.WebUtils;

import standins.web.UpdateServer;

/**
 * Tools > Status... shows the program's periodic tasks and cron plans and checks for updates;
 * Tools > Print preview... previews the status tables and prints them on the stand-in printer.
 */
@Timeout(120)
class StatusAndPrintTest {

	/** The cells of the first table of the tab, row by row */
	static String cells(StatusTab tab) throws Exception {
		// Runs on the event thread; find takes the first JTable below the tab's component, and all
		// cells are joined row by row into one list string, so callers test it with contains.
		return onEdt(() -> {
			TableModel m = find((Container) tab.getComponent(), JTable.class).getModel();
			List<String> rows = new ArrayList<String>();
			for (int r = 0; r < m.getRowCount(); r++)
				for (int c = 0; c < m.getColumnCount(); c++)
					rows.add(String.valueOf(m.getValueAt(r, c)));
			return rows.toString();
		});
	}

	static StatusTab select(StatusDialog d, Class<?> type) throws Exception {
		StatusTab tab = d.findTab(type);
		// Selecting the tab shows its component; the keep-alive check relies on the selected tab
		// listing tasks added after the dialog opened.
		onEdt(() -> find(d.getContentPane(), JTabbedPane.class).setSelectedComponent(tab.getComponent()));
		return tab;
	}

	@Test
	void statusShowsTheProgramsPeriodicTasksAndCronPlans(@TempDir Path tmp) throws Exception {
		Main main = GuiSupport.start(tmp.resolve("settings.properties").toFile());
		try {
			// The plan is added before the status item is clicked, so the thread tab already lists
			// it when the dialog opens.
			main.cronTasks.addPlan(new CronPlan(() -> {}, "Nightly check", null, "0 3 * * *", null, 0, 5));
			GuiSupport.clickTool(main, "ITEM_STATUS");
			StatusDialog d = GuiSupport.waitForWindow(StatusDialog.class);
			assertTrue(cells(d.findTab(ThreadTab.class)).contains("Nightly check"), cells(d.findTab(ThreadTab.class)));
			// a session's keep-alive joins the manager while the dialog is open; the tab's refresh lists it
			main.keepAlive.addTask("ftp-1", new PeriodicTask(() -> {}, "Keep alive (session ftp)", "Keep Alive Task", 30, 1, false));
			StatusTab periodic = select(d, PeriodicTaskPanel.class);
			// An exception from cells counts as not yet, so waitFor keeps polling for up to 20
			// seconds.
			waitFor("the keep-alive task in the tab", () -> {
				try {
					return cells(periodic).contains("Keep alive (session ftp)");
				} catch (Exception e) {
					return false;
				}
			}, 20000);
			onEdt(() -> d.getCloseButton().doClick());
		} finally {
			GuiSupport.close(main);
		}
	}

	@Test
	void theUpdateCheckShowsTheServicesVersionsAndAnErrorReplyAsError(@TempDir Path tmp) throws Exception {
		File data = tmp.resolve("releases.properties").toFile();
		// Two releases under the numbered release.N keys: 1.7.0 build 201 and 1.5.9 build 300.
		Files.write(data.toPath(), ("releases=2\nrelease.1.APPLICATION=Commons\nrelease.1.VERSION=1.7.0\nrelease.1.BUILD=201\n"
				+ "release.1.ID=commons-1.7.0_201\nrelease.1.DATE=2014-09-15\nrelease.1.DATE_PATTERN=yyyy-MM-dd\nrelease.1.DATE_LOCALE=en\n"
				+ "release.2.APPLICATION=Commons\nrelease.2.VERSION=1.5.9\nrelease.2.BUILD=300\n"
				+ "release.2.ID=commons-1.5.9_300\nrelease.2.DATE=2013-05-02\nrelease.2.DATE_PATTERN=yyyy-MM-dd\nrelease.2.DATE_LOCALE=en\n").getBytes());
		UpdateServer server = new UpdateServer(data, 0);
		// Set before the program starts and cleared in finally, so later tests do not reach this
		// server.
		System.setProperty(WebUtils.SERVICE_URL_PROPERTY, server.getUrl());
		Main main = GuiSupport.start(tmp.resolve("settings.properties").toFile());
		try {
			GuiSupport.clickTool(main, "ITEM_STATUS");
			StatusDialog d = GuiSupport.waitForWindow(StatusDialog.class);
			UpdateCheckPanel update = (UpdateCheckPanel) select(d, UpdateCheckPanel.class);
			// The status label is looked up once; its text is checked after each update check.
			MessageType status = onEdt(() -> find(update, MessageType.class));
			onEdt(() -> update.getCheckButton().doClick());
			waitFor("the release", () -> {
				try {
					return cells(update).contains("Commons 1.7.0 Build 201");
				} catch (Exception e) {
					return false;
				}
			}, 20000);
			assertTrue(cells(update).contains("2014-09-15"), cells(update));
			// the program is 1.6.x: 1.7.0 is a minor update
			assertTrue(cells(update).contains("Minor"), cells(update));
			// 1.5.9 is older than 1.6.x: no update type, although its patch number is higher
			assertTrue(cells(update).contains("Commons 1.5.9 Build 300, 2013-05-02, ?"), cells(update));
			assertEquals(CommonsContext.getTextForClass(UpdateCheckPanel.class, "AVAILABLE"), onEdt(() -> status.getText()));

			// the service cannot read its data: its error reply shows as an error
			assertTrue(data.delete());
			// doClick on a disabled button fires no action, so the test waits until the first
			// check has enabled the button again.
			waitFor("the check button", () -> update.getCheckButton().isEnabled(), 20000);
			onEdt(() -> update.getCheckButton().doClick());
			String error = CommonsContext.getTextForClass(UpdateCheckPanel.class, "ERROR");
			waitFor("the error", () -> error.equals(status.getText()), 20000);
			onEdt(() -> d.getCloseButton().doClick());
		} finally {
			GuiSupport.close(main);
			server.stop();
			System.clearProperty(WebUtils.SERVICE_URL_PROPERTY);
		}
	}

	@Test
	void printPreviewPrintsTheStatusTablesOnThePrinter(@TempDir Path tmp) throws Exception {
		File printer = tmp.resolve("printer").toFile();
		System.setProperty("standins.print.dir", printer.getPath());
		Main main = GuiSupport.start(tmp.resolve("settings.properties").toFile());
		try {
			GuiSupport.clickTool(main, "ITEM_PRINT_PREVIEW");
			// The preview is published as the Commons_PrintingDialog event value; polling waits
			// until that value is a showing CustomDialog.
			waitFor("the preview", () -> CommonsContext.getEventValueOrDefault("Commons_PrintingDialog", null) instanceof CustomDialog
					&& ((Window) CommonsContext.getEventValueOrDefault("Commons_PrintingDialog", null)).isShowing(), 30000);
			CustomDialog preview = (CustomDialog) CommonsContext.getEventValueOrDefault("Commons_PrintingDialog", null);
			// Posted with invokeLater instead of onEdt, so the test thread goes on polling rather
			// than waiting for the click's handler to return.
			SwingUtilities.invokeLater(() -> preview.getOkButton().doClick());
			waitFor("the printed page", () -> printer.list() != null && printer.list().length > 0, 30000);
			assertTrue(printer.list()[0].endsWith("-1.png"), printer.list()[0]);
			// the task dialog of the layout closes with its Close button
			waitFor("the finished task dialog", () -> CommonsContext.getEventValueOrDefault("Commons_TablePrinterTaskDialog", null) instanceof TaskDialog
					&& ((TaskDialog) CommonsContext.getEventValueOrDefault("Commons_TablePrinterTaskDialog", null)).getButton(TaskDialog.RESULT_CLOSE).isEnabled(), 30000);
			TaskDialog task = (TaskDialog) CommonsContext.getEventValueOrDefault("Commons_TablePrinterTaskDialog", null);
			SwingUtilities.invokeLater(() -> task.getButton(TaskDialog.RESULT_CLOSE).doClick());
			waitFor("the closed task dialog", () -> !task.isShowing(), 20000);
		} finally {
			// Closing the program, stopping the server and clearing the folder property run even
			// when a wait fails.
			GuiSupport.close(main);
			System.clearProperty("standins.print.dir");
		}
	}
}
