/*
 * Modal picker for one key of a key store. storeKey turns each key into a table row whose cell 10
 * holds the key object itself. actionPerformed reads that cell back for the selected row when OK
 * or the tool bar's Edit action passes the SingleRowYesFilter check, then sets result and hides
 * the dialog. Callers fill the table with storeKey, show the dialog with activate, and read
 * getResult and getSelectedKey once it is hidden.
 */
package com.lf.commons.dialogs;

import com.didisoft.pgp.KeyPairInformation;
import com.didisoft.pgp.KeyStore;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.license.AesCipher;
import com.lf.commons.license.KeyProvider;
import com.lf.commons.license2.ActionToolBar;
import com.lf.commons.license2.LicenseAgreementsPanel;
import com.lf.commons.license2.NavigationItem;
import com.lf.commons.swing.IconCache;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Shows the keys of a key store and lets the user pick one signing key (a key with a private
 * part); OK is enabled only for such a single selection.
 */
public class KeyStoreDialog extends javax.swing.JDialog implements ActionListener {

	public static final int RESULT_OK = 1;
	public static final int RESULT_CANCEL = 2;

	protected int result = RESULT_CANCEL;
	/**
	 * Assigned only on the OK path, from cell 10 of the selected row; until then it stays null.
	 */
	protected KeyPairInformation selectedKey = null;

	protected LicenseAgreementsPanel keyTable;
	protected JButton buttonOK_I18N;
	protected JButton buttonCancel_I18N;

	public KeyStoreDialog(Frame owner) {
		super(owner, true);
		setTitle(CommonsContext.getTextForClass(KeyStoreDialog.class, "TITLE"));
		setIconImage(((ImageIcon) IconCache.getInstance().request(PgpKeyDialog.keyIconUrl.toString())).getImage());
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new CloseDialogAdapter(this));

		keyTable = new LicenseAgreementsPanel();
		keyTable.setHeaderText(CommonsContext.getTextForClass(KeyStoreDialog.class, "TABLE_TITLE"));
		keyTable.setAutoAdjustColumns(true);
		ActionToolBar toolBar = keyTable.getExpandPanel();
		// The single tool bar action sends the command "Edit", which actionPerformed treats
		// exactly like OK.
		toolBar.setActions(new NavigationItem[] {
			new NavigationItem("Edit", CommonsContext.getTextForClass(KeyStoreDialog.class, "TOOLTIP_SELECT"), null, new SingleRowYesFilter(this),
				CommonsContext.getTextForClass(KeyStoreDialog.class, "POPUP_SELECT"))
		});
		toolBar.addActionListener(this);
		keyTable.setColumns(PgpKeyDialog.columns);

		buttonOK_I18N = new JButton(CommonsContext.getTextForClass(KeyStoreDialog.class, "BUTTON_OK"));
		buttonOK_I18N.setActionCommand("ok");
		buttonOK_I18N.addActionListener(this);
		buttonCancel_I18N = new JButton(CommonsContext.getTextForClass(KeyStoreDialog.class, "BUTTON_CANCEL"));
		buttonCancel_I18N.setActionCommand("cancel");
		buttonCancel_I18N.addActionListener(this);
		keyTable.setRowActivationButton(buttonOK_I18N);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(buttonOK_I18N);
		buttons.add(buttonCancel_I18N);
		JPanel content = new JPanel(new BorderLayout(0, 10));
		content.setBorder(new EmptyBorder(10, 10, 10, 10));
		content.add(keyTable, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setSize(760, 420);
	}

	/**
	 * Fills the key list with the keys of the store; the passphrase column tells whether the
	 * provider holds a passphrase for the key.
	 */
	public void storeKey(KeyStore keyStore, KeyProvider keyProvider) {
		// Off the event thread the call re-posts itself with the same arguments and returns at
		// once, so the table is filled only on the event thread. The event queue runs posted tasks
		// in order, so a later activate from the same thread runs after the fill.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new StoreKeyTask(this, keyStore, keyProvider));
			return;
		}
		KeyPairInformation[] keys = keyStore.getKeys();
		// Rows are as wide as PgpKeyDialog.columns, and indexes 0 to 10 are written, so that array
		// needs at least 11 entries.
		Object[][] data = new Object[keys.length][PgpKeyDialog.columns.length];
		for (int i = 0; i < keys.length; i++) {
			String userId = keys[i].getUserIDs().length > 0 ? keys[i].getUserIDs()[0] : "";
			String keyId = AesCipher.formatKeyId(keys[i].getKeyID());
			boolean publicKey = keys[i].getRawPublicKeyRing() != null;
			boolean privateKey = keys[i].getRawPrivateKeyRing() != null;
			data[i][0] = keyId;
			data[i][1] = AesCipher.extractName(userId);
			data[i][2] = AesCipher.extractEmail(userId);
			// Cells 3 and 4 both show whether a public ring exists; cells 5 and 6 both show
			// whether a private ring does.
			data[i][3] = publicKey ? "Y" : "N";
			data[i][4] = publicKey ? "Y" : "N";
			data[i][5] = privateKey ? "Y" : "N";
			data[i][6] = privateKey ? "Y" : "N";
			// Y only when a provider was given and it returns a passphrase for the formatted key
			// id; a null provider gives N on every row.
			data[i][7] = keyProvider != null && keyProvider.getPassphrase(keyId) != null ? "Y" : "N";
			data[i][8] = keys[i].getCreationTime();
			data[i][9] = AesCipher.getExpirationDate(keys[i].getCreationTime(), keys[i].getValidDays());
			data[i][10] = keys[i];
		}
		keyTable.setData(data);
	}

	/**
	 * Shows the dialog (on the event thread).
	 */
	public void activate() {
		// Always posted, even on the event thread, so the dialog appears after the current event
		// and after any storeKey task posted before it.
		SwingUtilities.invokeLater(new ShowKeyDialogTask(this));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		// OK and the tool bar's Edit share one path; any command other than these and cancel goes
		// to a KeyActionTask posted to the event queue.
		if ("ok".equals(command) || "Edit".equals(command)) {
			Object[][] rows = keyTable.getSelectedData();
			// The selection is read before the check; if the check fails, result and selectedKey
			// stay unchanged and the dialog stays open.
			if (!new SingleRowYesFilter(this).isApplicable(keyTable))
				return;
			selectedKey = (KeyPairInformation) rows[0][10];
			result = RESULT_OK;
			setVisible(false);
		}
		else if ("cancel".equals(command)) {
			result = RESULT_CANCEL;
			setVisible(false);
		}
		else
			SwingUtilities.invokeLater(new KeyActionTask(this, event));
	}

	public int getResult() {
		return result;
	}

	/** The key picked with OK, or {@code null}. */
	public KeyPairInformation getSelectedKey() {
		return selectedKey;
	}
}
