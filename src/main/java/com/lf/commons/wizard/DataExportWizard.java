/*
 * Builds a three-page export dialog: a single-choice connector page filtered by the given manager,
 * an archive options page, and a file page offering xml, zip and pgp filters. After the dialog
 * ends, buildConfig merges the settings of all three pages into one PropertyConfiguration. It also
 * adds a missing file extension, chosen from the option page's radio buttons. configureUnit and
 * storeUnit pass the same unit id to the options page, the file page and the border panel below
 * the file table, so these restore and save together.
 */
package com.lf.commons.wizard;

import com.lf.commons.backup.ui.ArchiveOptionsPanel;
import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.filebrowser2.BorderPanel;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.swing.IconCache;
import com.lf.commons.ui.chooser.ConnectorPanel;
import com.lf.commons.ui.chooser.FilePanel;

import java.awt.Frame;
import java.beans.Beans;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.border.EmptyBorder;

public class DataExportWizard extends ButtonBar {
	protected ConnectorPanel dataPage = null;
	protected ArchiveOptionsPanel optionsPage = null;
	protected FilePanel filePage = null;

	protected PatternFileFilter xmlFilter = null;
	protected PatternFileFilter zipFilter = null;
	protected PatternFileFilter pgpFilter = null;

	protected BorderPanel borderPanel = null;

	/**
	 * Succeeds only when Beans.isDesignTime() is true, so a visual builder can instantiate the
	 * class; at run time it always throws and the Frame constructor must be used.
	 */
	public DataExportWizard() throws InstantiationException {
		if (Beans.isDesignTime()) {
			return;
		}

		throw new InstantiationException("Do not use this constructor!");
	}

	public DataExportWizard(Frame owner, AbstractDatabaseManager provider, AbstractDatabaseConnector[] whiteList) {
		super(owner);
		super.setTitle(CommonsContext.getTextForClass(DataExportWizard.class, "TITLE"));

		final URL iconUrl = DataExportWizard.class.getResource("/com/lf/commons/resource/data_out_16.png");
		final ImageIcon favIcon = (ImageIcon) IconCache.getInstance().request(iconUrl.toString());
		super.setIconImage(favIcon.getImage());

		// Hauptseite
		dataPage = new ConnectorPanel();
		dataPage.setMultiple(false);
		dataPage.setFilter(provider);
		// Connectors in whiteList are taken off the list shown, after the manager filter has been
		// set.
		dataPage.removeConnectors(whiteList);

		// Optionsseite
		optionsPage = new ArchiveOptionsPanel();
		// The options page is attached to the connector page here; its own next page is set to
		// filePage near the end of the constructor.
		dataPage.addConnector(optionsPage);

		// Dateiseite
		final String title = CommonsContext.getTextForClass(DataExportWizard.class, "TITLE_FILE_PAGE");
		final String overview = CommonsContext.getTextForClass(DataExportWizard.class, "OVERVIEW_FILE_PAGE");

		filePage = new FilePanel();
		filePage.setTitle(title);
		filePage.setOverview(overview);
		// A null next page makes the file page the last one in the chain.
		filePage.setNextPage((WizardPage) null);
		filePage.setFolder(new File(System.getProperty("user.home")));
		filePage.setMode(0);
		filePage.setShowHidden(false);
		filePage.setChecked(true);
		filePage.setWizard(this);
		filePage.clearItems();

		String name = CommonsContext.getTextForClass(DataExportWizard.class, "BACKUP_XML_SUFFIX");
		// A filter found under the event key "FilterBackupXML" is used in place of the built
		// default; the default takes its label from the localized text read just above.
		xmlFilter = (PatternFileFilter) CommonsContext.getEventValueOrDefault("FilterBackupXML", new PatternFileFilter(
				new String[] { "xml" }, name, true, "xml"));
		filePage.addItem(xmlFilter);

		name = CommonsContext.getTextForClass(DataExportWizard.class, "BACKUP_ZIP_SUFFIX");
		zipFilter = (PatternFileFilter) CommonsContext.getEventValueOrDefault("FilterBackupZIP", new PatternFileFilter(
				new String[] { "zip" }, name, true, "zip"));
		filePage.addItem(zipFilter);

		name = CommonsContext.getTextForClass(DataExportWizard.class, "BACKUP_PGP_SUFFIX");
		pgpFilter = (PatternFileFilter) CommonsContext.getEventValueOrDefault("FilterBackupPGP", new PatternFileFilter(
				new String[] { "pgp" }, name, true, "pgp"));
		filePage.addItem(pgpFilter);

		// Zusatzleiste der Dateitabelle
		borderPanel = new BorderPanel();
		borderPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
		// The border panel becomes an accessory of the file table; its state is saved both by
		// buildConfig and by storeUnit.
		filePage.getFileTable().setAccessory(borderPanel, true);

		// Seiten zusammenbinden
		optionsPage.setNextPage(filePage);

		super.setFirstPage(dataPage);
	}

	public PropertyConfiguration buildConfig() {
		// Returns null unless getResult() is 1, so callers must check for null before using the
		// result.
		if (super.getResult() != 1) {
			return null;
		}

		final PropertyConfiguration settings = new PropertyConfiguration();
		// Data-page keys are copied first, then option-page keys into the same object.
		ConfigUtils.copyConfig(dataPage.getSettings(), settings);

		final PropertyConfiguration psettings = optionsPage.getSettings();
		ConfigUtils.copyConfig(psettings, settings);

		// Each flag defaults to false when its key is absent; if none is true, names without an
		// extension stay unchanged.
		final boolean xml = psettings.getBooleanOrDefault("radioButtonXML", false);
		final boolean zip = psettings.getBooleanOrDefault("radioButtonZIP", false);
		final boolean pgp = psettings.getBooleanOrDefault("radioButtonPGP", false);

		final PropertyConfiguration fsettings = filePage.getSettings();
		final String[] selections = fsettings.getValue("SELECTION", String[].class);
		// Names whose extension is non-null are left as typed. Example: with radioButtonZIP true
		// and FileUtils.getExtension giving null for "backup", the entry becomes "backup.zip". The
		// checks run xml, then zip, then pgp, so the first true flag wins.
		for (int i = 0; i < selections.length; i++) {
			final String extension = FileUtils.getExtension(selections[i]);
			if (extension != null) {
				continue;
			}

			if (xml) {
				selections[i] += ".xml";
			} else if (zip) {
				selections[i] += ".zip";
			} else if (pgp) {
				selections[i] += ".pgp";
			}
		}

		// The array edited in place is stored under SELECTION in the result.
		settings.setObject("SELECTION", selections);

		// Border panel state is written into the result under the id "BorderPanel", not under the
		// unit id that storeUnit uses.
		borderPanel.storeUnit(BorderPanel.class.getSimpleName(), settings);
		return settings;
	}

	@Override
	public void configureUnit(String id, PropertyConfiguration settings) {
		super.configureUnit(id, settings);

		optionsPage.configureUnit(id, settings);
		filePage.configureUnit(id, settings);
		borderPanel.configureUnit(id, settings);
	}

	@Override
	public void storeUnit(String id, PropertyConfiguration settings) {
		super.storeUnit(id, settings);

		optionsPage.storeUnit(id, settings);
		filePage.storeUnit(id, settings);
		borderPanel.storeUnit(id, settings);
	}

	@Override
	public void unitRegistered(AbstractProject registry, String id) {
		// nothing
	}

	@Override
	public void unitUnregistered(AbstractProject registry, String id) {
		// nothing
	}

	public ConnectorPanel getDataPage() {
		return dataPage;
	}

	public ArchiveOptionsPanel getOptionsPage() {
		return optionsPage;
	}

	public FilePanel getFilePage() {
		return filePage;
	}

	public PatternFileFilter getXmlFilter() {
		return xmlFilter;
	}

	public PatternFileFilter getZipFilter() {
		return zipFilter;
	}

	public PatternFileFilter getPgpFilter() {
		return pgpFilter;
	}

	public BorderPanel getBorderPanel() {
		return borderPanel;
	}
}
