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
 * Job 2 (GUI=1): the DB setup wizard creates an embedded Derby database.
 */
@Timeout(120)
class DbConnectionWizardTest {

	private DbConnectionWizard wizard;

	static void waitFor(BooleanSupplier condition) throws Exception {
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
}
