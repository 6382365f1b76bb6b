package com.lf.commons.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DefaultDialect;
import com.lf.commons.db.TestDatabases;
import com.lf.commons.db.export.DatabaseDataDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipInputStream;

import org.jdom.Element;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Job 3: a database with two related tables is backed up to XML and to ZIP
 * (BackupCreateTask) and restored into an empty database (BackupImportTask); the rows are
 * equal afterwards.
 */
@Timeout(180)
public class BackupTasksTest {

	/** Schema of the tables of <i>database</i> as the connector reports it, in upper case. */
	public static String schema(String db, String database) {
		return TestDatabases.MYSQL.equals(db) ? database : "PUBLIC";
	}

	/** A manager whose export rule and inspected schema are the tables of createTables (T_DEPT, T_EMP of the alias _DATA) */
	public static DefaultDialect dataManager() {
		DefaultDialect manager = TestDatabases.newManager();
		manager.addRegistration("_DATA", "^T_(DEPT|EMP)$", null);
		manager.addConnectionName("_DATA");
		return manager;
	}

	public static AbstractDatabaseConnector open(DefaultDialect manager, String db, String database) {
		AbstractDatabaseConnector connector = manager.openSession(TestDatabases.connection(manager, db, database, null), false);
		assertEquals(0, connector.resolveVendorType(connector.getUrl()));
		connector.addSchemaAlias("_DATA", schema(db, database));
		return connector;
	}

	/** Creates T_DEPT and T_EMP afresh; with rows in the source database only. */
	public static void createTables(AbstractDatabaseConnector connector, boolean withRows) throws Exception {
		try (Connection c = connector.connect3(); Statement s = c.createStatement()) {
			for (String sql : new String[] { "drop table T_EMP", "drop table T_DEPT", "drop table SEQ_T_EMP", "drop table SEQ_T_DEPT", "drop sequence SEQ_T_EMP", "drop sequence SEQ_T_DEPT" }) {
				try {
					s.executeUpdate(sql);
				} catch (Exception ignore) {
				}
			}
			s.executeUpdate("create table T_DEPT (DEID integer not null primary key, DENAME varchar(40), DEBUDGET decimal(10,2))");
			s.executeUpdate("create table T_EMP (EMID integer not null primary key, EMNAME varchar(40), EMDEID integer, foreign key (EMDEID) references T_DEPT (DEID))");
			// on PostgreSQL the program keeps one sequence per table (MySQL gets its sequence tables on restore)
			if (c.getMetaData().getDatabaseProductName().equals("PostgreSQL")) {
				s.executeUpdate("create sequence SEQ_T_DEPT");
				s.executeUpdate("create sequence SEQ_T_EMP");
			}
			if (withRows) {
				s.executeUpdate("insert into T_DEPT values (1, 'Sales', 5.50)");
				s.executeUpdate("insert into T_DEPT values (2, 'R&D <lab>', 7.25)");
				s.executeUpdate("insert into T_EMP values (10, 'Ann', 1)");
				s.executeUpdate("insert into T_EMP values (11, null, 2)");
				s.executeUpdate("insert into T_EMP values (12, 'Bob', null)");
			}
		}
	}

	public static List<String> rows(AbstractDatabaseConnector connector) throws Exception {
		List<String> rows = new ArrayList<>();
		try (Connection c = connector.connect3(); Statement s = c.createStatement()) {
			try (ResultSet rs = s.executeQuery("select DEID, DENAME, DEBUDGET from T_DEPT order by DEID")) {
				while (rs.next())
					rows.add(rs.getInt(1) + "|" + rs.getString(2) + "|" + rs.getBigDecimal(3));
			}
			try (ResultSet rs = s.executeQuery("select EMID, EMNAME, EMDEID from T_EMP order by EMID")) {
				while (rs.next())
					rows.add(rs.getInt(1) + "|" + rs.getString(2) + "|" + rs.getString(3));
			}
		}
		return rows;
	}

	@ParameterizedTest
	@CsvSource({ "mysql,2", "mysql,4", "postgresql,2", "postgresql,4" })
	void backsUpAndRestores(String db, int format) throws Exception {
		DefaultDialect manager = dataManager();
		AbstractDatabaseConnector source = open(manager, db, TestDatabases.database(db));
		AbstractDatabaseConnector target = open(manager, db, TestDatabases.database2(db));
		createTables(source, true);
		createTables(target, false);

		File file = Files.createTempFile("backup", format == 4 ? ".zip" : ".xml").toFile();
		file.deleteOnExit();
		Task2 create = BackupCreateTask.createBackupTask(null, "backup", null, file, DatabaseDataDocument.createBackupProperties(),
				source, manager.getRegistrations(), manager.getConnectionNames(), null, null, format, null, null, null, false, null, false);
		create.getRunnable().run();
		assertEquals(Task2.STATUS_SUCCESS, create.getStatus());
		assertTrue(file.length() > 0);

		DatabaseDataDocument reader = new DatabaseDataDocument(target, manager.getRegistrations(), manager.getConnectionNames(), null, null, true, true, true, null);
		InputStream in = new FileInputStream(file);
		if (format == 4) {
			in = new ZipInputStream(in);
			((ZipInputStream) in).getNextEntry();
		}
		Properties properties = new Properties();
		properties.setProperty("PARAM_ENCODING", "UTF-8");
		reader.initReader(in, properties);
		Element database = reader.getDatabaseElement();
		assertEquals(source.getConnection2().getMetaData().getDatabaseProductName(), database.getChild("product").getChild("name").getText());
		Element tableData = reader.getTableDataElement();
		assertEquals("2", tableData.getAttributeValue("tables"));
		assertEquals("5", tableData.getAttributeValue("rows"));

		Task2 restore = BackupImportTask.createImportTask(null, "restore", null, file.getName(), target, reader, tableData, false);
		restore.getRunnable().run();
		in.close();
		assertEquals(Task2.STATUS_SUCCESS, restore.getStatus());
		assertEquals(rows(source), rows(target));
		assertEquals(5, rows(target).size());
		source.disconnect();
		target.disconnect();
	}
}
