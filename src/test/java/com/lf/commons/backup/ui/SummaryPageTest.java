package com.lf.commons.backup.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DefaultDialect;
import com.lf.commons.db.TestDatabases;
import com.lf.commons.db.export.DatabaseDataDocument;
import com.lf.commons.scheduler.BackupCreateTask;
import com.lf.commons.scheduler.BackupTasksTest;
import com.lf.commons.scheduler.Task2;

import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.DataImportWizard;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Job 3: the summary page of the restore wizard (DataImportWizard) compares the backup with the
 * empty target database and shows the target's table and row counts.
 */
@Timeout(120)
class SummaryPageTest {

	/** GUI=1: the restore wizard leads from the target database and the backup file to the summary. */
	@Test
	void wizardShowsSummary() throws Exception {
		String db = TestDatabases.MYSQL;
		DefaultDialect manager = BackupTasksTest.dataManager();
		AbstractDatabaseConnector source = BackupTasksTest.open(manager, db, TestDatabases.database(db));
		BackupTasksTest.createTables(source, true);
		File file = Files.createTempFile("backup", ".zip").toFile();
		file.deleteOnExit();
		Task2 create = BackupCreateTask.createBackupTask(null, "backup", null, file, DatabaseDataDocument.createBackupProperties(),
				source, manager.getRegistrations(), manager.getConnectionNames(), null, null, 4, null, null, null, false, null, false);
		create.getRunnable().run();
		source.disconnect();
		manager.closeSession(source);
		AbstractDatabaseConnector target = BackupTasksTest.open(manager, db, TestDatabases.database2(db));
		BackupTasksTest.createTables(target, false);

		DataImportWizard[] wizard = new DataImportWizard[1];
		SwingUtilities.invokeAndWait(() -> wizard[0] = new DataImportWizard(null, manager, null));
		try {
			SwingUtilities.invokeLater(() -> wizard[0].setVisible(true));
			waitFor(() -> wizard[0].isShowing() && wizard[0].isButtonEnabled(ButtonBar.BUTTON_NEXT));
			assertEquals(target, wizard[0].getDataPage().getDatabases()[0]);
			SwingUtilities.invokeAndWait(() -> wizard[0].clickButton(ButtonBar.BUTTON_NEXT));
			waitFor(() -> wizard[0].getCurrentPage() == wizard[0].getFilePage());
			SwingUtilities.invokeAndWait(() -> wizard[0].getFilePage().getFileTable().getPathField().setText(file.getPath()));
			waitFor(() -> wizard[0].isButtonEnabled(ButtonBar.BUTTON_NEXT));
			SwingUtilities.invokeAndWait(() -> wizard[0].clickButton(ButtonBar.BUTTON_NEXT));
			SummaryPage page = wizard[0].getOptionsPage();
			waitFor(() -> wizard[0].getCurrentPage() == page && !page.labelTablesTarget_I18N.getText().isEmpty());
			assertEquals("2 tables, 0 rows", page.labelTablesTarget_I18N.getText());
			assertEquals(file, page.archiveFile);
			assertEquals(manager.getConnectionForSession(target).getConnectionName(""), page.labelConnectionTarget_I18N.getText());
		} finally {
			SwingUtilities.invokeAndWait(() -> wizard[0].dispose());
			target.disconnect();
		}
	}

	static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		org.junit.jupiter.api.Assertions.assertTrue(condition.getAsBoolean());
	}
}
