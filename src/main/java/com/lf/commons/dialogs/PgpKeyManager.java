package com.lf.commons.dialogs;

import com.didisoft.pgp.KeyPairInformation;
import com.didisoft.pgp.KeyStore;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.license.AesCipher;
import com.lf.commons.license.PgpEngine;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.wizard.PassphrasePage;
import com.lf.commons.wizard.PgpExportPage;
import com.lf.commons.wizard.PgpImportPage;
import com.lf.commons.ui.chooser.FilePanel;
import com.lf.commons.keyexport.KeyExportOptionsPanel;
import com.lf.commons.wizard.keyexport.KeyPanel;
import com.lf.commons.wizard.keyexport.KeySetPanel;
import com.lf.commons.keyexport.PassphrasePanel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Wires the PGP menu items to the key dialog and to the wizards for creating,
 * importing and exporting OpenPGP keys, and updates the key store of the
 * backing {@link PgpEngine}.
 * 
 * @see PgpKeyDialog
 * @see #addToMenu(JMenu)
 * @see #showKeyDialog()
 * @see #setJcePolicyAction(Runnable)
 * @see #setHost(WindowBar)
 */
public class PgpKeyManager implements ActionListener {
	/** Key management dialog while it is shown */
	protected PgpKeyDialog	keyDialog	= null;
	/** PGP engine backing all actions */
	protected PgpEngine	pgpEngine	= null;
	/** If set, task and progress messages are shown here */  
	protected WindowBar	host	= null;
	/** Menu item triggering the key generation action */
	protected JMenuItem	newItem			= null;
	/** Menu item triggering the actual import action */
	protected JMenuItem	importItem	= null;
	/** Menu item triggering the actual export action */
	protected JMenuItem	exportItem	= null;
	/** Menu item triggering the actual JCE policy action */
	protected JMenuItem	jcePolicyItem	= null; 
	/** Menu item triggering the actual manage action */
	protected JMenuItem	manageItem	= null;
	/** Action run when unlimited strength cryptography is not available */
	protected Runnable	jcePolicyAction	= null;

	/**
	 * Only for bean design tools.
	 * 
	 * @throws	InstantiationException	unless at design time
	 */
	public PgpKeyManager() throws InstantiationException {
		// Creating the manager this way outside a design tool always fails, so code must use the
		// engine constructor.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}
	/**
	 * Creates a manager backed by the given PGP engine.
	 * 
	 * @param	enc								PGP engine; must not be null
	 */
	public PgpKeyManager(PgpEngine enc) {
		// The engine is used by every action without further null checks, so it is rejected here
		// rather than later.
		if (enc == null)
			throw new NullPointerException();
		pgpEngine	= enc;
	}
	/**
	 * Sets the window bar used as parent of the dialogs and for showing
	 * messages and tasks.
	 * 
	 * @param	component						Window bar, may be null
	 * @see #showKeyDialog()
	 * @see #getNotifier()
	 */
	public void setHost(WindowBar component) {
		host	= component;
	}
	/**
	 * Sets the action run from the JCE policy menu item when unlimited
	 * strength cryptography is not available.
	 * 
	 * @param	run								Action to run
	 */
	public void setJcePolicyAction(Runnable run) {
		jcePolicyAction	= run;
	}
	/**
	 * Adds standard PGP menu items to the given menu.
	 * 
	 * @param	menu							Pulldown of PGP menu items
	 * @see #setHost(WindowBar)
	 */	
	public void addToMenu(JMenu menu) {
		//	Unlimited strength cryptography available?
		boolean	gen	= PgpEngine.isUnlimitedCryptoAvailable();
		//	Key generation
		newItem		= new JMenuItem(CommonsContext.getTextForClass(PgpKeyDialog.class, "MENU_NEW"));
		newItem.setActionCommand("actionPGPNew");
		newItem.addActionListener(this);
		newItem.setSelectedIcon(null);
		newItem.setIcon(null);
		// Generation, import, export and manage stay disabled when unlimited strength cryptography
		// is missing; only the JCE policy item can still be used then.
		newItem.setEnabled(gen);
		menu.add(newItem);
		//	Key import
		importItem	= new JMenuItem(CommonsContext.getTextForClass(PgpKeyDialog.class, "MENU_IMPORT"));
		importItem.setActionCommand("actionPGPImport");
		importItem.addActionListener(this);
		importItem.setEnabled(gen);
		menu.add(importItem);
		//	Key export
		exportItem	= new JMenuItem(CommonsContext.getTextForClass(PgpKeyDialog.class, "MENU_EXPORT"));
		exportItem.setActionCommand("actionPGPExport");
		exportItem.addActionListener(this);
		exportItem.setEnabled(gen);
		menu.add(exportItem);
		menu.addSeparator();
		//	JCE policy
		jcePolicyItem	= new JMenuItem(CommonsContext.getTextForClass(PgpKeyDialog.class, "MENU_JCE_POLICY"));
		jcePolicyItem.setActionCommand("actionPGPJCEPolicy");
		jcePolicyItem.addActionListener(this);
		// The policy action is read only when the menu is built, so setJcePolicyAction must be
		// called before addToMenu for the item to be enabled.
		jcePolicyItem.setEnabled(jcePolicyAction != null);
		menu.add(jcePolicyItem);
		//	Full-fledged PGP key manager
		manageItem	= new JMenuItem(CommonsContext.getTextForClass(PgpKeyDialog.class, "MENU_MANAGE"));
		manageItem.setIcon(new ImageIcon(PgpKeyDialog.class.getResource("/com/lf/commons/resource/key1_16.png")));
		manageItem.setActionCommand("actionPGPManage");
		manageItem.setEnabled(gen);
		manageItem.addActionListener(this);
		menu.add(manageItem);
	}
	
	/** Getter for property <code>newItem</code>. */
	public JMenuItem getNewItem() {
		return newItem;
	}
	/** Getter for property <code>importItem</code>. */
	public JMenuItem getImportItem() {
		return importItem;
	}
	/** Getter for property <code>exportItem</code>. */
	public JMenuItem getExportItem() {
		return exportItem;
	}
	/** Getter for property <code>manageItem</code>. */
	public JMenuItem getManageItem() {
		return manageItem;
	}
	
	/** Handles the menu items and the action commands later on the event
	 * dispatch thread.
	 * 
	 * @param	e								Previously registered action event
	 */	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is handled later on the event dispatch thread, so the menu closes before a
		// modal dialog opens.
		SwingUtilities.invokeLater(new PgpActionTask(this, e));
	}
	/**	Shows the key management dialog modally and reports if the keys were
	 * left unchanged.
	 * 
	 * @see #setHost(WindowBar)
	 * @see #getNotifier()
	 * @see #changePassphrase()
	 * @see PgpKeyDialog#tempKeyStore
	 * @see PgpKeyDialog#keyLookup
	 * @see PgpKeyDialog#keyTable
	 */	
	public void showKeyDialog() {
		String	eventName	= "Commons_PGPKeyDialog";
		// A dialog is built only if none is shown; it is released at the end, so each call builds
		// a new one.
		if (keyDialog == null) {
			//	Get parent component to center subwindow upon (could be NULL)
			Window	w	= null;
			if (host != null)
				w	= DialogHelper.getActiveWindow(host);
			//	Create dialog
			if (w instanceof Frame)
				keyDialog	= new PgpKeyDialog((Frame)w, this);
			else if (w instanceof Dialog)
				keyDialog	= new PgpKeyDialog((Dialog)w, this);
			else {
				// Without a frame or dialog parent the dialog is created unowned and a coded
				// warning is logged.
				keyDialog	= new PgpKeyDialog((Dialog)null, this);
				CommonsContext.logCodedMessage("COMMONS-0006", Level.WARNING);
			}
			//	Adopt dialog - center
			Dimension	size	= new Dimension(700, 520);
			keyDialog.setSize(size);
			keyDialog.setLocation(DialogHelper.centerLocation(w, size.width, size.height));
			CommonsContext.fireEvent(eventName, keyDialog);
			//	Help ID, close key and menu
			String	helpId	= CommonsContext.getSinkMessage("COMMONS_HELP_ID_PGP_KEY_DIALOG");
			keyDialog.setSelectedKey(helpId);
			// Key code 27 is Escape, which closes the dialog.
			keyDialog.bindCloseKey(27);
			CommonsContext.getInstance().applyMenuToDialog((JDialog)keyDialog);
		}
		//	Show dialog; distinguish OK and cancel result
		int	result	= keyDialog.showDialog();
		CommonsContext.removeListener(eventName);
		//	Report cancellation
		if (result == 2 && host != null) {
			String	text	= CommonsContext.getTextForClass(PgpKeyDialog.class, "PGP_KEYS_UNCHANGED");
			host.getDockingManager().showIconMessageFor(text, MessageType.INFO, 5000);
		}
		//	Release the dialog
		keyDialog	= null;
	}
	/** Deletes the selected key pairs from the key store of the key dialog.
	 * 
	 * @see PgpKeyDialog#tempKeyStore
	 * @see PgpKeyDialog#keyTable
	 */
	protected void deleteSelectedKeys() {
		Object[][]	rows	= null;
		boolean		result	= true;
		try {
			//	Delete keys from key store
			rows	= keyDialog.keyTable.getSelectedData();
			// With no rows nothing is deleted and no message is shown.
			if (rows.length == 0)
				return;
			for (int i=0; i<rows.length; i++) {
				// Column 0 holds the hexadecimal key ID of the row.
				long	keyId	= AesCipher.parseKeyHexId((String)rows[i][0]);
				keyDialog.tempKeyStore.deleteKeyPair(keyId);
			}
		}
		catch (Exception e) {
			// Any failure marks the whole deletion as failed, although rows already deleted stay
			// removed from the temporary store.
			e.printStackTrace();
			result	= false;
		}
		//	Show up successful deletions
		StatusBar	messages	= getNotifier();
		if (result) {
			// The table is refreshed only when a status bar exists; without one, deletions still
			// happen but the table is not redrawn.
			if (messages != null) {
				//	Refresh table
				if (keyDialog != null)
					keyDialog.populateTable(keyDialog.tempKeyStore, keyDialog.keyLookup);
				//	Report if all went fine
				messages.showIconMessageFor(CommonsContext.getDefaultTextWithReplacements(PgpKeyDialog.class,
						"SUCCESS_DELETE", new String[] { "(%count%)"}, new String[] { String.valueOf(rows.length)}),
						MessageType.INFO, 5000);
			}
		}
		else if (messages != null)
			//	Report failure
			messages.showIconMessageFor(CommonsContext.getTextForClass(PgpKeyDialog.class,
					"ERROR_DELETE"), MessageType.ERROR, 15000);
	}
	/**	Shows the PGP key pair generation wizard and generates the key pair
	 * with the entered settings, either inside the key dialog or as a task of
	 * the host. Does nothing without a host.
	 * 
	 * @see #setHost(WindowBar)
	 * @see #getNotifier()
	 * @see #showKeyDialog()
	 */
	public void showGenKeyWizard() {
		KeyGenFinishTask	finisher;
		KeyGenTask			generator;
		// Without a host or a frame ancestor no wizard can be parented, so nothing happens.
		if (host == null)
			return;
		Frame	frame	= DialogHelper.getFrameAncestor(host);
		if (frame == null)
			return;
		//	Create wizard from scratch each time
		String	eventName	= "Commons_PGPGenKeyWizard";
		PassphrasePage	wizard	= new PassphrasePage(frame);
		KeyPanel			form	= wizard.getKeyPage();
		PassphrasePanel		save	= wizard.getPassphrasePage();
		String	helpId	= CommonsContext.getSinkMessage("COMMONS_HELP_ID_PGP_GENKEY_WIZARD");
		wizard.setHelpId(helpId);
		Dimension	size	= new Dimension(800, 510);
		wizard.setSize(size);
		wizard.setLocation(DialogHelper.centerLocation(frame, size.width, size.height));
		wizard.setSideBarWidth(170);
		CommonsContext.fireEvent(eventName, wizard);
		ImageIcon	icon	= (ImageIcon)IconCache.getInstance().request(PgpKeyDialog.keyIconUrl.toString());
		wizard.setIconImage(icon.getImage());
		wizard.bindCloseKey(27);
		wizard.setVerticalGap(10);
		CommonsContext.getInstance().applyMenuToDialog((JDialog)wizard);
		wizard.setVisible(true);
		CommonsContext.removeListener(eventName);
		//	Cancelled
		if (wizard.getResult() == 2)
			return;
		//	All fine; fetch user parameters
		PropertyConfiguration	keyEngine	= form.getSettings();
		PropertyConfiguration	formData	= save.getSettings();
		//	Generate in the background, then finish on completion
		StatusBar	notifier	= getNotifier();
		// KeyGenTask fills this vector and KeyGenFinishTask reads it, so both tasks must share the
		// same instance.
		Vector		generated	= new Vector(0);
		generator				= new KeyGenTask(this, notifier, keyEngine, formData, generated);
		finisher				= new KeyGenFinishTask(this, notifier, generated, save, formData);
		// While the key dialog is open, the key is generated into its temporary store by a
		// background worker; otherwise it becomes a host task through the engine.
		if (keyDialog != null)
			BackgroundWorker.create(1, null, generator, finisher).start();
		else {
			int	priority	= 1;
			String	name	= CommonsContext.getTextForClass(PgpKeyDialog.class, "KEYGEN_TASK");
			//	The task generates the key, then stores its passphrase if asked to
			Runnable	generateAndStore	= () -> { generator.run(); finisher.run(); };
			Task2	task	= new Task2(generateAndStore, name, name, "[commons] PGP Key Generator",
					priority, false, false, 0, true, icon, false, false, true, false, helpId, false);
			CommonsContext.fireEvent("Commons_KeyGenTask", task);
			host.showTaskDialog(task, icon, null, null);
		}
	}
	/**	Shows the wizard for importing PGP keys from a file and imports the
	 * selected keys into the key store of the key dialog or of the engine.
	 * Does nothing without a host.
	 * 
	 * @see #setHost(WindowBar)
	 * @see #getNotifier()
	 * @see #showKeyDialog()
	 * @see #pgpEngine
	 * @see PgpKeyDialog#tempKeyStore
	 */
	public void showImportWizard() {
		if (host == null)
			return;
		Frame	frame	= DialogHelper.getFrameAncestor(host);
		if (frame == null)
			return;
		String	eventName	= "Commons_PGPImportWizard";

		//	Create wizard
		PgpImportPage	importer	= new PgpImportPage(frame);
		importer.apply();
		importer.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_PGP_IMPORT_WIZARD"));
		//	Adopt dialog - center
		Dimension size = new Dimension(800, 510);
		importer.setSize(size);
		importer.setLocation(DialogHelper.centerLocation(frame, size.width, size.height));
		importer.setSideBarWidth(170);
		CommonsContext.fireEvent(eventName, importer);
		importer.setIconImage(((ImageIcon)IconCache.getInstance().request(PgpKeyDialog.keyIconUrl.toString())).getImage());
		//	Set up filters correctly
		try {
			String	ksDesc	= CommonsContext.getTextForClass(PgpKeyDialog.class, "KEYRING_SUFFIX");
			PatternFileFilter	filter	= (PatternFileFilter)CommonsContext.getEventValueOrDefault(
					"FilterPGPKeyring",
					new PatternFileFilter(new String[] { "asc", "txt", "pgp", "gpg" }, ksDesc, true, "asc"));
			importer.setFilter(filter);
			importer.getFileSystemPage().removeItem(filter);
		}
		catch (Exception e) {
		}
		importer.bindCloseKey(27);
		importer.setVerticalGap(10);
		CommonsContext.getInstance().applyMenuToDialog((JDialog)importer);
		importer.setVisible(true);
		CommonsContext.removeListener(eventName);
		//	Action cancelled? Otherwise extract all given keys
		if (importer.getResult() == 2)
			return;
		//	Get selected entries and source and destination key stores
		KeyPairInformation[]	selected	= importer.getKeysPage().getSelectedKeyPairs();
		KeyStore				fromStore	= importer.getKeyStore();
		// Without the dialog, a copy of the engine store is changed and installed below, so the
		// engine store is never changed in place.
		KeyStore				toStore		= (keyDialog != null) ? keyDialog.tempKeyStore : pgpEngine.copyKeyStore();
		//	Copy each selected key into the destination store
		int						imported	= 0;
		for (KeyPairInformation current : selected) {
			try {
				// Each key is exported and imported on its own, so one bad key does not stop the
				// others and the count stays per key.
				byte[]	singleton	= PgpEngine.exportKeyStoreBytes(fromStore,
						new String[] { AesCipher.getKeyHexId(current.getKeyID()) }, false, true, true);
				// The count adds the number of rings imported; a key that fails adds nothing and
				// counts as a loser.
				imported	+= toStore.importKeyRing(new ByteArrayInputStream(singleton)).length;
			}
			catch (Exception e) {
			}
		}
		//	Report success
		StatusBar		messages	= getNotifier();
		if (messages != null) {
			String	report	= CommonsContext.getDefaultTextWithReplacements(PgpKeyDialog.class, "IMPORT_TOTALS",
				new String[] { "(%winners%)"}, new String[] { String.valueOf(imported)});
			// For example, 3 selected and 2 imported reports 2 winners and 1 loser as an error.
			if (imported < selected.length) {
				report	= report + ", " + CommonsContext.getDefaultTextWithReplacements(PgpKeyDialog.class,
						"IMPORT_LOSERS", new String[] { "(%losers%)"},
						new String[] { String.valueOf(selected.length-imported)});
				messages.showIconMessageFor(report, MessageType.ERROR, 15000);
			}
			else
				messages.showIconMessageFor(report, MessageType.INFO, 5000);
		}
		//	Update dialog or engine
		if (keyDialog != null)
			keyDialog.populateTable(toStore, keyDialog.keyLookup);
		else
			pgpEngine.replaceKeyStore(toStore);
	}
	/**	Shows the wizard for exporting PGP keys to a file and writes the
	 * chosen keys. Within the key dialog, the selected keys are exported.
	 * Does nothing without a host.
	 * 
	 * @see #setHost(WindowBar)
	 * @see #getNotifier()
	 * @see #showKeyDialog()
	 * @see #pgpEngine
	 * @see PgpKeyDialog#tempKeyStore
	 */
	public void showExportWizard() {
		if (host == null)
			return;
		Frame	frame	= DialogHelper.getFrameAncestor(host);
		if (frame == null)
			return;
		//	Create wizard
		String	eventName	= "Commons_PGPExportWizard";
		PgpExportPage		export			= new PgpExportPage(frame);
		KeySetPanel	selectionPage	= export.getKeysPage();
		KeyExportOptionsPanel	optionPage	= export.getExportPage();
		FilePanel				filePage	= export.getFileSystemPage();
		//	If key dialog is active, apply selected key entries only
		KeyPairInformation[]	selected	= null;
		if (keyDialog != null) {
			// Within the key dialog only the selected rows are offered; with no selection the
			// wizard gets no key pairs from this method.
			selected		= getSelectedKeys();
			if (selected.length >= 1)
				export.setExportKeyPairs(selected);
		}
		//	Set up source key store - make available in wizard likewise
		KeyStore				fromStore	= (keyDialog != null) ? keyDialog.tempKeyStore : pgpEngine.copyKeyStore();
		// The whole store is offered only outside the key dialog.
		if (selected == null)
			export.setKeyPairs(fromStore.getKeys());
		//	Adopt dialog - center
		export.apply();
		export.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_PGP_EXPORT_WIZARD"));
		Dimension size = new Dimension(800, 510);
		export.setSize(size);
		export.setLocation(DialogHelper.centerLocation(frame, size.width, size.height));
		export.setSideBarWidth(170);
		//	Show dialog
		CommonsContext.fireEvent(eventName, export);
		export.setIconImage(((ImageIcon)IconCache.getInstance().request(PgpKeyDialog.keyIconUrl.toString())).getImage());
		try {
			//	Set up file filter
			String	ksDesc	= CommonsContext.getTextForClass(PgpKeyDialog.class, "KEYRING_SUFFIX");
			PatternFileFilter	filter	= (PatternFileFilter)CommonsContext.getEventValueOrDefault(
					"FilterPGPKeyring",
					new PatternFileFilter(new String[] { "asc", "txt", "pgp", "gpg" }, ksDesc, true, "asc"));
			export.setFilter(filter);
			export.getFileSystemPage().removeItem(filter);
		}
		catch (Exception e) {
		}
		export.bindCloseKey(27);
		export.setVerticalGap(10);
		CommonsContext.getInstance().applyMenuToDialog((JDialog)export);
		export.setVisible(true);
		CommonsContext.removeListener(eventName);
		//	Cancelled?
		if (export.getResult() == 2)
			return;
		//	Get selected entries and output file otherwise
		KeyPairInformation[]	dialogKeys	= (selected != null) ? selected : selectionPage.getSelectedKeyPairs();
		//	Read options and override file if requested
		boolean	exportPublicKeys	= optionPage.includesPublicKeys();
		boolean	exportPrivateKeys	= optionPage.includesPrivateKeys();
		boolean	exportInAsciiFormat	= optionPage.isAsciiFormat();
		File[]	chosen				= filePage.getFiles();
		File	toFile				= (chosen.length > 0) ? chosen[0] : null;
		// If we are overwriting something, then confirm with user
		if (toFile != null && toFile.isFile() && toFile.exists()) {
			switch (confirmOverwrite(export, toFile)) {
				case	1	:
				case	2	: toFile	= null; break;
				default		:;
			}
		}
		// Abort if the user declined overwriting
		if (toFile == null)
			return;
		//	Collect key IDs
		String[]	keyIds	= new String[dialogKeys.length];
		for (int i=0; i<keyIds.length; i++)
			keyIds[i]	= AesCipher.getKeyHexId(dialogKeys[i].getKeyID());
		//	Assemble keys in memory
		int						exported	= 0;
		StatusBar				messages	= getNotifier();
		try {
			// The keys are exported from the source store, which is the dialog's temporary store
			// while the key dialog is shown.
			byte[]				data		= PgpEngine.exportKeyStoreBytes(fromStore, keyIds, exportInAsciiFormat,
																	exportPrivateKeys, exportPublicKeys);
			// This path uses messages without a null check, unlike the report below.
			if (data == null) {
				messages.showIconMessageFor(CommonsContext.getTextForClass(PgpKeyDialog.class, "EXPORT_NO_DATA"),
						MessageType.ERROR, 15000);
				return;
			}
			FileUtils.writeBytes(toFile.toString(), data);
			exported	= dialogKeys.length;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		//	Report success
		if (messages != null) {
			// The count covers all keys only when the file was written; otherwise all keys are
			// reported as losers.
			String	report	= CommonsContext.getDefaultTextWithReplacements(PgpKeyDialog.class, "EXPORT_TOTALS",
					new String[] { "(%winners%)", "(%file%)"},
					new String[] { String.valueOf(exported), FileUtils.escapeBackslashes(toFile.getAbsolutePath())});
			if (exported < dialogKeys.length) {
				report	= report + ", " + CommonsContext.getDefaultTextWithReplacements(PgpKeyDialog.class,
						"EXPORT_LOSERS", new String[] { "(%losers%)", "(%file%)"},
						new String[] { String.valueOf(dialogKeys.length-exported),
								FileUtils.escapeBackslashes(toFile.getAbsolutePath())});
				messages.showIconMessageFor(report, MessageType.ERROR, 15000);
			}
			else
				messages.showIconMessageFor(report, MessageType.INFO, 5000);
		}
	}
	/**	Lets the user edit the stored passphrase of the single selected key.
	 * An empty passphrase removes the stored one. Works only while the key
	 * dialog has a passphrase lookup.
	 * 
	 * @see #setHost(WindowBar)
	 * @see PgpKeyDialog#keyLookup
	 * @see PgpKeyDialog#tempKeyStore
	 * @see PgpKeyDialog#keyTable
	 */
	protected void changePassphrase() {
		if (host == null)
			return;
		Frame	frame	= DialogHelper.getFrameAncestor(host);
		if (frame == null)
			return;
		String	eventName	= "Commons_PGPChangePassphraseDialog";
		//	Only with a passphrase lookup shall we take action
		if (keyDialog.keyLookup == null)
			return;
		try {
			//	Fetch marked row in table and get associated password
			Object[][]	keys	= keyDialog.keyTable.getSelectedData();
			// The passphrase is edited only when exactly one row is selected.
			if (keys.length != 1)
				return;
			//	Pass to add/modify password user interface
			String			eventTitle	= CommonsContext.getTextForClass(PgpKeyDialog.class, "PASSWORD_TITLE");
			PasswordDialog	editor		= PasswordDialog.createOldPasswordDialog(frame,
					CommonsContext.getTextForClass(PgpKeyDialog.class, "PASSWORD_SUBTITLE"),
					CommonsContext.getTextForClass(PgpKeyDialog.class, "PASSWORD_HINT"));
			editor.setTitle(eventTitle);
			editor.setNewPasswordLabel(CommonsContext.getTextForClass(PgpKeyDialog.class, "PASSWORD_PASSPHRASE"));
			editor.setIconImage(((ImageIcon)IconCache.getInstance().request(PgpKeyDialog.keyIconUrl.toString())).getImage());
			editor.setHelpUrl(CommonsContext.getSinkMessage("COMMONS_HELP_ID_PASSWORD_DIALOG_CHANGE_PASSPHRASE"));
			editor.hideLogin();
			editor.hideConfirm();
			editor.bindCloseKey(27);
			CommonsContext.getInstance().applyMenuToDialog((JDialog)editor);
			editor.setOptional(true);
			//	Prefill with the stored passphrase
			String	userId		= String.valueOf(keys[0][0]);
			String	oldPass		= keyDialog.keyLookup.getPassphrase(userId);
			editor.getNewPasswordField().setText(oldPass);
			// A stored passphrase is shown masked; an empty field stays in clear text.
			if (oldPass != null && !oldPass.isEmpty())
				editor.hideCleartext();
			GuiUtils.addFocusHandler((JTextComponent)editor.getNewPasswordField());
			CommonsContext.fireEvent(eventName, editor);
			int	result	= editor.showDialog();
			CommonsContext.removeListener(eventName);
			//	Cancelled?
			String newPass	= editor.getNewPassword();
			// Only result 1 (OK) applies the change.
			if (result != 1)
				return;
			//	Empty passphrase removes the stored one
			if (newPass == null || newPass.length() < 1)
				keyDialog.keyLookup.remove(userId);
			else
				keyDialog.keyLookup.store(userId, newPass);
			//	Refresh table
			keyDialog.populateTable(keyDialog.tempKeyStore, keyDialog.keyLookup);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** Returns the status bar for messages: the one of the key dialog while
	 * it is shown, else the one of the host, else null.
	 * 
	 * @see #setHost(WindowBar)
	 */	
	protected StatusBar getNotifier() {
		StatusBar	messages	= null;
		// The dialog's status bar takes priority over the host's while the dialog is shown.
		if (keyDialog != null)
			messages	= keyDialog.messagePanel;
		else if (host != null)
			messages	= host.getDockingManager();
		return messages;
	}
	/**
	 * Returns the key pairs of the rows selected in the key table.
	 * 
	 * @return	Selected key pairs; empty if none or on error
	 * @see PgpKeyDialog#keyTable
	 */
	protected KeyPairInformation[] getSelectedKeys() {
		KeyPairInformation[]	selected	= new KeyPairInformation[0];
		try {
			//	Fetch marked row in table
			Object[][]	keys	= keyDialog.keyTable.getSelectedData();
			if (keys.length == 0)
				return selected;
			selected	= new KeyPairInformation[keys.length];
			//	Key pair information is kept in column 10
			for (int i=0; i<keys.length; i++)
				selected[i]	= (KeyPairInformation)keys[i][10];
			return selected;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return new KeyPairInformation[0];
	}
	/**
	 * Asks whether the existing file may be overwritten.
	 * 
	 * @param	parent							Parent component of the prompt
	 * @param	path							Fully qualified path to output
	 * @return	Result of the choice dialog
	 */
	private int confirmOverwrite(Component parent, File path) {
		//	Create
		ChoiceDialog	prompt	= ChoiceDialog.createDialog(parent, ChoiceDialog.QUESTION_ICON.toString(),
				CommonsContext.getTextForClass(ChoiceDialog.class, "OVERWRITING"));
		prompt.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE"));
		prompt.setMessage(CommonsContext.getTextForClass(ChoiceDialog.class, "ASK_OVERWRITING").replaceAll(
				"(%file%)", FileUtils.escapeBackslashes(path.getAbsolutePath())));
		prompt.bindCloseKey(27);
		CommonsContext.getInstance().applyMenuToDialog((JDialog)prompt);
		prompt.setSize(new Dimension(550, 220));
		prompt.addButton(CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_OVERWRITE"));
		prompt.addButton(CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_KEEP"));
		// The standard button is the third choice, number 2, which the caller treats like Keep.
		prompt.createStandardButton(2);
		// Focusing button 1 makes Keep the default choice, so pressing Enter does not overwrite.
		prompt.focusButton(1);
		//	Show dialog
		String	eventName	= "Commons_CopierFileOverwrite";
		CommonsContext.fireEvent(eventName, prompt);
		int		result	= prompt.showAndGetResult();
		CommonsContext.removeListener(eventName);
		return result;
	}
}
