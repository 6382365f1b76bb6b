/*
 * Manages a dockable tabbed panel of resource editors, with one EditorTab per opened resource,
 * plus a recent-files history and the Edit menu and toolbar entries that act on it. Tabs come in
 * through addTab, which applies the configured tab limit and then passes them to addOrReplaceTab.
 * addOrReplaceTab selects an already open tab for the same resource instead of duplicating it, and
 * records new tabs in recentHistory. Closing goes through canClose, which waits for background
 * saves and asks about unsaved editors according to the close mode in EditorSettings.
 * configureUnit and storeUnit read and write the history and the open resources under one key
 * prefix, and scheduleUpdate refreshes the history menu on a separate thread once addMenuItems has
 * built it.
 */
package com.lf.commons.editor;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.dialogs.CustomDialog;
import com.lf.commons.dialogs.DialogHelper;
import com.lf.commons.dialogs.options.EditorSettings;
import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.TaskDialogView;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.filebrowser.FileActionsProvider;
import com.lf.commons.filebrowser.FileOpenHandler;
import com.lf.commons.search.TableSearchView;
import com.lf.commons.vfs.session.VFSSessionsUnit;
import com.lf.commons.tabs.TabComponent;
import com.lf.commons.tabs.TabbedPanel;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.content.FileResource;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.CloseableTab;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.editor.EditorRegistry;
import com.lf.commons.h.editor.ResourceEditor;
import com.lf.commons.swing.link.HyperLink;
import com.lf.commons.swing.toolbar.ToolBarItem;
import com.lf.commons.ui.chooser.CheckBoxChooser;
import com.lf.vfslib.net.VFSURI;
import com.lf.vfslib.net.VFSUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

public class EditorWindow extends TabbedPanel implements TaskDialogView {
	/**
	 * Refresh task built in the constructor; onResized hands it to the docking manager's status
	 * bar and onClosed withdraws it.
	 */
	protected Runnable contentListener;
	protected Date createdDate;
	protected TableSearchView editorProvider;
	protected DeferredActionListener actionHandler;
	/**
	 * Runnables added through addUpdateListener. The vector is created lazily on the first add, so
	 * every reader checks it for null. Its listeners are registered and withdrawn together with
	 * contentListener.
	 */
	protected Vector updateListeners;
	/**
	 * Provider passed to addMenuItems; while it is null, updateMenuState keeps both open items
	 * disabled.
	 */
	protected FileOpenHandler historyProvider;
	/**
	 * FileActionsProvider instances added and removed through addEditorListener and
	 * removeEditorListener.
	 */
	protected Vector editorListeners;
	/**
	 * Recent files, keyed by java.io.File for local files or by VFSURI for VFS files, each mapped
	 * to the resource's action. storeUnit casts these values to Integer.
	 */
	protected PropertyTable recentHistory;
	/**
	 * Maximum number of history entries, 10 by default; below 1 recordHistory stores nothing.
	 */
	protected int historySize;
	protected JMenuItem resetItem;
	protected ActionListener resetListener;

	protected EditorRegistry editorRegistry;

	/**
	 * Menu the items were inserted into by addMenuItems. It stays null until then, which makes
	 * removeMenuItems do nothing.
	 */
	protected JMenu editMenu;
	protected JMenuItem editFileItem;
	protected JMenuItem editUrlItem;
	protected JMenu historyMenu;
	protected JMenuItem saveItem;
	protected JMenuItem saveAsItem;
	protected JMenuItem saveAsUrlItem;
	/**
	 * Toolbar given to createToolButtons; updateMenuState only syncs its save button with saveItem
	 * once this is set.
	 */
	protected JToolBar toolBar;

	public EditorWindow() {
		this.contentListener = null;
		this.createdDate = new Date();

		this.editorProvider = null;
		this.actionHandler = null;

		this.updateListeners = null;

		this.historyProvider = null;

		this.editorListeners = new Vector(0);

		this.recentHistory = new PropertyTable(0);
		this.historySize = 10;

		this.resetItem = null;
		this.resetListener = null;

		this.editorRegistry = null;

		this.editMenu = null;
		this.editFileItem = null;
		this.editUrlItem = null;
		this.historyMenu = null;
		this.saveItem = null;
		this.saveAsItem = null;
		this.saveAsUrlItem = null;

		this.toolBar = null;

		// In a GUI builder the constructor stops here, leaving the dock settings, handlers and
		// editor registry unset.
		if (Beans.isDesignTime()) {
			return;
		}

		// Dock settings inherited from the panel: title, tooltip and icon come from class
		// resources, with an initial 190 by 190 size and dock row 1.
		this.settings.title = CommonsContext.getTextForClass(EditorWindow.class, "TITLE_");
		this.settings.tooltip = CommonsContext.getTextForClass(EditorWindow.class, "TOOLTIP");
		this.settings.iconUrl = EditorWindow.class.getResource("/com/lf/commons/resource/document_16.png");
		this.settings.width = 190;
		this.settings.height = 190;
		this.settings.dockRow = 1;

		this.settings.closable = true;
		this.settings.name = EditorWindow.class.getSimpleName();

		// This one DeferredActionListener receives events from every menu item, toolbar button and
		// link built later in this class, each told apart by its action command string.
		this.actionHandler = new DeferredActionListener(this);
		this.autoClose = false;
		this.contentListener = new RefreshTask(this);

		this.resetListener = new MenuActionListener(this);
		this.resetItem = new JMenuItem(CommonsContext.getTextForClass(EditorWindow.class, "ITEM_RESET"));
		this.resetItem.addActionListener(this.resetListener);

		// Starts with the shared default registry; setEditorRegistry can replace it but rejects
		// null.
		this.editorRegistry = EditorRegistry.getDefault();

		this.helpId = CommonsContext.getSinkMessage("COMMONS_HELP_ID_EDITOR_WINDOW");
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (this.updateListeners != null) {
			this.updateListeners.removeAllElements();
		}
		if (this.recentHistory != null) {
			this.recentHistory.clear();
		}
		if (this.editorListeners != null) {
			this.editorListeners.removeAllElements();
		}
	}

	/**
	 * Returns the key of either an existing tab showing the same resource or the newly added tab.
	 * Two tabs match when their resource paths are equal, their editors are of the same class and
	 * the editors' sources are of the same class; a tab's title stands in for a null path. A match
	 * is selected and nothing is recorded in history. Any exception during the search is printed,
	 * and the tab is then added as new.
	 */
	protected String addOrReplaceTab(TabComponent panel, boolean addToHistory) {
		if (!(panel instanceof EditorTab)) {
			throw new IllegalArgumentException("Tabs must be of the type EditorTab here!");
		}
		EditorTab tab = (EditorTab) panel;
		if (!this.contents.isEmpty()) {
			try {
				String searchPath = tab.getInfo().getPath();
				if (searchPath == null) {
					searchPath = tab.getTitle();
				}
				Enumeration e = this.contents.keys();
				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();
					EditorTab currentTab = (EditorTab) this.contents.get(key);
					String currentPath = currentTab.getInfo().getPath();
					if (currentPath == null) {
						currentPath = currentTab.getTitle();
					}
					if (currentPath.equals(searchPath)) {
						if (currentTab.getSource().getClass().equals(tab.getSource().getClass())) {
							if (currentTab.getSource().getSource().getClass()
									.equals(tab.getSource().getSource().getClass())) {
								super.selectContentById(key);
								return key;
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Only a genuinely new tab reaches this point; tabs restored by configureUnit pass false
		// and stay out of the history.
		if (addToHistory) {
			this.recordHistory(tab.getInfo());
		}
		return super.addTab(tab);
	}

	/**
	 * Applies the tab limit from EditorSettings before delegating. The default of 25 is kept when
	 * the project or its settings cannot be read, and a limit below 1 disables the check. Example:
	 * with a limit of 25 and 25 tabs open, 26 exceeds 25, so a notifier is queued on the event
	 * thread and null is returned. The check runs before the duplicate search, so this also
	 * happens for a resource that is already open.
	 */
	@Override
	public String addTab(TabComponent panel) {
		AbstractProject project = CommonsContext.getInstance().getEventRegistry().getProject();
		int maxTabs = 25;
		try {
			int index = project.findOptionUnitId(EditorSettings.class);
			maxTabs = EditorSettings.getMaxTabs(index, project.getSettings(), maxTabs);
		} catch (Exception ex) {
		}
		if (maxTabs >= 1) {
			if (this.contents.size() + 1 > maxTabs) {
				SwingUtilities.invokeLater(new MaxFilesNotifier(this));
				return null;
			}
		}
		return this.addOrReplaceTab(panel, true);
	}

	/**
	 * Lets canClose veto closing a tab that has unsaved changes, returning null when vetoed. An
	 * unknown id skips the check and goes straight to the superclass. Removing the last tab of a
	 * visible window hides the window through its bar.
	 */
	@Override
	public TabComponent removeContentById(String id) {
		EditorTab tab = (EditorTab) this.contents.get(id);
		if (tab != null) {
			if (!this.canClose(tab)) {
				return null;
			}
		}
		TabComponent ret = super.removeContentById(id);
		if (super.isVisible() && this.contents.isEmpty()) {
			super.getModel().hideWindow((DockUnit) this);
		}
		return ret;
	}

	/**
	 * Applies the same veto and hide rule as removeContentById, for callers holding the tab
	 * object; an argument that is not an EditorTab fails at the cast.
	 */
	@Override
	public TabComponent removeTab(TabComponent panel) {
		EditorTab tab = (EditorTab) panel;
		if (tab != null) {
			if (!this.canClose(tab)) {
				return null;
			}
		}
		TabComponent ret = super.removeTab(panel);
		if (super.isVisible() && this.contents.isEmpty()) {
			super.getModel().hideWindow((DockUnit) this);
		}
		return ret;
	}

	@Override
	public void dockTo(WindowBar bar, int iconId) {
		this.scheduleUpdate();
		super.dockTo(bar, iconId);
	}

	@Override
	public void onResized(int iconId) {
		super.onResized(iconId);
		this.scheduleUpdate();
		WindowBar bar = this.getModel();
		if (bar != null) {
			StatusBar monitor = bar.getDockingManager();
			monitor.addTask(this.contentListener);
			if (this.updateListeners != null) {
				for (Runnable listener : (Vector<Runnable>) this.updateListeners) {
					monitor.addTask(listener);
				}
			}
		}
	}

	@Override
	public void onClosed(int iconId) {
		super.onClosed(iconId);
		WindowBar bar = this.getModel();
		if (bar != null) {
			bar.getDockingManager().removeTask(this.contentListener);
			if (this.updateListeners != null) {
				for (Runnable listener : (Vector<Runnable>) this.updateListeners) {
					bar.getDockingManager().removeTask(listener);
				}
			}
		}
	}

	/**
	 * Looks up an open tab by file identity. For tabs on a FileResource the argument is compared
	 * with the VFS FileObject; for other tabs it is compared with a java.io.File built from the
	 * path, so the caller must pass the matching type. Only tabs whose file currently exists as a
	 * regular file can match, and null is returned when none does.
	 */
	public TabComponent findTab(Object file) {
		Enumeration e = this.contents.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			EditorTab tab = (EditorTab) this.contents.get(key);
			if (tab.getInfo() instanceof FileResource) {
				FileObject curFile = ((FileResource) tab.getInfo()).getFile();
				if (VFSUtils.isFile(curFile, false)) {
					if (VFSUtils.exists(curFile, false)) {
						if (curFile.equals(file)) {
							return tab;
						}
					}
				}
			} else {
				File curFile = new File(tab.getInfo().getPath());
				if (FileUtils.isRegularFile(curFile)) {
					if (curFile.equals(file)) {
						return tab;
					}
				}
			}
		}
		return null;
	}

	public void setEditorProvider(TableSearchView provider) {
		this.editorProvider = provider;
	}

	/**
	 * Returns the selected tab's file as a FileObject or a File, following the same type rule as
	 * findTab. Returns null when nothing is selected or the file is not an existing regular file.
	 */
	public Object getCurrentFile() {
		EditorTab tab = (EditorTab) super.getSelectedContent();
		if (tab != null) {
			if (tab.getInfo() instanceof FileResource) {
				FileObject curFile = ((FileResource) tab.getInfo()).getFile();
				if (VFSUtils.isFile(curFile, false)) {
					if (VFSUtils.exists(curFile, false)) {
						return curFile;
					}
				}
			} else {
				File curFile = new File(tab.getInfo().getPath());
				if (FileUtils.isRegularFile(curFile)) {
					return curFile;
				}
			}
		}
		return null;
	}

	/**
	 * Walks the tabs by their position in the tab pane, so the array follows the visible order,
	 * and keeps only existing regular files. Each append builds a new array, and an empty array
	 * means no tab qualified.
	 */
	public Object[] getOpenFiles() {
		Object[] ret = new Object[0];
		int size = this.tabbedPane.getTabCount();
		for (int i = 0; i < size; i++) {
			Component comp = this.tabbedPane.getTabComponentAt(i);
			EditorTab tab = (EditorTab) super.findContentByTab((CloseableTab) comp);
			if (tab != null) {
				if (tab.getInfo() instanceof FileResource) {
					FileObject curFile = ((FileResource) tab.getInfo()).getFile();
					if (VFSUtils.isFile(curFile, false)) {
						if (VFSUtils.exists(curFile, false)) {
							ret = (Object[]) CommonUtils.appendToArray(ret, curFile);
						}
					}
				} else {
					File curFile = new File(tab.getInfo().getPath());
					if (FileUtils.isRegularFile(curFile)) {
						ret = (Object[]) CommonUtils.appendToArray(ret, curFile);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Duplicates are not filtered, so a listener added twice is registered twice as a task in
	 * onResized.
	 */
	public void addUpdateListener(Runnable listener) {
		if (this.updateListeners == null) {
			this.updateListeners = new Vector(0);
		}
		this.updateListeners.addElement(listener);
	}

	public void removeUpdateListener(Runnable listener) {
		if (this.updateListeners != null) {
			this.updateListeners.remove(listener);
		}
	}

	/**
	 * The new size takes effect on the next recordHistory call; current entries are not trimmed
	 * here.
	 */
	public void setHistorySize(int size) {
		this.historySize = size;
		this.scheduleUpdate();
	}

	public int getHistorySize() {
		return this.historySize;
	}

	/**
	 * Each call starts a new named thread running RecentMenuRefresher; nothing is started before
	 * addMenuItems creates historyMenu.
	 */
	public void scheduleUpdate() {
		if (this.historyMenu == null) {
			return;
		}
		Thread updater = new Thread(new RecentMenuRefresher(this), "[commons] Editor Window Updater");
		updater.start();
	}

	@Override
	public void configureUnit(String keyName, PropertyConfiguration where) {
		super.configureUnit(keyName, where);

		this.recentHistory.clear();

		int count = where.getIntOrDefault(keyName + ".history.count", 0);
		for (int i = 0; i < count; i++) {
			try {
				String which = (String) where.getValueOrDefault(keyName + ".history." + (i + 1) + ".type",
						String.class, null);
				// Entries without a type, and those typed "File", become java.io.File keys; any
				// other type becomes a VFSURI, matching the "FileObject" value written by
				// storeUnit.
				if (which == null) {
					File curFile = new File(
							(String) where.getValue(keyName + ".history." + (i + 1), String.class));
					int action = where.getIntOrDefault(keyName + ".history." + (i + 1) + ".action", -1);
					this.recentHistory.put(curFile, action);
				} else {
					if (which.equals("File")) {
						File curFile = new File(
								(String) where.getValue(keyName + ".history." + (i + 1), String.class));
						int action = where.getIntOrDefault(keyName + ".history." + (i + 1) + ".action", -1);
						this.recentHistory.put(curFile, action);
					} else {
						VFSURI curFile = new VFSURI(
								(String) where.getValue(keyName + ".history." + (i + 1), String.class));
						int action = where.getIntOrDefault(keyName + ".history." + (i + 1) + ".action", -1);
						this.recentHistory.put(curFile, action);
					}
				}
			} catch (Exception ex) {
			}
		}

		// Open resources are reopened only when the resource mode in EditorSettings is
		// RESTORE_RESOURCES; when the settings cannot be read, DEFAULT_RESOURCE_MODE decides.
		AbstractProject project = CommonsContext.getInstance().getEventRegistry().getProject();
		int resMode = EditorSettings.DEFAULT_RESOURCE_MODE;
		try {
			int index = project.findOptionUnitId(EditorSettings.class);
			resMode = EditorSettings.getResourceMode(index, project.getSettings(), resMode);
		} catch (Exception ex) {
		}
		if (resMode == EditorSettings.RESTORE_RESOURCES) {
			// Reopen the resources that were open when the unit was stored
			count = where.getIntOrDefault(keyName + ".resources.count", 0);
			for (int i = 0; i < count; i++) {
				DataSource res = null;
				try {
					// The data source and the editor are created from stored class names through
					// no-argument constructors. A resource whose class cannot be loaded or is not
					// a ProjectUnit is printed and skipped.
					res = (DataSource) Class
							.forName((String) where.getValue(keyName + ".resources." + (i + 1) + ".class",
									String.class))
							.newInstance();
					((ProjectUnit) res).unitRegistered(project, "");
					res.configureUnit(keyName + ".resources." + (i + 1), where);

					ResourceEditor editor = (ResourceEditor) Class
							.forName((String) where.getValue(keyName + ".resources." + (i + 1) + ".editor",
									String.class))
							.newInstance();

					// Filters are stored as text and looked up again with project.findResource. A
					// filter that fails is printed and left out, and the others are kept.
					int sFilters = where
							.getIntOrDefault(keyName + ".resources." + (i + 1) + ".editor.filters", 0);
					PatternFileFilter[] source = new PatternFileFilter[0];
					for (int j = 0; j < sFilters; j++) {
						try {
							source = (PatternFileFilter[]) CommonUtils.appendToArray(source,
									project.findResource((String) where
											.getValue(keyName + ".resources." + (i + 1) + ".editor.filters." + (j + 1),
													String.class)));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					editor.setFilters(source, project.findResource((String)where.getValueOrDefault(keyName + ".resources." + (i + 1) + ".editor.defaultfilter", String.class, "")));
					editor.setReadOnly(where.getBooleanOrDefault(keyName + ".resources." + (i + 1) + ".editor.readonly", false));

					// This step requires the window to have a bar, because the tab is given its
					// docking manager. Passing false to addOrReplaceTab keeps restored tabs out of
					// the history and bypasses the tab limit.
					EditorTab tab = new EditorTab(res, editor, true, super.getModel().getDockingManager());
					this.addOrReplaceTab(tab, false);
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					try {
						((ProjectUnit) res).unitUnregistered(project, "");
					} catch (Exception ex) {
					}
				}
			}

			try {
				// Reselects the stored tab index; an index outside the restored tabs throws and is
				// ignored.
				int selection = where.getIntOrDefault(keyName + ".resources.selection", 0);
				this.tabbedPane.setSelectedIndex(selection);
			} catch (Exception ex) {
			}
		}

		this.scheduleUpdate();
	}

	@Override
	public void storeUnit(String keyName, PropertyConfiguration where) {
		super.storeUnit(keyName, where);

		int count = this.recentHistory.size();
		where.setInt(keyName + ".history.count", count);
		Vector keys = this.recentHistory.getKeys();
		for (int i = 0; i < count; i++) {
			Object item = keys.elementAt(i);
			int action = ((Integer) this.recentHistory.get(item)).intValue();
			if (item instanceof VFSURI) {
				VFSURI curFile = (VFSURI) item;
				where.put(keyName + ".history." + (i + 1), String.valueOf(curFile));
				where.setInt(keyName + ".history." + (i + 1) + ".action", action);
				where.put(keyName + ".history." + (i + 1) + ".type", "FileObject");
			} else {
				File curFile = (File) item;
				where.put(keyName + ".history." + (i + 1), curFile.getAbsolutePath());
				where.setInt(keyName + ".history." + (i + 1) + ".action", action);
				where.put(keyName + ".history." + (i + 1) + ".type", "File");
			}
		}

		// Counts only the tabs whose resource is a ProjectUnit and whose state was written. The
		// key index follows that count, so indices run from 1 to ".resources.count" without gaps.
		int stored = 0;

		int size = this.tabbedPane.getTabCount();
		// Tabs are visited in visible order. Only tabs whose data source is a ProjectUnit are
		// saved, with the source class, editor class, read-only flag, filter texts and default
		// filter, so that configureUnit can rebuild the editor.
		for (int i = 0; i < size; i++) {
			Component comp = this.tabbedPane.getTabComponentAt(i);
			EditorTab tab = (EditorTab) super.findContentByTab((CloseableTab) comp);
			if (tab != null) {
				if (tab.getInfo() instanceof ProjectUnit) {
					DataSource res = tab.getInfo();
					try {
						where.put(keyName + ".resources." + (stored + 1) + ".class", res.getClass().getName());
						where.put(keyName + ".resources." + (stored + 1) + ".editor",
								tab.getSource().getClass().getName());
						where.setBoolean(keyName + ".resources." + (stored + 1) + ".editor.readonly",
								tab.getSource().isReadOnly());

						PatternFileFilter[] filters = tab.getSource().getOptions();
						if (filters == null) {
							filters = new PatternFileFilter[0];
						}
						where.setInt(keyName + ".resources." + (stored + 1) + ".editor.filters", filters.length);
						for (int j = 0; j < filters.length; j++) {
							where.put(keyName + ".resources." + (stored + 1) + ".editor.filters." + (j + 1),
									filters[j].getHelpText());
						}

						PatternFileFilter def = tab.getSource().getDefaultOption();
						where.put(keyName + ".resources." + (stored + 1) + ".editor.defaultfilter",
								def == null ? "" : def.getHelpText());
						((ProjectUnit) res).unitRegistered(
								CommonsContext.getInstance().getEventRegistry().getProject(), "");

						res.storeUnit(keyName + ".resources." + (stored + 1), where);
						stored++;
					} catch (Exception ex) {
					} finally {
						try {
							((ProjectUnit) res).unitUnregistered(
									CommonsContext.getInstance().getEventRegistry().getProject(), "");
						} catch (Exception ex) {
						}
					}
				}
			}
		}

		where.setInt(keyName + ".resources.count", stored);
		where.setInt(keyName + ".resources.selection", this.tabbedPane.getSelectedIndex());
	}

	@Override
	public void refresh() {
	}

	@Override
	public void refreshTitles() {
		Enumeration e = this.contents.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			TabComponent c = (TabComponent) this.contents.get(key);
			EditorTab tab = (EditorTab) c;

			int index = this.tabbedPane.indexOfComponent(c.getComponent());
			String title = c.getTitle();
			if (tab.getSource().isDirty()) {
				title = title + '*';
			}
			this.tabbedPane.setTitleAt(index, title);

			CloseableTab appTab = (CloseableTab) this.tabbedPane.getTabComponentAt(index);
			if (appTab != null) {
				appTab.setTabTitle(title);
			}
		}
	}

	/**
	 * Sets the tooltips of the tabs again from their contents.
	 */
	public void refreshToolTips() {
		Enumeration e = this.contents.keys();
		while (e.hasMoreElements()) {
			TabComponent c = (TabComponent) this.contents.get(e.nextElement());
			int index = this.tabbedPane.indexOfComponent(c.getComponent());
			// Contents with no component in the pane are skipped, since a negative index would
			// make setToolTipTextAt throw.
			if (index < 0) {
				continue;
			}
			this.tabbedPane.setToolTipTextAt(index, c.getTooltip());
			CloseableTab appTab = (CloseableTab) this.tabbedPane.getTabComponentAt(index);
			if (appTab != null) {
				appTab.setTabTooltip(c.getTooltip());
			}
		}
	}

	/**
	 * Decides whether one tab, or every tab when given null, may close; false cancels the close.
	 * With no dirty editor among the targets, or with close mode NEVER_PROMPT, it returns true at
	 * once. PRESELECT first lets the user pick tabs in selectTabsToSave, while PROMPT_EACH takes
	 * every dirty target. The chosen tabs are then prompted one at a time.
	 */
	protected boolean canClose(EditorTab toClose) {
		int modified = 0;

		Enumeration e = this.contents.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			EditorTab tab = (EditorTab) this.contents.get(key);
			if (toClose == null || toClose == tab) {
				if (tab.getSource().isDirty()) {
					modified++;
				}
			}
		}

		if (modified == 0) {
			return true;
		}

		AbstractProject project = CommonsContext.getInstance().getEventRegistry().getProject();
		// PRESELECT is used when EditorSettings cannot be read. A mode other than the three
		// handled here leaves no tabs to prompt, so the method returns true.
		int option = EditorSettings.PRESELECT;
		try {
			int index = project.findOptionUnitId(EditorSettings.class);
			option = EditorSettings.getCloseMode(index, project.getSettings(), option);
		} catch (Exception ex) {
		}
		if (option == EditorSettings.NEVER_PROMPT) {
			return true;
		}

		Vector modifiedTabs = new Vector(0);

		if (option == EditorSettings.PRESELECT) {
			EditorTab[] tabs = this.selectTabsToSave(toClose);
			// A null result from the selection dialog cancels the close; an empty array closes
			// without any further prompt.
			if (tabs == null) {
				return false;
			} else if (tabs.length == 0) {
				return true;
			}
			for (EditorTab tab : tabs) {
				// Waits for the editor's background worker before testing dirtiness, so an editor
				// that finishes saving meanwhile is not prompted.
				BackgroundWorker worker = tab.getSource().getWorker();
				if (worker != null) {
					try {
						worker.awaitDone();
					} catch (Exception ex) {
					}
				}
				if (tab.getSource().isDirty()) {
					modifiedTabs.addElement(tab);
				}
			}
		} else if (option == EditorSettings.PROMPT_EACH) {
			e = this.contents.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				EditorTab tab = (EditorTab) this.contents.get(key);
				if (toClose == null || toClose == tab) {
					if (tab.getSource().isDirty()) {
						BackgroundWorker worker = tab.getSource().getWorker();
						if (worker != null) {
							try {
								worker.awaitDone();
							} catch (Exception ex) {
							}
						}
						if (tab.getSource().isDirty()) {
							modifiedTabs.addElement(tab);
						}
					}
				}
			}
		}

		int count = modifiedTabs.size();

		for (int i = 0; i < count; i++) {
			EditorTab tab = (EditorTab) modifiedTabs.elementAt(i);
			try {
				// Loops on the same tab until it is clean or the dialog ends the loop. Result 0
				// repeats the loop, which waits for the worker again and rechecks the tab. Result
				// 1 moves on to the next tab, and 2 returns true without prompting for the
				// remaining tabs. Results 3 and -1 return false. An exception is printed and
				// processing continues with the next tab.
				while (true) {
					BackgroundWorker worker = tab.getSource().getWorker();
					if (worker != null) {
						try {
							worker.awaitDone();
						} catch (Exception ex) {
						}
					}
					if (!tab.getSource().isDirty()) {
						break;
					}
					ChoiceDialog dialog = ChoiceDialog
							.showWarning((JFrame) DialogHelper.getWindowAncestor(this.getModel()));
					dialog.setHelpId(
							CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_EDITOR_CAN_EXIT"));
					// The message's "%resource%" placeholder is replaced by the source path;
					// quoteReplacement keeps a '$' or '\' in the path from being read as a group
					// reference.
					dialog.setMessage(CommonsContext.getTextForClass(EditorWindow.class, "CAN_EXIT_ERROR")
							.replaceAll("(%resource%)",
									java.util.regex.Matcher.quoteReplacement(tab.getSource().getSource().getPath())));
					dialog.bindCloseKey(KeyEvent.VK_ESCAPE);
					CommonsContext.getInstance().applyMenuToDialog(dialog);

					JButton button = dialog.createStandardButton(9);
					button = dialog.createStandardButton(7);
					button.setText(CommonsContext.getTextForClass(EditorWindow.class, "CAN_EXIT_DISCARD"));
					button = dialog.createStandardButton(8);
					button.setText(CommonsContext.getTextForClass(EditorWindow.class, "CAN_EXIT_DISCARD_ALL"));
					// The discard-all button is enabled only while more tabs follow: with three
					// tabs it is active for the first two and disabled for the last.
					button.setEnabled(i + 1 < count);
					button = dialog.createStandardButton(2);

					dialog.focusButton(0);

					String id = "Commons_EditorWindowCanExit";
					// The dialog is published under this id before it is shown, and the listener
					// is removed once the dialog returns.
					CommonsContext.fireEvent(id, dialog);

					int ret = dialog.showAndGetResult();

					CommonsContext.removeListener(id);

					if (ret == 0) {
						continue;
					} else if (ret == 1) {
						break;
					} else if (ret == 2) {
						return true;
					} else if (ret == 3) {
						return false;
					} else if (ret == -1) {
						return false;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Shows a checkbox dialog that lists each dirty target tab by key and title, all preselected,
	 * and returns the tabs still checked. Result 2 returns null and result 4 returns an empty
	 * array. Any other result returns the checked tabs, which may also be empty.
	 */
	protected EditorTab[] selectTabsToSave(EditorTab toClose) {
		String title = CommonsContext.getTextForClass(this.getClass(), "PRESELECT_TITLE");
		String subTitle = CommonsContext.getTextForClass(this.getClass(), "PRESELECT_SUBTITLE");
		String help = CommonsContext.getTextForClass(this.getClass(), "PRESELECT_HINT");
		CustomDialog dialog = CustomDialog.createCustom((JFrame) DialogHelper.getWindowAncestor(this.getModel()),
				title, subTitle, help);

		Vector boxes = new Vector(0);
		CheckBoxChooser chooser = (CheckBoxChooser) dialog.getContent();
		Hashtable tabs = new Hashtable(0);

		Enumeration e = this.contents.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			EditorTab tab = (EditorTab) this.contents.get(key);
			if (toClose == null || toClose == tab) {
				if (tab.getSource().isDirty()) {
					JCheckBox c = chooser.addChoice(key, tab.getTitle());
					c.setToolTipText(tab.getTooltip());
					boxes.addElement(c);
					tabs.put(c, tab);

					chooser.select(key);
				}
			}
		}

		GuiUtils.addCheckBoxSelectionMenu(boxes);

		dialog.setSize(500, 330);
		Dimension size = dialog.getSize();
		Window parent = DialogHelper.getWindowAncestor(this);
		if (parent != null) {
			dialog.setLocation(DialogHelper.centerLocation(parent, size.width, size.height));
		}

		// The progress panel and the default OK button are removed, and save and reject buttons
		// are added in their place.
		dialog.getProgressPanel().getParent().remove(dialog.getProgressPanel());

		dialog.getOkButton().getParent().remove(dialog.getOkButton());
		dialog.addButton(CommonsContext.getTextForClass(this.getClass(), "PRESELECT_SAVE"),
				CommonsContext.getTextForClass(this.getClass(), "PRESELECT_SAVE_TOOLTIP"), 3, 0);
		dialog.addButton(CommonsContext.getTextForClass(this.getClass(), "PRESELECT_REJECT"),
				CommonsContext.getTextForClass(this.getClass(), "PRESELECT_REJECT_TOOLTIP"), 4, 1);
		dialog.setHelpTopic(
				CommonsContext.getSinkMessage("COMMONS_HELP_ID_CUSTOM_DIALOG_EDITOR_SAVE"));

		dialog.bindKeyCode(KeyEvent.VK_ESCAPE);
		CommonsContext.getInstance().applyMenuToDialog(dialog);

		String id = "Commons_CustomDialogEditorSave";
		CommonsContext.fireEvent(id, dialog);

		// All boxes are checked once more just before the dialog opens, after the event for this
		// dialog id has been fired.
		for (JCheckBox c : (Vector<JCheckBox>) boxes) {
			c.setSelected(true);
		}

		int ret = dialog.showModal();

		CommonsContext.removeListener(id);

		if (ret == 2) {
			return null;
		} else if (ret == 4) {
			return new EditorTab[0];
		}

		EditorTab[] ret2 = new EditorTab[0];
		// Maps each box that is still checked back to its tab through the tabs table; the order
		// follows the boxes vector.
		for (JCheckBox c : (Vector<JCheckBox>) boxes) {
			if (!c.isSelected()) {
				continue;
			}
			ret2 = (EditorTab[]) CommonUtils.appendToArray(ret2, (EditorTab) tabs.get(c));
		}

		return ret2;
	}

	@Override
	public boolean isActive() {
		return this.canClose(null);
	}

	public EditorRegistry getEditorRegistry() {
		return this.editorRegistry;
	}

	public void setEditorRegistry(EditorRegistry registry) {
		if (registry == null) {
			throw new NullPointerException();
		}
		this.editorRegistry = registry;
	}

	/**
	 * Delegates to the current registry with the resource and the requested type ids.
	 */
	public ResourceEditor createEditor(DataSource res, int... forTypes) {
		return this.editorRegistry.getEditor(res, forTypes);
	}

	/**
	 * Takes the six items out of the menu they were inserted into, then lets GuiUtils remove
	 * doubled separators.
	 */
	public void removeMenuItems() {
		if (this.editMenu != null) {
			this.editMenu.remove(this.editFileItem);
			this.editMenu.remove(this.editUrlItem);
			this.editMenu.remove(this.historyMenu);
			this.editMenu.remove(this.saveItem);
			this.editMenu.remove(this.saveAsItem);
			this.editMenu.remove(this.saveAsUrlItem);
			GuiUtils.removeDoubleSeparators(this.editMenu);
		}
	}

	/**
	 * Inserts the history submenu and then the edit-file, edit-URL, save, save-as and save-as-URL
	 * items before reference, in that order. The reference index is looked up again before each
	 * insert because every insertion shifts it. The provider is kept for updateMenuState, and
	 * every item except the submenu reports to actionHandler through its action command.
	 */
	public void addMenuItems(JMenu rootMenu, JMenuItem reference, FileOpenHandler provider) {
		this.editMenu = rootMenu;
		this.historyProvider = provider;

		this.historyMenu = new JMenu(CommonsContext.getTextForClass(this.getClass(), "MENU_HISTORY"));

		int index = GuiUtils.indexOfMenuItem(rootMenu, reference, rootMenu.getItemCount());
		rootMenu.insert(this.historyMenu, index);

		// A separator is inserted only when there is a preceding position that holds an item.
		if (index - 1 >= 0) {
			if (index - 1 < rootMenu.getItemCount()) {
				if (rootMenu.getItem(index - 1) != null) {
					rootMenu.insertSeparator(index - 1);
				}
			}
		}

		this.editFileItem = new JMenuItem(CommonsContext.getTextForClass(this.getClass(), "MENU_EDIT_FILE"));
		this.editFileItem.setActionCommand("actionEditFile");
		this.editFileItem.addActionListener(this.actionHandler);
		this.editFileItem.setSelectedIcon(null);
		this.editFileItem.setIcon(null);
		index = GuiUtils.indexOfMenuItem(rootMenu, reference, rootMenu.getItemCount());
		rootMenu.insert(this.editFileItem, index);

		this.editUrlItem = new JMenuItem(CommonsContext.getTextForClass(this.getClass(), "MENU_EDIT_URL"));
		this.editUrlItem.setActionCommand("actionEditURL");
		this.editUrlItem.addActionListener(this.actionHandler);
		this.editUrlItem.setSelectedIcon(null);
		this.editUrlItem.setIcon(null);
		index = GuiUtils.indexOfMenuItem(rootMenu, reference, rootMenu.getItemCount());
		rootMenu.insert(this.editUrlItem, index);

		this.saveItem = new JMenuItem(CommonsContext.getTextForClass(this.getClass(), "MENU_SAVE"));
		this.saveItem.setIcon(
				new ImageIcon(this.getClass().getResource("/com/lf/commons/resource/disk_blue_16.png")));
		this.saveItem.setActionCommand("actionSave");
		this.saveItem.addActionListener(this.actionHandler);
		index = GuiUtils.indexOfMenuItem(rootMenu, reference, rootMenu.getItemCount());
		rootMenu.insert(this.saveItem, index);

		this.saveAsItem = new JMenuItem(CommonsContext.getTextForClass(this.getClass(), "MENU_SAVE_AS"));
		this.saveAsItem.setActionCommand("actionSaveAs");
		this.saveAsItem.addActionListener(this.actionHandler);
		index = GuiUtils.indexOfMenuItem(rootMenu, reference, rootMenu.getItemCount());
		rootMenu.insert(this.saveAsItem, index);

		this.saveAsUrlItem = new JMenuItem(CommonsContext.getTextForClass(this.getClass(), "MENU_SAVE_AS_URL"));
		this.saveAsUrlItem.setActionCommand("actionSaveAsURL");
		this.saveAsUrlItem.addActionListener(this.actionHandler);
		index = GuiUtils.indexOfMenuItem(rootMenu, reference, rootMenu.getItemCount());
		rootMenu.insert(this.saveAsUrlItem, index);

		// After the last insert, index+1 is the slot right after the save-as-URL item; a separator
		// goes there when an item follows.
		if (index + 1 >= 0) {
			if (index + 1 < rootMenu.getItemCount()) {
				if (rootMenu.getItem(index + 1) != null) {
					rootMenu.insertSeparator(index + 1);
				}
			}
		}
	}

	public JMenuItem getEditFileItem() {
		return this.editFileItem;
	}

	public JMenuItem getEditUrlItem() {
		return this.editUrlItem;
	}

	public JMenu getHistoryMenu() {
		return this.historyMenu;
	}

	public JMenuItem getSaveItem() {
		return this.saveItem;
	}

	public JMenuItem getSaveAsItem() {
		return this.saveAsItem;
	}

	public JMenuItem getSaveAsUrlItem() {
		return this.saveAsUrlItem;
	}

	/**
	 * Stores bar for updateMenuState and builds a single button from the save menu item. It must
	 * follow addMenuItems, because saveItem supplies the icon, text and command.
	 */
	public ToolBarItem[] createToolButtons(JToolBar bar, int size, boolean visible) {
		if (bar == null) {
			throw new NullPointerException();
		}

		this.toolBar = bar;

		ToolBarItem[] ret = new ToolBarItem[0];
		ret = (ToolBarItem[]) CommonUtils.appendToArray(ret, this.createToolButton(this.saveItem, size, visible));

		return ret;
	}

	/**
	 * Copies the icon, text and action command from the menu item, so the button and the item
	 * reach actionHandler with the same command. The icon is scaled to size and falls back to the
	 * original when scaling yields null. The item's name is derived from the tooltip text, and
	 * visible sets its enabled flag.
	 */
	protected ToolBarItem createToolButton(JMenuItem menu, int size, boolean visible) {
		ToolBarItem ret = new ToolBarItem();

		JButton button = new JButton();
		button.setMargin(new Insets(1, 3, 1, 3));
		ImageIcon icon = GuiUtils.getIconAtSize((ImageIcon) menu.getIcon(), size);
		button.setIcon(icon != null ? icon : menu.getIcon());
		button.setToolTipText(menu.getText());
		button.setActionCommand(menu.getActionCommand());
		button.addActionListener(this.actionHandler);

		ret.setComponent(button);
		ret.setName(StringUtils.toKey(button.getToolTipText()));
		ret.setEnabled(visible);

		HyperLink link = ret.getLink();
		link.setLinkEnabled(false);
		try {
			link.setUrl(new VFSURI("dummy://test"));
		} catch (Exception ex) {
		}
		// The item's link is disabled but carries the same action command and handler as the
		// button.
		link.setActionCommand(menu.getActionCommand());
		link.addActionListener(this.actionHandler);

		return ret;
	}

	/**
	 * Does nothing until addMenuItems has run. All items need the window to have a container. The
	 * open items also need a history provider, and the URL item additionally needs a
	 * VFSSessionsUnit window on the bar. The three save items are disabled here, and the toolbar
	 * save button copies the save item's state.
	 */
	public void updateMenuState() {
		if (this.editFileItem == null) {
			return;
		}

		VFSSessionsUnit vfs = null;
		boolean enabled = this.settings.container != null;
		if (enabled) {
			vfs = (this.getWindowBar() != null)
					? (VFSSessionsUnit) this.getWindowBar().getWindowOfClass(VFSSessionsUnit.class) : null;
		}

		boolean hasHistoryProvider = this.historyProvider != null;

		this.editFileItem.setEnabled(enabled && hasHistoryProvider);
		this.editUrlItem
				.setEnabled((enabled) && (vfs != null) && hasHistoryProvider);
		this.historyMenu.setEnabled(enabled);

		this.saveItem.setEnabled(false);
		this.saveAsItem.setEnabled(false);
		this.saveAsUrlItem.setEnabled(false);

		if (this.toolBar != null) {
			// The button is found by the save item's action command, which createToolButton copied
			// onto it.
			AbstractButton button = GuiUtils.findToolbarButton(this.toolBar, this.saveItem.getActionCommand());
			button.setEnabled(this.saveItem.isEnabled());
		}
	}

	public void addEditorListener(FileActionsProvider instance) {
		this.editorListeners.addElement(instance);
	}

	public void removeEditorListener(FileActionsProvider instance) {
		this.editorListeners.removeElement(instance);
	}

	@Override
	public void undockFrom(WindowBar bar, int iconId) {
		this.removeMenuItems();
		super.undockFrom(bar, iconId);
	}

	@Override
	public void onMoved(int position) {
	}

	/**
	 * Moves the resource to the front of the recent history and trims old entries. The history
	 * menu is refreshed even when nothing was recorded. VFS files are keyed by their VFSURI text
	 * and other sources by java.io.File. Only existing regular files are recorded, and any
	 * exception is swallowed.
	 */
	public void recordHistory(DataSource file) {
		if (this.historySize < 1) {
			this.scheduleUpdate();
			return;
		}

		try {
			if (file instanceof FileResource) {
				FileObject vfile = ((FileResource) file).getFile();
				if (VFSUtils.isFile(vfile, false)) {
					if (VFSUtils.exists(vfile, false)) {
						VFSURI curFile = new VFSURI(String.valueOf(vfile));
						int action = file.getAction();

						// Removing an existing key first lets a reopened file return with its
						// current action and move to the front instead of appearing twice.
						if (this.recentHistory.contains(curFile)) {
							this.recentHistory.remove(curFile);
						}

						// keys is the table's item list. The new entry is moved to index 0, and
						// the last element counts as the oldest. With historySize 3 and entries c,
						// b, a (newest first), opening d gives d, c, b, a, and the trim removes a.
						Vector keys = this.recentHistory.getItems();
						if (this.recentHistory.isEmpty()) {
							this.recentHistory.put(curFile, action);
						} else {
							this.recentHistory.put(curFile, action);

							keys.remove(curFile);
							keys.insertElementAt(curFile, 0);
						}

						// Drop the oldest entries beyond the history size
						while (this.recentHistory.size() > this.historySize) {
							Object oldest = keys.elementAt(keys.size() - 1);
							this.recentHistory.remove(oldest);
						}
					}
				}
			} else {
				// Non-VFS sources follow the same move-to-front and trim steps, keyed by a File
				// built from the path.
				File curFile = new File(file.getPath());
				if (curFile.isFile()) {
					if (curFile.exists()) {
						int action = file.getAction();

						if (this.recentHistory.contains(curFile)) {
							this.recentHistory.remove(curFile);
						}

						Vector keys = this.recentHistory.getItems();
						if (this.recentHistory.isEmpty()) {
							this.recentHistory.put(curFile, action);
						} else {
							this.recentHistory.put(curFile, action);

							keys.remove(curFile);
							keys.insertElementAt(curFile, 0);
						}

						while (this.recentHistory.size() > this.historySize) {
							Object oldest = keys.elementAt(keys.size() - 1);
							this.recentHistory.remove(oldest);
						}
					}
				}
			}
		} catch (Exception ex) {
		}

		this.scheduleUpdate();
	}
}
