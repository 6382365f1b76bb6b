package com.lf.commons.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DefaultDialect;
import com.lf.commons.db.TestDatabases;
import com.lf.commons.db.export.DatabaseDataDocument;
import com.lf.commons.scheduler.BackupCreateTask;
import com.lf.commons.scheduler.BackupTasksTest;
import com.lf.commons.scheduler.Task2;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Job 3 (GUI=1): the backup wizard picks the database, the archive format (ZIP) and the target
 * file; its configuration drives the backup task.
 */
@Timeout(120)
class DataExportWizardTest {

	@Test
	void configuresZipBackup() throws Exception {
		String db = TestDatabases.MYSQL;
		DefaultDialect manager = BackupTasksTest.dataManager();
		AbstractDatabaseConnector source = BackupTasksTest.open(manager, db, TestDatabases.database(db));
		BackupTasksTest.createTables(source, true);
		File folder = Files.createTempDirectory("export").toFile().getCanonicalFile();
		File base = new File(folder, "backup");

		DataExportWizard[] wizard = new DataExportWizard[1];
		SwingUtilities.invokeAndWait(() -> {
			wizard[0] = new DataExportWizard(null, manager, null);
			wizard[0].getFilePage().setFolder(folder);
		});
		PropertyConfiguration config;
		try {
			SwingUtilities.invokeLater(() -> wizard[0].setVisible(true));
			DbConnectionWizardTest.waitFor(() -> wizard[0].isShowing() && wizard[0].isButtonEnabled(ButtonBar.BUTTON_NEXT));
			SwingUtilities.invokeAndWait(() -> wizard[0].clickButton(ButtonBar.BUTTON_NEXT));
			DbConnectionWizardTest.waitFor(() -> wizard[0].getCurrentPage() == wizard[0].getOptionsPage() && wizard[0].isButtonEnabled(ButtonBar.BUTTON_NEXT));
			SwingUtilities.invokeAndWait(() -> wizard[0].clickButton(ButtonBar.BUTTON_NEXT));
			DbConnectionWizardTest.waitFor(() -> wizard[0].getCurrentPage() == wizard[0].getFilePage());
			SwingUtilities.invokeAndWait(() -> wizard[0].getFilePage().getFileTable().getPathField().setText(base.getName()));
			DbConnectionWizardTest.waitFor(() -> wizard[0].isButtonEnabled(ButtonBar.BUTTON_FINISH));
			SwingUtilities.invokeAndWait(() -> wizard[0].clickButton(ButtonBar.BUTTON_FINISH));
			DbConnectionWizardTest.waitFor(() -> !wizard[0].isShowing());
			config = wizard[0].buildConfig();
		} finally {
			SwingUtilities.invokeAndWait(() -> wizard[0].dispose());
		}

		// the chosen name gets the extension of the chosen format
		String[] selection = config.getValue("SELECTION", String[].class);
		assertEquals(base.getPath() + ".zip", selection[0]);
		assertTrue(config.getBooleanOrDefault("radioButtonZIP", false));

		File file = new File(selection[0]);
		Task2 task = BackupCreateTask.createBackupTask(null, "backup", null, file, DatabaseDataDocument.createBackupProperties(),
				source, manager.getRegistrations(), manager.getConnectionNames(), null, null, 4, null, null, null, false, null, false);
		task.getRunnable().run();
		assertEquals(Task2.STATUS_SUCCESS, task.getStatus());
		try (ZipFile zip = new ZipFile(file)) {
			assertTrue(zip.getEntry("backup.xml") != null);
		}
		file.delete();
		folder.delete();
		source.disconnect();
	}
}
