/*
 * Builds a three-step import dialog: a single-choice connector page filtered by the manager, then
 * a file page with xml, zip and pgp filters, then a summary page. buildConfig returns the
 * connector page's settings plus the file page's SELECTION, but only once getResult() is 1.
 * Besides the base class, only the file page takes part in configureUnit and storeUnit.
 */
package com.lf.commons.wizard;

import com.lf.commons.backup.ui.SummaryPage;
import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.swing.IconCache;
import com.lf.commons.ui.chooser.ConnectorPanel;
import com.lf.commons.ui.chooser.FilePanel;

import java.awt.Frame;
import java.beans.Beans;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

public class DataImportWizard extends ButtonBar {
	protected ConnectorPanel dataPage = null;
	protected FilePanel filePage = null;
	protected SummaryPage optionsPage = null;

	/**
	 * Constructs only under Beans.isDesignTime(); otherwise it always throws, leaving the Frame
	 * constructor for run-time use.
	 */
	public DataImportWizard() throws InstantiationException {
		if (Beans.isDesignTime()) {
			return;
		}

		throw new InstantiationException("Do not use this constructor!");
	}

	public DataImportWizard(Frame owner, AbstractDatabaseManager provider, AbstractDatabaseConnector[] whiteList) {
		super(owner);
		super.setTitle(CommonsContext.getTextForClass(DataImportWizard.class, "TITLE"));

		final URL iconUrl = DataImportWizard.class.getResource("/com/lf/commons/resource/data_into_16.png");
		final ImageIcon favIcon = (ImageIcon) IconCache.getInstance().request(iconUrl.toString());
		super.setIconImage(favIcon.getImage());

		// Hauptseite
		dataPage = new ConnectorPanel();
		dataPage.setMultiple(false);
		dataPage.setFilter(provider);
		dataPage.removeConnectors(whiteList);

		// Dateiseite
		filePage = new FilePanel();

		final String title = CommonsContext.getTextForClass(DataImportWizard.class, "TITLE_FILE_PAGE");
		final String overview = CommonsContext.getTextForClass(DataImportWizard.class, "OVERVIEW_FILE_PAGE");

		filePage.setTitle(title);
		filePage.setOverview(overview);
		// Cleared here, then set to the summary page when the pages are linked at the end of the
		// constructor.
		filePage.setNextPage((WizardPage) null);

		filePage.setFolder(new File(System.getProperty("user.home")));
		filePage.setMode(0);
		filePage.setShowHidden(false);
		filePage.setChecked(true);
		filePage.setWizard(this);
		// Removes any existing items before the three filters are added in xml, zip, pgp order.
		filePage.clearItems();

		// Filter labels are read from DataExportWizard's texts, so import and export show the same
		// names. An event value under the same keys replaces the default filter in both wizards.
		String name = CommonsContext.getTextForClass(DataExportWizard.class, "BACKUP_XML_SUFFIX");
		final PatternFileFilter xmlFilter = (PatternFileFilter) CommonsContext.getEventValueOrDefault(
				"FilterBackupXML", new PatternFileFilter(new String[] { "xml" }, name, true, "xml"));
		filePage.addItem(xmlFilter);

		name = CommonsContext.getTextForClass(DataExportWizard.class, "BACKUP_ZIP_SUFFIX");
		final PatternFileFilter zipFilter = (PatternFileFilter) CommonsContext.getEventValueOrDefault(
				"FilterBackupZIP", new PatternFileFilter(new String[] { "zip" }, name, true, "zip"));
		filePage.addItem(zipFilter);

		name = CommonsContext.getTextForClass(DataExportWizard.class, "BACKUP_PGP_SUFFIX");
		final PatternFileFilter pgpFilter = (PatternFileFilter) CommonsContext.getEventValueOrDefault("FilterBackupPGP",
				new PatternFileFilter(new String[] { "pgp" }, name, true, "pgp"));
		filePage.addItem(pgpFilter);

		// Seiten zusammenbinden
		dataPage.addConnector(filePage);
		optionsPage = new SummaryPage();
		filePage.setNextPage(optionsPage);
		super.setFirstPage(dataPage);
	}

	public PropertyConfiguration buildConfig() {
		// Returns null unless getResult() is 1.
		if (super.getResult() != 1) {
			return null;
		}

		final PropertyConfiguration settings = new PropertyConfiguration();
		ConfigUtils.copyConfig(dataPage.getSettings(), settings);

		// Selected names are passed on as they are; unlike the export wizard, no extension is
		// added.
		final String[] selection = filePage.getSettings().getValue("SELECTION", String[].class);
		settings.setObject("SELECTION", selection);
		return settings;
	}

	@Override
	public void configureUnit(String id, PropertyConfiguration settings) {
		super.configureUnit(id, settings);
		// The connector page is not restored here; only the file page receives the unit id.
		filePage.configureUnit(id, settings);
	}

	@Override
	public void storeUnit(String id, PropertyConfiguration settings) {
		super.storeUnit(id, settings);
		filePage.storeUnit(id, settings);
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

	public SummaryPage getOptionsPage() {
		return optionsPage;
	}

	public FilePanel getFilePage() {
		return filePage;
	}
}
