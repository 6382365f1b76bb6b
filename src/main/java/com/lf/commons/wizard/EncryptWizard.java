/*
 * Builds an encryption wizard whose page sequence depends on what the caller has preset. Preset
 * files skip the file page, preset recipient keys skip the recipients page, and a signer key or
 * disabled signing skips the signer page; the format page is always shown. chainPages links the
 * remaining pages and sets the first one. The setters only store values, so chainPages must run
 * after them for the chain to change. buildConfig then copies settings only from pages that were
 * in the chain, each under its own key prefix.
 */
package com.lf.commons.wizard;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.filebrowser2.BorderPanel;
import com.lf.commons.keyexport.CertificateKeyPanel;
import com.lf.commons.keyexport.KeyListPanel;
import com.lf.commons.license.PgpKeyManager;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.ui.chooser.CheckBoxChooser;
import com.lf.commons.ui.chooser.FilePanel;
import com.lf.commons.wizard.keyexport.KeySetPanel;

import java.awt.Frame;
import java.awt.GridLayout;
import java.beans.Beans;
import java.io.File;

import javax.swing.border.EmptyBorder;

public class EncryptWizard extends ButtonBar {
	protected FilePanel filePage = null;
	protected CheckBoxChooser formatPage = null;
	protected KeyListPanel recipientsPage = null;
	protected CertificateKeyPanel signerPage = null;

	/**
	 * Default true; passed to the file page's setShowHidden whenever chainPages includes the file
	 * page or setFileMode is called.
	 */
	protected boolean fileMode = true;
	/**
	 * Null means the user picks files on the file page; a non-null array leaves that page out.
	 */
	protected File[] targetFiles = null;

	protected boolean recipientMode = true;
	protected KeyPairInformation[] recipientKeys = null;

	protected boolean signingEnabled = true;
	protected KeyPairInformation signerKey = null;

	protected BorderPanel borderPanel = null;

	/**
	 * Design-time only; otherwise it always throws.
	 */
	public EncryptWizard() throws InstantiationException {
		if (Beans.isDesignTime()) {
			return;
		}

		throw new InstantiationException("Do not use this constructor!");
	}

	public EncryptWizard(Frame owner) {
		super(owner);
		super.setTitle(CommonsContext.getTextForClass(EncryptWizard.class, "TITLE"));

		// Dateiseite
		filePage = new FilePanel();

		final String title = CommonsContext.getTextForClass(getClass(), "TITLE_FILE_PAGE");
		final String overview = CommonsContext.getTextForClass(getClass(), "OVERVIEW_FILE_PAGE");

		filePage.setTitle(title);
		filePage.setOverview(overview);

		filePage.setFolder(new File(System.getProperty("user.home")));

		filePage.setMode(0);
		filePage.setChecked(true);

		// Zusatzleiste der Dateitabelle
		borderPanel = new BorderPanel();
		borderPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
		filePage.getFileTable().setAccessory(borderPanel, true);

		// Formatseite
		formatPage = new CheckBoxChooser();
		// Three choices are added with PGP preselected, and a minimum selection of 1 is set.
		formatPage.addChoice("checkBoxPGP", "PGP");
		formatPage.addChoice("checkBoxAES", "AES");

		final String zip = CommonsContext.getTextForClass(getClass(), "ZIP_INCLUDING");
		formatPage.addChoice("checkBoxZIP", "ZIP " + zip);
		formatPage.select("checkBoxPGP");
		formatPage.setMinSelection(1);

		final String text = CommonsContext.getTextForClass(getClass(), "OVERVIEW_FORMAT_PAGE");
		formatPage.setOverview(text);

		final String title2 = CommonsContext.getTextForClass(getClass(), "TITLE_FORMAT_PAGE");
		formatPage.setTitle(title2);
		formatPage.setContentBorder(new EmptyBorder(25, 25, 25, 25));
		// Grid of 7 rows and 2 columns with a vertical gap of 10 between rows.
		formatPage.setBoxLayout(new GridLayout(7, 2, 0, 10));
		formatPage.dispose();

		// Empfaengerseite
		recipientsPage = new KeyListPanel();

		// Signiererseite (eigenes Zertifikat)
		signerPage = new CertificateKeyPanel();
		// With the default fields this yields file page, format page, recipients page, signer
		// page, in that order.
		chainPages();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public PropertyConfiguration buildConfig() {
		// Returns null unless getResult() is 1.
		if (super.getResult() != 1) {
			return null;
		}

		final PropertyConfiguration properties = new PropertyConfiguration();
		// Each key is prefixed, so a format-page key k is stored as "pageFormats.k".
		ConfigUtils.copyConfigWithPrefix(formatPage.getSettings(), properties, "pageFormats.");

		// These conditions match those in chainPages, so only pages that were part of the chain
		// contribute.
		if (targetFiles == null) {
			// FilePanel
			ConfigUtils.copyConfigWithPrefix(filePage.getSettings(), properties, "pageFileSystem.");
		}

		if (recipientKeys == null) {
			ConfigUtils.copyConfigWithPrefix(recipientsPage.getSettings(), properties, "pageRecipients.");
		}

		if (signingEnabled && signerKey == null) {
			ConfigUtils.copyConfigWithPrefix(signerPage.getSettings(), properties, "pageSigner.");
		}

		return properties;
	}

	@Override
	public void configureUnit(String id, PropertyConfiguration settings) {
		super.configureUnit(id, settings);
		filePage.configureUnit(id, settings);
		borderPanel.configureUnit(id, settings);
		// The file page and border panel use the plain id; the other three pages get suffixed ids,
		// so their saved keys stay apart.
		formatPage.configureUnit(id + ".formats", settings);
		recipientsPage.configureUnit(id + ".recipients", settings);
		signerPage.configureUnit(id + ".signer", settings);
	}

	@Override
	public void storeUnit(String id, PropertyConfiguration settings) {
		super.storeUnit(id, settings);
		filePage.storeUnit(id, settings);
		borderPanel.storeUnit(id, settings);
		formatPage.storeUnit(id + ".formats", settings);
		recipientsPage.storeUnit(id + ".recipients", settings);
		signerPage.storeUnit(id + ".signer", settings);
	}

	@Override
	public void unitRegistered(AbstractProject registry, String id) {
		// nothing
	}

	@Override
	public void unitUnregistered(AbstractProject registry, String id) {
		// nothing
	}

	public FilePanel getFilePage() {
		return filePage;
	}

	public CheckBoxChooser getFormatPage() {
		return formatPage;
	}

	public KeyListPanel getRecipientsPage() {
		return recipientsPage;
	}

	public CertificateKeyPanel getSignerPage() {
		return signerPage;
	}

	/**
	 * Updates the file page at once as well, so the change applies without calling chainPages.
	 */
	public void setFileMode(boolean fileMode) {
		this.fileMode = fileMode;
		filePage.setShowHidden(this.fileMode);
		filePage.setWizard(this);
	}

	/**
	 * Null clears the preset. Each file must be an existing, readable regular file, and an empty
	 * array is rejected; any failure throws before the field changes.
	 */
	public void setTargetFiles(File[] targetFiles) {
		if (targetFiles != null) {
			for (final File file : targetFiles) {
				// pruefen, ob Datei vorhanden und lesbar
				if (!file.isFile() || !file.exists() || !file.canRead()) {
					throw new IllegalArgumentException("Given target files are invalid");
				}
			}

			if (targetFiles.length == 0) {
				throw new IllegalArgumentException("Given target files are invalid");
			}
		}

		this.targetFiles = targetFiles;
	}

	public void setRecipientMode(boolean recipientMode) {
		this.recipientMode = recipientMode;
	}

	/**
	 * Null clears the preset. Every key must report isEncryptionKey(), and an empty array is
	 * rejected; both checks run before the field is set.
	 */
	public void setRecipientKeys(KeyPairInformation[] recipientKeys) {
		if (recipientKeys != null) {
			for (final KeyPairInformation keyPair : recipientKeys) {
				// pruefen, ob Schluessel zum Verschluesseln taugt
				if (!keyPair.isEncryptionKey()) {
					throw new IllegalArgumentException("Given recipient keys are invalid");
				}
			}

			if (recipientKeys.length == 0) {
				throw new IllegalArgumentException("Given recipient keys are invalid");
			}
		}

		this.recipientKeys = recipientKeys;
	}

	public void setSigningEnabled(boolean signingEnabled) {
		this.signingEnabled = signingEnabled;
	}

	/**
	 * No check is made on the key; a non-null value drops the signer page the next time chainPages
	 * runs.
	 */
	public void setSignerKey(KeyPairInformation signerKey) {
		this.signerKey = signerKey;
	}

	/**
	 * Restores the defaults and clears the recipients and signer pages; the chain is not rebuilt
	 * until chainPages is called.
	 */
	public void reset() {
		fileMode = true;
		targetFiles = null;

		recipientMode = true;
		recipientKeys = null;

		signingEnabled = true;
		signerKey = null;

		recipientsPage.clear();
		signerPage.clear();
	}

	/**
	 * Walks the optional pages in a fixed order, with prefix holding the last linked page so each
	 * included page becomes its predecessor's next page. Example: with targetFiles and
	 * recipientKeys set and signing on but no signer key, the format page starts the chain and
	 * leads to the signer page, which ends it.
	 */
	public void chainPages() {
		WizardPage firstPage = null;
		WizardPage prefix = null;

		if (targetFiles == null) {
			filePage.setShowHidden(fileMode);
			filePage.setWizard(this);
			firstPage = filePage;
			prefix = filePage;
		}

		// Without the file page, the format page starts the chain.
		if (firstPage == null) {
			firstPage = formatPage;
		}

		if (prefix != null) {
			prefix.setNextPage(formatPage);
		}

		prefix = formatPage;

		if (recipientKeys == null) {
			// Recipient mode is applied only when the recipients page is part of the chain.
			recipientsPage.setSelectable(recipientMode);

			if (firstPage == null) {
				firstPage = recipientsPage;
			}

			if (prefix != null) {
				prefix.setNextPage(recipientsPage);
			}

			prefix = recipientsPage;
		}

		if (signingEnabled && signerKey == null) {
			if (firstPage == null) {
				firstPage = signerPage;
			}

			if (prefix != null) {
				prefix.setNextPage(signerPage);
			}

			prefix = signerPage;
		}

		// The last page ends the chain, even if an earlier chain went on from it.
		prefix.setNextPage(null);

		if (firstPage == null) {
			throw new IllegalArgumentException("No starting page, use the encryptor directly");
		}

		super.setFirstPage(firstPage);
	}

	/**
	 * Delegates to the border panel below the file table.
	 */
	public int getPanelCount() {
		return borderPanel.getCount();
	}

	/**
	 * The signer page is given the key store itself.
	 */
	public void setKeyProvider(PgpKeyManager manager) {
		signerPage.setKeyStore(manager);
		// the recipients are picked from the keys of the store
		recipientsPage.addEntry(KeySetPanel.KEYSET_ALL, CommonsContext.getTextForClass(KeySetPanel.class, "KEYSET_ALL"), null,
				manager.getKeysByUserId(null));
		// Selects the all-keys entry just added as the active filter.
		recipientsPage.setFilter(KeySetPanel.KEYSET_ALL);
	}
}
