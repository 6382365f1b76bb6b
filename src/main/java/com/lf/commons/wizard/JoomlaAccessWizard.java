/*
 * Offers a single page for picking files from the network connections, enabled only when
 * WindowStateUtils finds a session window for the given WindowBar. The chosen items become a task
 * shown on that WindowBar. The static show method builds, sizes, positions and registers the
 * wizard, displays it, and continues only when getResult() is 1. Called on the event dispatch
 * thread, it first moves itself to a new thread through JoomlaAccessLauncher. buildConfig and
 * getSelectedItems read the same page's selection.
 */
package com.lf.commons.wizard;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.DialogHelper;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.vfs.session.VFSSessionsUnit;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.scheduler.JoomlaAccessTask;
import com.lf.commons.swing.IconCache;
import com.lf.commons.ui.chooser.TabbedFileChooser;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Zugriffsassistent fuer Joomla.
 */
public class JoomlaAccessWizard extends ButtonBar {
	protected WindowBar source = null;
	protected TabbedFileChooser sourcesPage = null;

	/**
	 * Design-time only; at run time it always throws.
	 */
	public JoomlaAccessWizard() throws InstantiationException {
		if (Beans.isDesignTime()) {
			return;
		}

		throw new InstantiationException("Do not use this constructor!");
	}

	public JoomlaAccessWizard(Frame owner, WindowBar source) {
		super(owner);
		this.source = source;

		super.setTitle(CommonsContext.getTextForClass(getClass(), "TITLE"));

		final URL iconUrl = getClass().getResource("/com/lf/commons/resource/joomla_16.png");
		final ImageIcon favIcon = (ImageIcon) IconCache.getInstance().request(iconUrl.toString());
		super.setIconImage(favIcon.getImage());

		// Quellendateiauswahl
		sourcesPage = new TabbedFileChooser();

		final String title = CommonsContext.getTextForClass(getClass(), "TITLE_SOURCES_PAGE");
		final String overview = CommonsContext.getTextForClass(getClass(), "OVERVIEW_SOURCES_PAGE");

		sourcesPage.setTitle(title);
		sourcesPage.setOverview(overview);

		sourcesPage.setSelectionMode(2);
		sourcesPage.setFilesOnly(true);
		sourcesPage.setWizard(this);

		// Verbindungen nach Verfuegbarkeit anzeigen
		final VFSSessionsUnit probablySource = WindowStateUtils.findFirstWindow(source);
		// Without a session window the page is disabled and no connection list is set.
		if (probablySource != null) {
			final VFSConnection connection = probablySource.getSelectedConnection();
			final Vector connections = VFSLibSettings.getManagerNetwork().getConnections();

			sourcesPage.setNetworkFilter(source);
			// Every connection of the network manager is listed, with the given WindowBar set as
			// the page's network filter.
			sourcesPage.setItemList(connections);

			// Preselects the session's current connection only when it has one.
			if (connection != null) {
				sourcesPage.setSelectedFolder(connection);
			}
		} else {
			sourcesPage.setEnabled(false);
		}

		// The sources page is both the first and the last page.
		sourcesPage.setNextPage((WizardPage) null);
		super.setFirstPage(sourcesPage);
	}

	public PropertyConfiguration buildConfig() {
		if (super.getResult() != 1) {
			return null;
		}

		final PropertyConfiguration settings = new PropertyConfiguration();

		final String[] selection = sourcesPage.getSettings().getValue("SELECTION", String[].class);
		// Stored under the prefixed key "pageSources.SELECTION", while the other wizards use plain
		// SELECTION.
		settings.setObject("pageSources.SELECTION", selection);
		return settings;
	}

	/**
	 * Returns the page's selected files, which show passes to the task; buildConfig instead gives
	 * the selection as a String array.
	 */
	public Object[] getSelectedItems() {
		return sourcesPage.getSelectedFiles();
	}

	@Override
	public void configureUnit(String id, PropertyConfiguration settings) {
		super.configureUnit(id, settings);
		// The page's keys use the id with a ".sources" suffix.
		sourcesPage.configureUnit(id + ".sources", settings);
	}

	@Override
	public void storeUnit(String id, PropertyConfiguration settings) {
		super.storeUnit(id, settings);
		sourcesPage.storeUnit(id + ".sources", settings);
	}

	@Override
	public void unitRegistered(AbstractProject registry, String id) {
		// nothing
	}

	@Override
	public void unitUnregistered(AbstractProject registry, String id) {
		// nothing
	}

	public void onOpen() {
		// nothing
	}

	public static void show(Frame owner, WindowBar source) {
		// On the event dispatch thread the call returns at once after starting a named thread that
		// calls show again. So the steps below, which read getResult after setVisible, never run
		// on that thread.
		if (SwingUtilities.isEventDispatchThread()) {
			final JoomlaAccessLauncher launcher = new JoomlaAccessLauncher(owner, source);
			final Thread backgroundThread = new Thread(launcher, "[commons] Joomla Wizard Checker");
			backgroundThread.start();
			return;
		}

		// aktuelles Projekt ermitteln
		final AbstractProject project = CommonsContext.getInstance().getEventRegistry().getSection();
		final JoomlaAccessWizard wizard = new JoomlaAccessWizard(owner, source);
		wizard.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_JOOMLA_ACCESS"));

		// immer selbe Groesse
		final Dimension size = new Dimension(800, 530);
		wizard.setSize(size);

		// immer im Zentrum
		final Point location = DialogHelper.centerLocation(owner, size.width, size.height);
		wizard.setLocation(location);
		wizard.setSplitPosition(170);

		// anzeigen
		project.registerUnit("Commons_JoomlaAccess", wizard);
		wizard.setCloseKey(KeyEvent.VK_ESCAPE);
		wizard.setConfirmKey(KeyEvent.VK_ENTER);
		wizard.setDefaultCloseOperation(1);
		wizard.setVisible(true);

		// nur bei Bestaetigung fortfahren
		if (wizard.getResult() != 1) {
			return;
		}

		// alle Elemente herausgreifen
		final Object[] items = wizard.getSelectedItems();

		// Aufgabe anfuegen
		final ImageIcon taskIcon = IconCache.loadIcon(JoomlaAccessTask.joomlaIcon.toString());
		// The selected items go into a new JoomlaAccessTask with the icon loaded from the task
		// class, and the WindowBar shows it under "Commons_JoomlaAccessManualTask".
		source.showTaskDialog(JoomlaAccessTask.createTask(taskIcon, items, null, true), taskIcon,
				"Commons_JoomlaAccessManualTask", null);
	}
}
