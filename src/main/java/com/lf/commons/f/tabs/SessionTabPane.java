/*
 * Docking panel holding SessionTab instances in contents, each tied to a database session.
 * onResized registers its RefreshTask and any tasks added through addRefreshTask with the docking
 * manager's status bar, and onClosed removes them. Lookups find a tab by session identity or by
 * connection id. Other methods list sessions in visual tab order, optionally only connected ones
 * or one per connection name. Closing the selected, other or all tabs first goes through a
 * confirmation dialog, which the user can turn off by its flag.
 */
package com.lf.commons.f.tabs;

import com.lf.commons.model.ComponentBinder;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.tabs.TabComponent;
import com.lf.commons.tabs.TabbedPanel;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.CloseableTab;
import com.lf.commons.swing.StatusBar;

import java.beans.Beans;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class SessionTabPane extends TabbedPanel {

	protected Runnable refreshTask = null;
	/**
	 * Set at construction, so RefreshTask performs its first scan only once at least 1000 ms have
	 * passed.
	 */
	protected Date lastRefresh = new Date();
	protected TabBase popupMenu2 = null;
	/**
	 * Extra periodic tasks, created lazily by addRefreshTask and registered alongside refreshTask.
	 */
	protected Vector refreshTasks = null;

	public SessionTabPane() {
		this(CommonsContext.getTextForClass(SessionTabPane.class,
				"TITLE_"), CommonsContext
				.getTextForClass(SessionTabPane.class, "TOOLTIP"));
	}

	public SessionTabPane(String title, String tooltip) {
		// At design time the constructor returns before any setup, leaving settings, popupMenu2
		// and refreshTask unset.
		if (Beans.isDesignTime()) {
			return;
		}
		settings.title = title;
		settings.tooltip = tooltip;
		settings.iconUrl = SessionTabPane.class.getResource("/com/lf/commons/resource/data_16.png");
		settings.width = 190;
		settings.height = 190;
		settings.dockRow = 1;
		settings.closable = true;
		settings.name = SessionTabPane.class.getSimpleName();
		popupMenu2 = new TabBase(this);
		super.autoClose = false;
		refreshTask = new RefreshTask(this);
		helpId = CommonsContext
				.getSinkMessage("COMMONS_HELP_ID_DATABASE_SESSION_WINDOW");
	}
	
	protected void finalize() throws Throwable {
		super.finalize();		
		if (refreshTasks != null) {
			refreshTasks.removeAllElements();
		}
	}	

	/**
	 * Rejects any tab that is not a SessionTab with IllegalArgumentException before delegating.
	 */
	public String getTabTitle(TabComponent tab) {
		if (!(tab instanceof SessionTab)) {
			throw new IllegalArgumentException(
					"Tabs must be of the type SessionTab here!");
		}
		return super.getTabTitle(tab);
	}

	/**
	 * Each call adds refreshTask and every extra task to the status bar. Nothing is added while
	 * there is no WindowBar model.
	 */
	public void onResized(int width) {
		super.onResized(width);
		WindowBar bar = getModel();
		if (bar != null) {
			StatusBar status = bar.getDockingManager();
			status.addTask(refreshTask);
			if (refreshTasks != null) {
				Runnable task = null;
				for (final Iterator iterator = (Iterator) refreshTasks.iterator(); iterator
						.hasNext();) {
					task = (Runnable) iterator.next();
					status.addTask(task);
				}
			}
		}
	}

	public void onClosed(int width) {
		super.onClosed(width);
		WindowBar bar = getModel();
		if (bar != null) {
			bar.getDockingManager().removeTask(refreshTask);
			if (refreshTasks != null) {
				Runnable task = null;
				for (final Iterator iterator = (Iterator) refreshTasks.iterator(); iterator
						.hasNext();) {
					task = (Runnable) iterator.next();
					bar.getDockingManager().removeTask(task);
				}
			}
		}
	}

	/**
	 * Compares sessions by reference and returns the first match in contents' key enumeration
	 * order, or null.
	 */
	public TabComponent findTab(AbstractDatabaseConnector dbSession) {
		String key = null;
		SessionTab tab = null;
		for (final Enumeration enumKeys = (Enumeration) contents.keys(); enumKeys
				.hasMoreElements();) {
			key = (String) enumKeys.nextElement();
			tab = (SessionTab) contents.get(key);
			if (tab.getDbSession() == dbSession) {
				return tab;
			}
		}
		return null;
	}

	/**
	 * Unlike findTab, this scans every tab and keeps the last one whose connection id equals the
	 * given session's, so it returns the last match in enumeration order, or null.
	 */
	public TabComponent findMatchingTab(AbstractDatabaseConnector dbSession) {
		SessionTab returnTab = null;
		String key = null;
		SessionTab tab = null;
		DatabaseConnection con1 = null;
		DatabaseConnection con2 = null;
		for (final Enumeration enumKeys = (Enumeration) contents.keys(); enumKeys
				.hasMoreElements();) {
			key = (String) enumKeys.nextElement();
			tab = (SessionTab) contents.get(key);
			con1 = tab.getDbSession().getConnectionPool()
					.getConnectionForSession(tab.getDbSession());
			con2 = dbSession.getConnectionPool().getConnectionForSession(
					dbSession);
			if (con1.getConnectionId("+").equals(con2.getConnectionId("-"))) {
				returnTab = tab;
			}
		}
		return returnTab;
	}

	public AbstractDatabaseConnector getSelectedSession() {
		SessionTab tab = (SessionTab) getSelectedContent();
		if (tab != null) {
			return tab.getDbSession();
		}
		return null;
	}

	/**
	 * Walks tab components by index, so the result follows visual tab order. Positions without a
	 * CloseableTab, or whose component maps to no SessionTab, are skipped.
	 */
	public AbstractDatabaseConnector[] getSessions() {
		AbstractDatabaseConnector[] sessions = new AbstractDatabaseConnector[0];
		AbstractDatabaseConnector session = null;
		int count = tabbedPane.getTabCount();
		SessionTab tab = null;
		CloseableTab dragTab = null;
		for (int i = 0; i < count; i++) {
			dragTab = (CloseableTab) tabbedPane.getTabComponentAt(i);
			if (dragTab != null) {
				tab = (SessionTab) super.selectComponent(dragTab);
				if (tab != null) {
					session = tab.getDbSession();
					sessions = (AbstractDatabaseConnector[]) (AbstractDatabaseConnector[]) 
							CommonUtils.appendToArray(sessions, session);
				}
			}
		}
		return sessions;
	}

	public AbstractDatabaseConnector[] getConnectedSessions() {
		AbstractDatabaseConnector[] sessions = getSessions();
		AbstractDatabaseConnector[] sessions_cd = new AbstractDatabaseConnector[0];
		for (int i = 0; i < sessions.length; i++) {
			if (sessions[i].isConnected()) {
				sessions_cd = (AbstractDatabaseConnector[]) (AbstractDatabaseConnector[])
						CommonUtils.appendToArray(sessions_cd, sessions[i]);
			}
		}
		return sessions_cd;
	}

	/**
	 * Keeps connected sessions only, and the first one for each connection name. Example:
	 * connected sessions named A, B, A yield the first A and B. Disconnected sessions are skipped
	 * without recording their names.
	 */
	public AbstractDatabaseConnector[] getUniqueSessions() {
		AbstractDatabaseConnector[] sessions = getSessions();
		String[] urls = new String[0];
		AbstractDatabaseConnector[] unique = new AbstractDatabaseConnector[0];
		String url = null;
		for (int i = 0; i < sessions.length; i++) {
			url = sessions[i].getConnectionPool().getConnectionName(sessions[i]);
			if (sessions[i].isConnected()
					&& !CommonUtils.arrayContains(url, urls)) {
				unique = (AbstractDatabaseConnector[]) (AbstractDatabaseConnector[])
						CommonUtils.appendToArray(unique, sessions[i]);
				urls = (String[]) (String[])
						CommonUtils.appendToArray(urls, url);
			}
		}
		return unique;
	}

	/**
	 * A task added here reaches the status bar only on the next onResized call.
	 */
	public void addRefreshTask(Runnable task) {
		if (refreshTasks == null) {
			refreshTasks = new Vector(0);
		}
		refreshTasks.addElement(task);
	}

	public void removeRefreshTask(Runnable task) {
		if (refreshTasks != null) {
			refreshTasks.remove(task);
		}
	}

	/**
	 * The tabbed pane's own state is restored under the key "tabbedPane" after the superclass has
	 * restored its part.
	 */
	public void configureUnit(String group, PropertyConfiguration cfg) {
		super.configureUnit(group, cfg);
		ComponentBinder.restoreTabbedPane(group, cfg, tabbedPane, "tabbedPane");
	}

	public void storeUnit(String group, PropertyConfiguration cfg) {
		super.storeUnit(group, cfg);
		ComponentBinder.saveTabbedPane(group, cfg, tabbedPane, "tabbedPane");
	}

	// Override.
	public void closeSelectedTab() {
		if (confirmCloseDbTab()) {
			super.closeSelectedTab();
		}
	}

	// Override.
	public void closeOtherTabs() {
		if (confirmCloseDbTab()) {
			super.closeOtherTabs();
		}
	}

	// Override.
	public void closeAllTabs() {
		if (confirmCloseDbTab()) {
			super.closeAllTabs();
		}
	}

	/**
	 * Returns true without asking when the ShowDialogDBTabClose event value is false. A missing
	 * value defaults to true, and an exception while reading it keeps the dialog.
	 */
	private boolean confirmCloseDbTab() {

		boolean showDialog = true;
		try {
			Object recIf = CommonsContext.getEventValueOrDefault("ShowDialogDBTabClose", Boolean.valueOf(true));
			showDialog = ((Boolean)recIf).booleanValue();
		} catch (Exception ex) {
			; // fall back to showing the dialog
		}		
		if (!showDialog) {
			return true;
		}		
		ChoiceDialog questionDialog = ChoiceDialog
				.showQuestion(com.lf.commons.dialogs.DialogHelper
						.getWindowAncestor(this));
		questionDialog
				.setHelpId(CommonsContext
						.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_CLOSE_DBTAB"));
		questionDialog.createStandardButton(3).setText(
				CommonsContext.getTextForClass(this.getClass(),
						"BUTTON_CLOSE"));
		questionDialog.createStandardButton(2);
		questionDialog.setMessage(CommonsContext.getTextForClass(this
				.getClass(), "DIALOG_TEXT"));
		questionDialog.setSectionTitle(CommonsContext.getTextForClass(this
				.getClass(), "DIALOG_BORDER"));
		questionDialog.setDefaultFlagOption(false);
		questionDialog.focusButton(1);
		questionDialog.setSize(450, 220);
		String key = "Commons_ChoiceDialogCloseDBTab";
		// The dialog is published under this key before it is shown, and the listener for the key
		// is removed once it closes.
		CommonsContext.fireEvent(key, questionDialog);
		final int option = questionDialog.showAndGetResult();
		// The checkbox is stored inverted: a ticked flag fires false, so later close requests skip
		// the dialog.
		CommonsContext.fireEvent("ShowDialogDBTabClose", (!questionDialog
				.isFlagSelected()));
		CommonsContext.removeListener(key);
		// Only result 0 confirms; any other result cancels the close.
		if (option != 0) {
			return false;
		}
		return true;
	}

}
