package com.lf.commons.backup.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DefaultDialect;
import com.lf.commons.db.TestDatabases;
import com.lf.commons.db.export.DatabaseDataDocument;
import com.lf.commons.scheduler.BackupCreateTask;
import com.lf.commons.scheduler.BackupTasksTest;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.support.ProductInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Job 3: the summary page of the restore wizard compares the backup with the empty target
 * database and shows the target's table and row counts.
 */
@Timeout(120)
class SummaryPageTest {

	@Test
	void showsTargetTotals() throws Exception {
		String db = TestDatabases.MYSQL;
		DefaultDialect manager = TestDatabases.newManager();
		manager.addRegistration("_DATA", "^T_", null);
		manager.addConnectionName("_DATA");
		AbstractDatabaseConnector source = BackupTasksTest.open(manager, db, TestDatabases.database(db));
		AbstractDatabaseConnector target = BackupTasksTest.open(manager, db, TestDatabases.database2(db));
		BackupTasksTest.createTables(source, true);
		BackupTasksTest.createTables(target, false);

		Properties app = new Properties();
		app.setProperty("APPLICATION", "lf-test");
		app.setProperty("ID", "lf-test-1.0.0_1");
		app.setProperty("VERSION", "1.0.0");
		app.setProperty("BUILD", "1");
		app.setProperty("SCHEMA_VERSION", "1.0");
		File file = Files.createTempFile("backup", ".xml").toFile();
		file.deleteOnExit();
		Task2 create = BackupCreateTask.createBackupTask(null, "backup", null, file, DatabaseDataDocument.createBackupProperties(),
				source, manager.getRegistrations(), manager.getConnectionNames(), new ProductInfo(app), null, 2, null, null, null, false, null, false);
		create.getRunnable().run();
		assertEquals(Task2.STATUS_SUCCESS, create.getStatus());

		SummaryPage page = new SummaryPage();
		page.database = target;
		page.archiveFile = file;
		page.archiveName = "lf-test";
		page.source = new ProductInfo(app);
		new LoadInfoWorker(page, 1, null, null).doInBackground();

		assertEquals("Db totals: 2 0", page.labelTablesTarget_I18N.getText());
		assertEquals(manager.getConnectionForSession(target).getConnectionName(""), page.labelConnectionTarget_I18N.getText());
		source.disconnect();
		target.disconnect();
	}
}
