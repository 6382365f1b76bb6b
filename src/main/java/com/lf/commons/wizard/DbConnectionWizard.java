/*
 * Builds a branching connection wizard whose first page, a DatabaseSetupPanel, leads to one of
 * three routes: straight to the import-connection page, to a data-source page, or to a file page
 * for xml files. The data-source and file routes both continue to the import-connection page.
 * buildConfig merges the settings of the setup, data-source and import-connection pages with the
 * file page's SELECTION. The connection field is kept apart from the pages: setConnection fills
 * it, and reset clears it together with three of the pages.
 */
package com.lf.commons.wizard;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.dialogs.ConnectionDialog;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.license.EventHook;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.swing.IconCache;
import com.lf.commons.u.dbsetup.DatabaseConfigPanel;
import com.lf.commons.u.dbsetup.DatabaseSetupPanel;
import com.lf.commons.u.dbsetup.ImportConnectionPanel;
import com.lf.commons.ui.chooser.FilePanel;

import java.awt.Frame;
import java.beans.Beans;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

public class DbConnectionWizard extends ButtonBar {
	protected DatabaseSetupPanel connectionPage = null;
	protected DatabaseConfigPanel dataSourcePage = null;
	protected ImportConnectionPanel settingsPage = null;
	protected FilePanel filePage = null;

	protected DatabaseConnection connection = null;

	/**
	 * Design-time only; at run time it always throws.
	 */
	public DbConnectionWizard() throws InstantiationException {
		if (Beans.isDesignTime()) {
			return;
		}

		throw new InstantiationException("Do not use this constructor!");
	}

	public DbConnectionWizard(Frame owner, AbstractDatabaseManager manager, EventHook hook) {
		super(owner);
		super.setTitle(CommonsContext.getTextForClass(DbConnectionWizard.class, "TITLE"));

		final URL iconUrl = DbConnectionWizard.class.getResource("/com/lf/commons/resource/data_16.png");
		final ImageIcon favIcon = (ImageIcon) IconCache.getInstance().request(iconUrl.toString());
		super.setIconImage(favIcon.getImage());

		// Seite mit Verbindungsdesigns
		connectionPage = new DatabaseSetupPanel();
		connectionPage.setConnectionRegistry(manager);
		// The hook is handed to the setup page as its settings.
		connectionPage.setSettings(hook);

		// Seite mit Verbindungstyp
		dataSourcePage = new DatabaseConfigPanel();
		dataSourcePage.setConnectionRegistry(manager);

		// Dateiauswahl
		filePage = new FilePanel();

		final String title = CommonsContext.getTextForClass(getClass(), "TITLE_FILE_PAGE");
		final String overview = CommonsContext.getTextForClass(getClass(), "OVERVIEW_FILE_PAGE");

		filePage.setTitle(title);
		filePage.setOverview(overview);

		filePage.setFolder(new File(System.getProperty("user.home")));
		filePage.setMode(0);
		filePage.setShowHidden(false);
		// Unlike the export and import wizards, this file page starts unchecked.
		filePage.setChecked(false);
		filePage.setWizard(this);
		filePage.clearItems();

		// The filter label comes from ConnectionDialog's texts; an event value under
		// "FilterDBConnXML" replaces the default filter.
		final String name = CommonsContext.getTextForClass(ConnectionDialog.class, "DBCONN_XML_SUFFIX");
		final PatternFileFilter xmlFilter = (PatternFileFilter) CommonsContext.getEventValueOrDefault(
				"FilterDBConnXML", new PatternFileFilter(new String[] { "xml" }, name, true, "xml"));
		filePage.removeItem(xmlFilter);
		filePage.addItem(xmlFilter);

		// DatenbankSeite
		settingsPage = new ImportConnectionPanel();
		settingsPage.setDbManager(manager);

		// Seiten zusammenbinden
		connectionPage.setEmbeddedPanel(settingsPage);

		connectionPage.setExternalPanel(dataSourcePage);
		connectionPage.setImportPanel(filePage);

		// The data-source page keeps a link back to the setup page as well as to its next panel.
		dataSourcePage.setDatabaseSetup(connectionPage);
		dataSourcePage.setNextPanel(settingsPage);

		filePage.setNextPage(settingsPage);

		super.setFirstPage(connectionPage);
	}

	public PropertyConfiguration buildConfig() {
		// Returns null unless getResult() is 1.
		if (super.getResult() != 1) {
			return null;
		}

		final PropertyConfiguration settings = new PropertyConfiguration();
		// Copy order is setup, then data source, then import connection, all into one object.
		ConfigUtils.copyConfig(connectionPage.getSettings(), settings);
		ConfigUtils.copyConfig(dataSourcePage.getSettings(), settings);
		ConfigUtils.copyConfig(settingsPage.getSettings(), settings);

		final String[] selection = filePage.getSettings().getValue("SELECTION", String[].class);
		settings.setObject("SELECTION", selection);
		return settings;
	}

	@Override
	public void configureUnit(String id, PropertyConfiguration settings) {
		super.configureUnit(id, settings);
		// All four pages receive the same unit id as the base class.
		connectionPage.configureUnit(id, settings);
		dataSourcePage.configureUnit(id, settings);
		settingsPage.configureUnit(id, settings);
		filePage.configureUnit(id, settings);
	}

	@Override
	public void storeUnit(String id, PropertyConfiguration settings) {
		super.storeUnit(id, settings);
		connectionPage.storeUnit(id, settings);
		dataSourcePage.storeUnit(id, settings);
		settingsPage.storeUnit(id, settings);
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

	/**
	 * Clears the stored connection and three pages; the file page keeps its state.
	 */
	public void reset() {
		connection = null;

		dataSourcePage.reset();
		connectionPage.reset();
		settingsPage.reset();
	}

	public DatabaseSetupPanel getConnectionPage() {
		return connectionPage;
	}

	public DatabaseConfigPanel getDataSourcePage() {
		return dataSourcePage;
	}

	public ImportConnectionPanel getSettingsPage() {
		return settingsPage;
	}

	public FilePanel getFilePage() {
		return filePage;
	}

	/**
	 * Null is rejected with NullPointerException, so the field returns to null only through reset.
	 */
	public void setConnection(DatabaseConnection connection) {
		if (connection == null) {
			throw new NullPointerException();
		}

		this.connection = connection;
	}

	/**
	 * Null until setConnection is called, and null again after reset.
	 */
	public DatabaseConnection getConnection() {
		return connection;
	}
}
