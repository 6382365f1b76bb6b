/*
 * Runs the whole docked application through its Tools menu: encrypt to PGP and AES, decrypt with
 * right and wrong passphrases, delete a result file, and save a key passphrase that must survive a
 * restart. Before each test user.home points at a temp folder, so settings, key store and key file
 * start empty, and afterwards it is restored and every window is disposed. Menu items are clicked
 * with invokeLater so the test thread stays free, and helpers then wait for each modal dialog,
 * answer it on the event thread and wait until it has closed before the next step.
 */
package com.lf.commons.docking;

import static com.lf.commons.docking.GuiSupport.find;
import static com.lf.commons.docking.GuiSupport.item;
import static com.lf.commons.docking.GuiSupport.onEdt;
import static com.lf.commons.docking.GuiSupport.typePasswords;
import static com.lf.commons.docking.GuiSupport.waitFor;
import static com.lf.commons.docking.GuiSupport.waitForWindow;
import static org.junit.jupiter.api.Assertions.*;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.crypto.ui.CryptoFilesPanel;
import com.lf.commons.crypto.ui.FileInfo;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.dialogs.DecryptDialog;
import com.lf.commons.dialogs.PasswordDialog;
import com.lf.commons.license.AesCipher;
import com.lf.commons.tabs.SearchCallback;
import com.lf.commons.tabs.TabbedPanel;
import com.lf.commons.wizard.EncryptWizard;
import com.lf.commons.wizard.PassphrasePage;
import com.lf.commons.wizard.keyexport.KeySetPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools > Encrypt... and Decrypt... with the key store of Tools > PGP; a passphrase saved with a new
 * key is kept encrypted in the settings and used again after a restart.
 */
@Timeout(180)
class PgpToolsTest {

	/**
	 * User id of the generated key; a saved passphrase is looked up by this id.
	 */
	static final String ALICE = "Alice Example <alice@example.org>";

	@TempDir
	Path dir;

	/**
	 * Original user.home, set back after each test.
	 */
	String home;

	@BeforeEach
	void home() {
		home = System.getProperty("user.home");
		System.setProperty("user.home", dir.toString());
	}

	@AfterEach
	void restore() throws Exception {
		System.setProperty("user.home", home);
		// Disposing every window keeps a dialog left by a failed test from being found by the next
		// test's waitForWindow.
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/** Answers the next password dialog with the text in every field and OK */
	static void answerPassword(String text) throws Exception {
		PasswordDialog d = waitForWindow(PasswordDialog.class);
		onEdt(() -> {
			typePasswords(d, text);
			GuiSupport.findButton(d, "OK").doClick();
		});
		// Waiting for the close keeps the next waitForWindow from picking up this same dialog
		// again.
		waitFor("password dialog closed", () -> !d.isShowing(), 20000);
	}

	static void click(JMenuItem item) {
		// The click is queued and not waited for, because the item may open a modal dialog and
		// doClick would not return until the test answered it.
		SwingUtilities.invokeLater(item::doClick);
	}

	/** Picks the files in the file chooser that the decrypt item shows */
	static void chooseFiles(File... files) throws Exception {
		// Polls every 100 ms for up to 20 seconds for a showing window that contains a
		// JFileChooser; the assertion fails if none turns up.
		long end = System.currentTimeMillis() + 20000;
		JFileChooser chooser = null;
		while (chooser == null && System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof Container && find((Container) w, JFileChooser.class) != null)
					chooser = find((Container) w, JFileChooser.class);
			Thread.sleep(100);
		}
		assertNotNull(chooser, "file chooser");
		// An effectively final copy, as the lambda below requires.
		JFileChooser c = chooser;
		onEdt(() -> {
			c.setSelectedFiles(files);
			c.approveSelection();
		});
	}

	/** Types the passphrase into the decrypt dialog (it may already hold it) and presses OK */
	static String decryptDialog(String passphrase) throws Exception {
		DecryptDialog d = waitForWindow(DecryptDialog.class);
		// The field is read before anything is typed, so the caller sees what the dialog filled in
		// on its own; a null passphrase leaves that text as it is.
		String shown = onEdt(() -> d.getPassword());
		onEdt(() -> {
			if (passphrase != null)
				typePasswords(d, passphrase);
			GuiSupport.findButton(d, "OK").doClick();
		});
		waitFor("decrypt dialog closed", () -> !d.isShowing(), 20000);
		return shown;
	}

	/** Answers the decrypt dialog of a PGP file and the passphrase dialog of AES files, in the order they come */
	static void answerDecrypt(String keyPassphrase, String aesPassphrase) throws Exception {
		// The PGP and AES prompts come in no fixed order, so whichever shows first is answered
		// first.
		waitFor("decrypt dialog", () -> showing(DecryptDialog.class) || showing(PasswordDialog.class), 20000);
		if (showing(DecryptDialog.class)) {
			decryptDialog(keyPassphrase);
			answerPassword(aesPassphrase);
		} else {
			answerPassword(aesPassphrase);
			decryptDialog(keyPassphrase);
		}
	}

	static boolean showing(Class<? extends Window> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return true;
		return false;
	}

	/** The file table of the results tab that is shown once the task has ended */
	static JTable resultsTable(Main main, CryptoFilesPanel before) throws Exception {
		// Waits up to 60 seconds until the results window shows a CryptoFilesPanel other than
		// before, so the tab of an earlier run is not taken for the new one.
		TabbedPanel results = (TabbedPanel) main.getWindowBar().getWindowOfClass(SearchCallback.class);
		waitFor("results tab", () -> results.getTabComponent() instanceof CryptoFilesPanel && results.getTabComponent() != before, 60000);
		return onEdt(() -> find((CryptoFilesPanel) results.getTabComponent(), JTable.class));
	}

	static JMenu pgpMenu(Main main) throws Exception {
		// The PGP submenu is taken by its position in the Tools menu.
		return onEdt(() -> (JMenu) main.toolsMenu.getMenuComponent(6));
	}

	@Test
	void encryptWithPgpAndAesThenDecryptRefusingAWrongPassphrase() throws Exception {
		byte[] text = "Quarterly figures\nline 2\n".getBytes(StandardCharsets.UTF_8);
		File plain = dir.resolve("figures.txt").toFile();
		Files.write(plain.toPath(), text);
		// The settings file lives in the temp folder, like the rest of the test's home.
		Main main = GuiSupport.start(dir.resolve("settings.properties").toFile());
		try {
			// Encrypt... asks for the key store first
			click(item(main.toolsMenu, "ITEM_ENCRYPT"));
			answerPassword("store-password");
			EncryptWizard wizard = waitForWindow(EncryptWizard.class);
			onEdt(() -> {
				// a key set removed by its id leaves the pages
				wizard.getSignerPage().addEntry("other", "Other keys", null, new KeyPairInformation[0]);
				wizard.getSignerPage().removeEntry("other");
				assertFalse(wizard.getSignerPage().getKeyTable().hasKeySet("other"));
				wizard.getRecipientsPage().removeEntry(KeySetPanel.KEYSET_ALL);
				assertEquals(0, wizard.getRecipientsPage().getKeyTable().getKeySetComboBox().getItemCount());
				// This wizard only checks the key-set pages; it is closed without encrypting,
				// before any key exists.
				wizard.dispose();
			});
			// The key pair is made directly through the engine with the passphrase "alice-secret",
			// which later decrypts the .pgp file.
			main.pgpEngine.generateKeyPair(1024, ALICE, "RSA", "alice-secret", null, null, null, 0);

			// No store password is answered this time; the store opened above stays open.
			click(item(main.toolsMenu, "ITEM_ENCRYPT"));
			EncryptWizard w = waitForWindow(EncryptWizard.class);
			onEdt(() -> w.getFilePage().getFileTable().getPathField().setText(plain.getPath()));
			onEdt(() -> w.getNextButton().doClick());
			onEdt(() -> {
				// AES is ticked in addition to PGP, so the one input gives a .pgp and a .aes file.
				w.getFormatPage().select("checkBoxAES");
				w.getNextButton().doClick();
			});
			onEdt(() -> {
				// the recipients page offers the key of the store
				JTable keys = w.getRecipientsPage().getKeyTable().getKeyTable();
				assertEquals(1, keys.getRowCount());
				keys.setRowSelectionInterval(0, 0);
				assertTrue(w.getFinishButton().isEnabled());
				w.getFinishButton().doClick();
			});
			// The AES passphrase is asked after Finish.
			answerPassword("aes-passphrase");
			JTable encrypted = resultsTable(main, null);
			File pgp = new File(plain.getPath() + ".pgp");
			File aes = new File(plain.getPath() + ".aes");
			assertEquals(2, onEdt(() -> encrypted.getRowCount()));
			assertTrue(pgp.isFile() && aes.isFile());
			// ISO-8859-1 maps every byte to one character, so the check can search the raw bytes
			// for the plain words.
			assertFalse(new String(Files.readAllBytes(pgp.toPath()), StandardCharsets.ISO_8859_1).contains("Quarterly"));

			// Decrypt... with a wrong key passphrase: the PGP file is refused, the AES file opens
			CryptoFilesPanel first = (CryptoFilesPanel) ((TabbedPanel) main.getWindowBar().getWindowOfClass(SearchCallback.class)).getTabComponent();
			click(item(main.toolsMenu, "ITEM_DECRYPT"));
			chooseFiles(pgp, aes);
			answerDecrypt("not-the-passphrase", "aes-passphrase");
			JTable decrypted = resultsTable(main, first);
			assertEquals(2, onEdt(() -> decrypted.getRowCount()));
			// the two files decrypt to figures-1.txt and figures-2.txt; only the AES one is written
			File one = dir.resolve("figures-1.txt").toFile();
			File two = dir.resolve("figures-2.txt").toFile();
			// Exactly one of the two names exists, since only the AES file decrypts; which name it
			// gets is not fixed.
			assertTrue(one.exists() != two.exists());
			assertArrayEquals(text, Files.readAllBytes((one.exists() ? one : two).toPath()));

			// with the key's passphrase the PGP file opens
			CryptoFilesPanel second = (CryptoFilesPanel) ((TabbedPanel) main.getWindowBar().getWindowOfClass(SearchCallback.class)).getTabComponent();
			click(item(main.toolsMenu, "ITEM_DECRYPT"));
			chooseFiles(pgp);
			decryptDialog("alice-secret");
			resultsTable(main, second);
			// After the right passphrase both outputs exist and hold the original bytes.
			assertArrayEquals(text, Files.readAllBytes(one.toPath()));
			assertArrayEquals(text, Files.readAllBytes(two.toPath()));
			// a passphrase typed for decrypting is not saved
			assertNull(main.pgpEngine.getPassphraseForUser(ALICE));
		} finally {
			GuiSupport.close(main);
		}
	}

	@Test
	void deletingADecryptedFileWithADollarInItsNameAsksAndDeletesIt() throws Exception {
		// The name holds a space and a dollar sign; decrypting drops ".aes" to give the plain name
		// checked below.
		File aes = dir.resolve("cost $5.txt.aes").toFile();
		Files.write(aes.toPath(), AesCipher.encrypt("a note".getBytes(StandardCharsets.UTF_8), "aes-passphrase".getBytes(StandardCharsets.ISO_8859_1), false));
		Main main = GuiSupport.start(dir.resolve("settings.properties").toFile());
		try {
			click(item(main.toolsMenu, "ITEM_DECRYPT"));
			// In a fresh home the first decrypt asks for the store password before the file
			// chooser shows.
			answerPassword("store-password");
			chooseFiles(aes);
			answerPassword("aes-passphrase");
			JTable table = resultsTable(main, null);
			File plain = dir.resolve("cost $5.txt").toFile();
			assertTrue(plain.isFile());
			// Delete in the question deletes the file
			GuiSupport.answer("Commons_CryptoResultDelete", d -> GuiSupport.findButton((ChoiceDialog) d, "Delete").doClick());
			onEdt(() -> {
				// Row 0 is selected and the panel's "deleteFile" action is called directly, as the
				// button would.
				table.setRowSelectionInterval(0, 0);
				((CryptoFilesPanel) SwingUtilities.getAncestorOfClass(CryptoFilesPanel.class, table)).actionPerformed(new java.awt.event.ActionEvent(table, 0, "deleteFile"));
			});
			waitFor("the file deleted", () -> !plain.exists(), 20000);
		} finally {
			GuiSupport.close(main);
		}
	}

	@Test
	void aPassphraseSavedWithANewKeyIsKeptEncryptedAndUsedAfterARestart() throws Exception {
		File settings = dir.resolve("settings.properties").toFile();
		Main main = GuiSupport.start(settings);
		try {
			// The key store is opened first so the engine exists when PGP > New runs.
			click(item(pgpMenu(main), "ITEM_KEY_STORE"));
			answerPassword("store-password");
			// PGP > New: Remember passphrase is ticked by default
			JMenu pgp = pgpMenu(main);
			// The New item is found by its action command rather than its text or position.
			JMenuItem newItem = onEdt(() -> {
				for (Component c : pgp.getMenuComponents())
					if (c instanceof JMenuItem && "actionPGPNew".equals(((JMenuItem) c).getActionCommand()))
						return (JMenuItem) c;
				return null;
			});
			click(newItem);
			PassphrasePage wizard = waitForWindow(PassphrasePage.class);
			onEdt(() -> {
				wizard.getKeyPage().setRealName("Alice Example");
				wizard.getKeyPage().setEmail("alice@example.org");
				wizard.getKeyPage().setKeySize(1024);
				wizard.getNextButton().doClick();
			});
			onEdt(() -> {
				typePasswords(wizard.getPassphrasePage(), "alice-secret");
				wizard.getFinishButton().doClick();
			});
			// Key generation may take a while, hence the 60 second wait for the passphrase to be
			// saved under the key's user id.
			waitFor("saved passphrase", () -> "alice-secret".equals(main.pgpEngine.getPassphraseForUser(ALICE)), 60000);
		} finally {
			// Leftover wizard and dialog windows are disposed; the main frame is left to
			// GuiSupport.close.
			onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w != main.getFrame())
						w.dispose();
			});
			GuiSupport.close(main);
		}
		// the settings keep the passphrase encrypted
		Properties stored = new Properties();
		try (InputStream in = new FileInputStream(settings)) {
			stored.load(in);
		}
		// The passphrase entry is present, yet the raw file must not hold the clear text, and a
		// separate key file must exist in the home folder.
		assertNotNull(stored.getProperty(Main.UNIT_PGP + ":passphrases.1.passphrase"));
		assertFalse(new String(Files.readAllBytes(settings.toPath()), StandardCharsets.ISO_8859_1).contains("alice-secret"));
		assertTrue(dir.resolve(Main.PASSPHRASE_KEY_FILE).toFile().isFile());

		// Starting again from the same settings file stands for a restart.
		Main again = GuiSupport.start(settings);
		try {
			// a wrong store password is shown as an error and the store stays closed
			click(item(pgpMenu(again), "ITEM_KEY_STORE"));
			answerPassword("wrong-password");
			ChoiceDialog error = waitForWindow(ChoiceDialog.class);
			onEdt(() -> error.dispose());
			// After the refused password no engine is set, so the store stays closed until the
			// right password is given.
			assertNull(again.pgpEngine);
			click(item(pgpMenu(again), "ITEM_KEY_STORE"));
			answerPassword("store-password");
			waitFor("key store", () -> again.pgpEngine != null, 20000);
			File note = dir.resolve("note.txt.pgp").toFile();
			try (InputStream in = new ByteArrayInputStream("a note".getBytes(StandardCharsets.UTF_8)); OutputStream out = new FileOutputStream(note)) {
				// The note is encrypted straight through the engine for the key's user id; true
				// marks success.
				assertTrue(again.pgpEngine.encryptStream(in, out, ALICE, false, "note.txt", null));
			}
			// the decrypt dialog offers the saved passphrase, and it opens the file
			click(item(again.toolsMenu, "ITEM_DECRYPT"));
			chooseFiles(note);
			// A null passphrase types nothing, so the returned text is what the dialog filled in
			// from the saved passphrase.
			assertEquals("alice-secret", decryptDialog(null));
			resultsTable(again, null);
			// The output name is the input name without ".pgp".
			assertEquals("a note", Files.readString(dir.resolve("note.txt")));
		} finally {
			GuiSupport.close(again);
		}
	}
}
