package com.lf.commons.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.DefaultDialect;
import com.lf.commons.db.TestDatabases;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;

import java.io.File;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Job 2 (GUI=1): the DB setup wizard creates an embedded Derby database, and imports a
 * connection from an XML file.
 */
@Timeout(120)
class DbConnectionWizardTest {

	private DbConnectionWizard wizard;

	public static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	@AfterEach
	void close() throws Exception {
		if (wizard != null)
			SwingUtilities.invokeAndWait(() -> wizard.dispose());
	}

	@Test
	void createsEmbeddedDatabase() throws Exception {
		DefaultDialect manager = TestDatabases.newManager();
		String path = TestDatabases.newDerbyPath();
		DatabaseConnection connection = TestDatabases.connection(manager, TestDatabases.DERBY, path, null);
		connection.getSettings().setObject(DatabaseConnection.DB_CREATE, "true");

		SwingUtilities.invokeAndWait(() -> {
			wizard = new DbConnectionWizard(null, manager, null);
			wizard.setConnection(connection);
		});
		SwingUtilities.invokeLater(() -> wizard.setVisible(true));
		waitFor(() -> wizard.isShowing() && wizard.isButtonEnabled(ButtonBar.BUTTON_NEXT));
		SwingUtilities.invokeAndWait(() -> wizard.clickButton(ButtonBar.BUTTON_NEXT));
		waitFor(() -> wizard.getCurrentPage() == wizard.getSettingsPage() && wizard.getSettingsPage().isSuccess());

		assertTrue(new File(path, "service.properties").exists());
		assertTrue(manager.getObject(JavaDBEmbeddedConnector.class.getName()).isEnabled());
		waitFor(() -> wizard.isButtonEnabled(ButtonBar.BUTTON_FINISH));
		SwingUtilities.invokeAndWait(() -> wizard.clickButton(ButtonBar.BUTTON_FINISH));
		waitFor(() -> !wizard.isShowing());
		assertEquals(ButtonBar.RESULT_FINISH, wizard.getResult());
	}

	@Test
	void importsConnectionFromXml() throws Exception {
		// a connection file as the connection dialog stores it: an embedded database to create
		String path = TestDatabases.newDerbyPath();
		DatabaseConnection exported = TestDatabases.connection(TestDatabases.newManager(), TestDatabases.DERBY, path, null);
		exported.setConnectionName("imported derby");
		exported.getSettings().setObject(DatabaseConnection.DB_CREATE, "true");
		File xml = File.createTempFile("connection", ".xml");
		xml.deleteOnExit();
		exported.getSettings().storeXmlToFile(xml);

		DefaultDialect manager = TestDatabases.newManager();
		SwingUtilities.invokeAndWait(() -> {
			// the hook allows the import and external choices
			wizard = new DbConnectionWizard(null, manager, (event, params) -> true);
		});
		SwingUtilities.invokeLater(() -> wizard.setVisible(true));
		waitFor(() -> wizard.isShowing() && wizard.isButtonEnabled(ButtonBar.BUTTON_NEXT));
		// the user picks "import a connection file"
		java.lang.reflect.Field choice = wizard.getConnectionPage().getClass().getDeclaredField("radioButtonImport_I18N");
		choice.setAccessible(true);
		SwingUtilities.invokeAndWait(() -> {
			try {
				((javax.swing.JRadioButton) choice.get(wizard.getConnectionPage())).doClick();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		});
		SwingUtilities.invokeAndWait(() -> wizard.clickButton(ButtonBar.BUTTON_NEXT));
		waitFor(() -> wizard.getCurrentPage() == wizard.getFilePage());
		SwingUtilities.invokeAndWait(() -> wizard.getFilePage().getFileTable().getPathField().setText(xml.getPath()));
		waitFor(() -> wizard.isButtonEnabled(ButtonBar.BUTTON_NEXT));
		SwingUtilities.invokeAndWait(() -> wizard.clickButton(ButtonBar.BUTTON_NEXT));
		waitFor(() -> wizard.getCurrentPage() == wizard.getSettingsPage() && wizard.getSettingsPage().isSuccess());

		assertEquals("imported derby", wizard.getSettingsPage().getConnection().getConnectionName(null));
		assertTrue(new File(path, "service.properties").exists());
	}
}
