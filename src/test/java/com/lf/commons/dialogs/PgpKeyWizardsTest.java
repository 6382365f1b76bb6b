package com.lf.commons.dialogs;

import static com.lf.commons.docking.GuiSupport.onEdt;
import static com.lf.commons.docking.GuiSupport.waitForWindow;
import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.docking.MainProject;
import com.lf.commons.model.Settings;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.license.AesCipher;
import com.lf.commons.license.PgpEngine;
import com.lf.commons.license.SecureStore;
import com.lf.commons.license.StaticKeyProvider;
import com.lf.commons.wizard.PgpExportPage;
import com.lf.commons.wizard.PgpImportPage;

import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PGP menu's export and import wizards move a key (public and private, armored) from one key
 * store to another; the key dialog deletes it again.
 */
@Timeout(180)
class PgpKeyWizardsTest {

	static final String ALICE = "Alice Example <alice@example.org>";

	@TempDir
	Path dir;

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertTrue(condition.call());
	}

	PgpEngine engine(String name) {
		byte[] random = new byte[1024];
		new SecureRandom().nextBytes(random);
		return new PgpEngine(dir.resolve(name + ".keystore").toString(), "store", dir.toFile(), new SecureStore(new StaticKeyProvider("m", random, 32), "m"));
	}

	/** A frame with the PGP menu of the manager, as the program adds it. */
	JFrame frameWithMenu(PgpKeyManager manager) throws Exception {
		return onEdt(() -> {
			JFrame f = new JFrame("PGP");
			WindowBar host = new WindowBar();
			f.getContentPane().add(host);
			manager.setHost(host);
			manager.addToMenu(new JMenu("PGP"));
			f.setSize(300, 200);
			f.setVisible(true);
			return f;
		});
	}

	@Test
	void exportWizardWritesArmoredKeysThatTheImportWizardTakesIntoAnotherStore() throws Exception {
		PgpEngine source = engine("source");
		source.generateKeyPair(1024, ALICE, "RSA", "alice-secret", null, null, null, 0);
		String hexId = AesCipher.toHexId(source.getKeyByUserId(ALICE).getKeyID());
		Path exported = dir.resolve("alice.asc");
		PgpKeyManager sourceManager = new PgpKeyManager(source);
		PgpEngine target = engine("target");
		PgpKeyManager targetManager = new PgpKeyManager(target);
		// the program's project (the import wizard keeps its temporary key store in its temp folder)
		Settings registry = CommonsContext.getInstance().getEventRegistry();
		CommonsContext.getInstance().setEventRegistry(new MainProject(dir.resolve("settings.properties").toFile()));
		// the file pages start in the home folder
		String home = System.getProperty("user.home");
		System.setProperty("user.home", dir.toString());
		JFrame sourceFrame = frameWithMenu(sourceManager);
		JFrame targetFrame = frameWithMenu(targetManager);
		try {
			// export: key, options (full keys, ASCII), file
			SwingUtilities.invokeLater(() -> sourceManager.exportItem.doClick());
			PgpExportPage export = waitForWindow(PgpExportPage.class);
			onEdt(() -> {
				export.getKeysPage().getKeyTable().getKeyTable().setRowSelectionInterval(0, 0);
				export.getNextButton().doClick();
				return null;
			});
			waitUntil(() -> onEdt(() -> export.getCurrentPage() == export.getExportPage()));
			onEdt(() -> {
				PropertyConfiguration options = new PropertyConfiguration();
				export.getExportPage().storeUnit("options", options);
				for (Enumeration keys = options.keys(); keys.hasMoreElements();) {
					String key = (String) keys.nextElement();
					options.setBoolean(key, key.contains("radioButtonFull") || key.contains("radioButtonASCII"));
				}
				export.getExportPage().configureUnit("options", options);
				assertTrue(export.getExportPage().includesPrivateKeys() && export.getExportPage().includesPublicKeys() && export.getExportPage().isAsciiFormat());
				export.getNextButton().doClick();
				return null;
			});
			waitUntil(() -> onEdt(() -> export.getCurrentPage() == export.getFileSystemPage()));
			onEdt(() -> {
				// a new file is typed by its name in the folder shown (the home folder)
				export.getFileSystemPage().getFileTable().getPathField().setText(exported.getFileName().toString());
				return null;
			});
			waitUntil(() -> onEdt(() -> export.getFinishButton().isEnabled()));
			onEdt(() -> {
				export.getFinishButton().doClick();
				return null;
			});
			waitUntil(() -> Files.exists(exported) && Files.size(exported) > 0);
			String text = Files.readString(exported, StandardCharsets.US_ASCII);
			assertTrue(text.contains("-----BEGIN PGP PRIVATE KEY BLOCK-----") && text.contains("-----BEGIN PGP PUBLIC KEY BLOCK-----"), text);

			// import: file, key
			SwingUtilities.invokeLater(() -> targetManager.importItem.doClick());
			PgpImportPage importer = waitForWindow(PgpImportPage.class);
			onEdt(() -> {
				importer.getFileSystemPage().getFileTable().getPathField().setText(exported.getFileName().toString());
				return null;
			});
			waitUntil(() -> onEdt(() -> importer.getNextButton().isEnabled()));
			onEdt(() -> {
				importer.getNextButton().doClick();
				return null;
			});
			waitUntil(() -> onEdt(() -> importer.getCurrentPage() == importer.getKeysPage()));
			waitUntil(() -> onEdt(() -> importer.getKeysPage().getKeyTable().getKeyTable().getRowCount() == 1));
			onEdt(() -> {
				importer.getKeysPage().getKeyTable().getKeyTable().setRowSelectionInterval(0, 0);
				importer.getFinishButton().doClick();
				return null;
			});
			waitUntil(() -> target.getKeyById(hexId) != null);
			assertNotNull(target.getPrivateKeyByHexId(hexId));

			// delete in the key dialog, OK keeps the change
			SwingUtilities.invokeLater(() -> targetManager.manageItem.doClick());
			PgpKeyDialog keyDialog = waitForWindow(PgpKeyDialog.class);
			waitUntil(() -> onEdt(() -> keyDialog.keyTable.getData().length == 1));
			onEdt(() -> {
				keyDialog.keyTable.getTable().setRowSelectionInterval(0, 0);
				targetManager.deleteSelectedKeys();
				return null;
			});
			waitUntil(() -> onEdt(() -> keyDialog.keyTable.getData().length == 0));
			onEdt(() -> {
				keyDialog.buttonOK_I18N.doClick();
				return null;
			});
			waitUntil(() -> target.getKeyById(hexId) == null);
			assertNotNull(source.getKeyById(hexId));
		}
		finally {
			System.setProperty("user.home", home);
			CommonsContext.getInstance().setEventRegistry(registry);
			onEdt(() -> {
				for (Window w : Window.getWindows())
					w.dispose();
				return null;
			});
		}
	}
}
