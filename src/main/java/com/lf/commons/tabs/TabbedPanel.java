package com.lf.commons.tabs;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.CloseableTab;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.NodeSource;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.TabCloseListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A dockable unit showing {@link TabComponent}s as the tabs of a tabbed pane. Each tab is held
 * under a key in {@link #contents}.
 */
public class TabbedPanel extends JPanel implements DockUnit, ProjectUnit, TabCloseListener, ChangeListener {

	/** The unit settings. */
	protected UnitSettings settings = new UnitSettings();

	/** The tabbed pane showing the contents. */
	protected JTabbedPane tabbedPane = new JTabbedPane();

	/** The contents by key. */
	public Hashtable<String, TabComponent> contents = new Hashtable<String, TabComponent>();

	/** Whether the unit hides itself when its last tab is closed. */
	protected boolean autoClose = true;

	/** The help id of the unit. */
	protected String helpId = null;

	/** The listeners told about the tabs. */
	protected Vector tabListeners = new Vector(0);

	private WindowBar windowBar = null;

	/**
	 * The content last told it is selected; stateChanged compares against it so that callbacks
	 * fire only on a real change.
	 */
	private TabComponent selected = null;

	/**
	 * Only ever grows, so a key is never reused for another tab in this panel.
	 */
	private int keyCount = 0;

	public TabbedPanel() {
		setLayout(new BorderLayout());
		add(tabbedPane, BorderLayout.CENTER);
		CloseableTab.attachChangeListener(tabbedPane);
		// The panel listens to its own pane to pass selection changes on to the contents.
		tabbedPane.addChangeListener(this);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		contents.clear();
		tabListeners.removeAllElements();
	}

	/*-------------------------------------------------------------------------
		tabs
	-------------------------------------------------------------------------*/

	/**
	 * Adds the content as a new tab, selects it and returns its key.
	 */
	public String addContent(TabComponent c) {
		// Pre-increment, so the first key is "1".
		String key = String.valueOf(++keyCount);
		// The content goes into contents before its component goes into the pane. Adding the first
		// tab makes the pane select it and fire stateChanged, and getSelectedContent can only find
		// the content if it is already registered.
		contents.put(key, c);
		c.attach(this, key);
		// Listeners are called on an array copy, so a listener may add or remove listeners during
		// the call.
		for (Object l : tabListeners.toArray()) ((TabListener)l).onTabAdded(this, key, c);
		Component comp = c.getComponent();
		tabbedPane.addTab(c.getTitle(), c.getIcon(), comp, c.getTooltip());
		// The index is looked up, not assumed to be the last one.
		int index = tabbedPane.indexOfComponent(comp);
		CloseableTab tab = new CloseableTab(c.getTitle(), c.getIcon(), c.getTooltip(), c.isClosable());
		tab.addTabListener(this);
		tabbedPane.setTabComponentAt(index, tab);
		// Selecting fires stateChanged, which gives the new content onShow and onFocusGained.
		tabbedPane.setSelectedIndex(index);
		tab.updateCloseButton();
		return key;
	}

	/**
	 * Adds the content as a new tab; same as {@link #addContent(TabComponent)}.
	 */
	public String addTab(TabComponent c) {
		return addContent(c);
	}

	/**
	 * Removes the tab under the key and returns its content, or <code>null</code> if there is none.
	 */
	public TabComponent removeContentById(String key) {
		return removeKey(key);
	}

	/**
	 * Removes the tab of the content and returns it, or <code>null</code> if it is not shown here.
	 */
	public TabComponent removeContent(TabComponent c) {
		return removeKey(findKey(c));
	}

	/**
	 * Removes the tab of the content; same as {@link #removeContent(TabComponent)}.
	 */
	public TabComponent removeTab(TabComponent c) {
		return removeContent(c);
	}

	private TabComponent removeKey(String key) {
		// A null key, such as a findKey miss, changes nothing.
		if (key == null) return null;
		// The content leaves contents before its component leaves the pane. The selection change
		// fired by the removal then neither finds it as selected content nor sends it onFocusLost.
		TabComponent c = contents.remove(key);
		if (c == null) return null;
		if (c == selected) selected = null;
		tabbedPane.remove(c.getComponent());
		c.detach(this, key);
		for (Object l : tabListeners.toArray()) ((TabListener)l).onTabRemoved(this, key, c);
		// Callback order is detach, onTabRemoved, close, then onTabClosed.
		c.close();
		for (Object l : tabListeners.toArray()) ((TabListener)l).onTabClosed(c);
		// The unit hides when the last tab is gone, if it is set to.
		if (autoClose && contents.isEmpty() && windowBar != null) windowBar.hideWindow(this);
		return c;
	}

	private String findKey(TabComponent c) {
		// Identity scan. Hashtable holds no null values, so a null content always gives null.
		for (Enumeration<String> e = contents.keys(); e.hasMoreElements();) {
			String key = e.nextElement();
			if (contents.get(key) == c) return key;
		}
		return null;
	}

	/**
	 * Selects the tab under the key.
	 */
	public void selectContentById(String key) {
		// Guarded because Hashtable.get(null) throws NullPointerException.
		TabComponent c = (key == null) ? null : contents.get(key);
		if (c != null) tabbedPane.setSelectedComponent(c.getComponent());
	}

	/**
	 * Returns the content of the selected tab, or <code>null</code>.
	 */
	public TabComponent getSelectedContent() {
		// Matched by component identity; a component put into the pane directly yields null.
		Component comp = tabbedPane.getSelectedComponent();
		if (comp == null) return null;
		for (TabComponent c : contents.values()) {
			if (c.getComponent() == comp) return c;
		}
		return null;
	}

	/**
	 * Returns the content of the selected tab; same as {@link #getSelectedContent()}.
	 */
	public TabComponent getTabComponent() {
		return getSelectedContent();
	}

	/**
	 * Returns the key of the selected tab, or <code>null</code>.
	 */
	public String getSelectedId() {
		return findKey(getSelectedContent());
	}

	/**
	 * Returns the content whose tab header is the given one, or <code>null</code>.
	 */
	public TabComponent findContentByTab(CloseableTab tab) {
		int count = tabbedPane.getTabCount();
		for (int i = 0; i < count; i++) {
			if (tabbedPane.getTabComponentAt(i) == tab) {
				Component comp = tabbedPane.getComponentAt(i);
				for (TabComponent c : contents.values()) {
					if (c.getComponent() == comp) return c;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the content whose tab header is the given one; same as
	 * {@link #findContentByTab(CloseableTab)}.
	 */
	public TabComponent selectComponent(CloseableTab tab) {
		return findContentByTab(tab);
	}

	/**
	 * Selects the tab showing the component.
	 */
	public void selectComponent(Component component) {
		// Guarded because setSelectedComponent throws IllegalArgumentException for a component
		// that is not in the pane.
		if (tabbedPane.indexOfComponent(component) >= 0) tabbedPane.setSelectedComponent(component);
	}

	/**
	 * Returns the title the tab of the content shows.
	 */
	public String getTabTitle(TabComponent c) {
		return c.getTitle();
	}

	/**
	 * Disables (hides) or enables the tab of the content.
	 */
	public void setHidden(TabComponent c, boolean hidden) {
		int index = tabbedPane.indexOfComponent(c.getComponent());
		// The tab is only disabled; it stays in the pane and keeps its key.
		if (index >= 0) tabbedPane.setEnabledAt(index, !hidden);
	}

	public void closeSelectedTab() {
		String key = getSelectedId();
		if (key != null) removeContentById(key);
	}

	public void closeOtherTabs() {
		String keep = getSelectedId();
		// Keys are copied first because removing while iterating the key set would break the
		// iteration. With no selection, keep is null and every tab is closed.
		for (String key : contents.keySet().toArray(new String[0])) {
			if (!key.equals(keep)) removeContentById(key);
		}
	}

	public void closeAllTabs() {
		for (String key : contents.keySet().toArray(new String[0])) {
			removeContentById(key);
		}
	}

	/**
	 * Sets the titles and tooltips of the tabs again from their contents.
	 */
	public void refreshTitles() {
		// Contents with no tab in the pane are skipped. The CloseableTab header is updated too,
		// since it is what actually shows the title.
		for (TabComponent c : contents.values()) {
			int index = tabbedPane.indexOfComponent(c.getComponent());
			if (index < 0) continue;
			tabbedPane.setTitleAt(index, c.getTitle());
			tabbedPane.setToolTipTextAt(index, c.getTooltip());
			Component tab = tabbedPane.getTabComponentAt(index);
			if (tab instanceof CloseableTab) {
				((CloseableTab)tab).setTabTitle(c.getTitle());
				((CloseableTab)tab).setTabTooltip(c.getTooltip());
			}
		}
	}

	/**
	 * Sets the icons of the tabs again from their contents.
	 */
	public void refreshIcons() {
		for (TabComponent c : contents.values()) {
			int index = tabbedPane.indexOfComponent(c.getComponent());
			if (index < 0) continue;
			tabbedPane.setIconAt(index, c.getIcon());
			Component tab = tabbedPane.getTabComponentAt(index);
			if (tab instanceof CloseableTab) ((CloseableTab)tab).setTabIcon(c.getIcon());
		}
	}

	public void addTabListener(TabListener listener) {
		// A listener added twice is still called only once.
		if (!tabListeners.contains(listener)) tabListeners.addElement(listener);
	}

	public void removeTabListener(TabListener listener) {
		tabListeners.remove(listener);
	}

	/**
	 * Adds a listener for selection changes of the tabbed pane.
	 */
	public void addChangeListener(ChangeListener listener) {
		// These listeners go to the inner pane and get its raw selection events.
		tabbedPane.addChangeListener(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		tabbedPane.removeChangeListener(listener);
	}

	@Override
	public void onClose(CloseableTab tab) {
		TabComponent c = findContentByTab(tab);
		// A header that belongs to no content is ignored.
		if (c != null) removeContentById(findKey(c));
	}

	/**
	 * Tells the contents and the listeners that the selection moved.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		TabComponent now = getSelectedContent();
		if (now == selected) return;
		TabComponent before = selected;
		// selected is updated before any callback, so a callback that changes the selection again
		// compares against the new content.
		selected = now;
		// A content that was already removed got its detach and close calls, so it gets no
		// onFocusLost.
		if (before != null && contents.containsValue(before)) {
			before.onFocusLost();
			for (Object l : tabListeners.toArray()) ((TabListener)l).onTabUndocked(before);
		}
		if (now != null) {
			// Callback order for the new content is onShow, onTabSelected, onFocusGained, then
			// onTabDocked.
			now.onShow();
			for (Object l : tabListeners.toArray()) ((TabListener)l).onTabSelected(now);
			now.onFocusGained();
			for (Object l : tabListeners.toArray()) ((TabListener)l).onTabDocked(now);
		}
	}

	/*-------------------------------------------------------------------------
		help
	-------------------------------------------------------------------------*/

	public String getHelpId() {
		return helpId;
	}

	public void setHelpId(String helpId) {
		this.helpId = helpId;
	}

	public void setHelpTopicId(String helpId) {
		this.helpId = helpId;
	}

	/*-------------------------------------------------------------------------
		DockUnit implementation
	-------------------------------------------------------------------------*/

	@Override
	public String getName2() {
		return settings.name;
	}

	@Override
	public String getTitle() {
		return settings.title;
	}

	@Override
	public String getTooltip() {
		return settings.tooltip;
	}

	@Override
	public ImageIcon getIcon() {
		// A null icon URL gives no icon.
		return (settings.iconUrl == null) ? null : IconCache.loadIcon(settings.iconUrl.toString());
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public int getUnitWidth() {
		return settings.width;
	}

	@Override
	public void setUnitWidth(int value) {
		settings.width = value;
	}

	@Override
	public int getUnitHeight() {
		return settings.height;
	}

	@Override
	public void setUnitHeight(int value) {
		settings.height = value;
	}

	@Override
	public int getUnitX() {
		return settings.x;
	}

	@Override
	public void setUnitX(int value) {
		settings.x = value;
	}

	@Override
	public boolean isUnitVisible() {
		return settings.visible;
	}

	@Override
	public void setUnitVisible(boolean value) {
		settings.visible = value;
	}

	@Override
	public boolean isClosable() {
		return settings.closable;
	}

	@Override
	public void setClosable(boolean value) {
		settings.closable = value;
	}

	@Override
	public boolean isMaximizable() {
		return settings.maximizable;
	}

	@Override
	public void setMaximizable(boolean value) {
		settings.maximizable = value;
	}

	@Override
	public boolean isMinimizable() {
		return settings.minimizable;
	}

	@Override
	public void setMinimizable(boolean value) {
		settings.minimizable = value;
	}

	@Override
	public boolean isDockable() {
		return settings.dockable;
	}

	@Override
	public void setDockable(boolean value) {
		settings.dockable = value;
	}

	@Override
	public int getDockRow() {
		return settings.dockRow;
	}

	@Override
	public void setDockRow(int value) {
		settings.dockRow = value;
	}

	@Override
	public int getDockColumn() {
		return settings.dockColumn;
	}

	@Override
	public void setDockColumn(int value) {
		settings.dockColumn = value;
	}

	@Override
	public int getDockWeight() {
		return settings.dockWeight;
	}

	@Override
	public void setDockWeight(int value) {
		settings.dockWeight = value;
	}

	@Override
	public int getDockIndex() {
		return settings.dockIndex;
	}

	@Override
	public void setDockIndex(int value) {
		settings.dockIndex = value;
	}

	@Override
	public int getDockLevel() {
		return settings.dockLevel;
	}

	@Override
	public void setDockLevel(int value) {
		settings.dockLevel = value;
	}

	@Override
	public boolean isFloating() {
		return settings.floating;
	}

	@Override
	public void setFloating(boolean value) {
		settings.floating = value;
	}

	@Override
	public WindowBar getModel() {
		return windowBar;
	}

	public WindowBar getWindowBar() {
		return windowBar;
	}

	/**
	 * Returns the status bar of the window bar the unit is docked to, or <code>null</code>.
	 */
	public StatusBar getStatusBarPanel() {
		return (windowBar != null) ? windowBar.getDockingManager() : null;
	}

	/**
	 * Lets the window bar track the focus of the component (as for the unit itself).
	 */
	public void addFocusListenersTo(Component component) {
		if (windowBar != null) windowBar.addFocusListenersTo(component);
	}

	/**
	 * Shows the unit in its window bar.
	 */
	public void bringToFront() {
		if (windowBar != null) windowBar.showWindow(this);
	}

	@Override
	public void dockTo(WindowBar bar, int index) {
		// Only the bar is tracked; while it is null, hiding, bringToFront and the status bar
		// lookup do nothing.
		windowBar = bar;
	}

	@Override
	public void undockFrom(WindowBar bar, int index) {
		windowBar = null;
	}

	@Override
	public void onMoved(int index) {
	}

	@Override
	public void onResized(int index) {
		// Only the selected content is told about the resize.
		TabComponent c = getSelectedContent();
		if (c != null) {
			c.onLayout();
			for (Object l : tabListeners.toArray()) ((TabListener)l).onTabMoved(c);
		}
	}

	@Override
	public void onClosed(int index) {
	}

	@Override
	public void onOpened(int index) {
	}

	@Override
	public void onMinimized(int index) {
	}

	@Override
	public void onMaximized(int index) {
	}

	@Override
	public void onRestored(int index) {
	}

	/**
	 * Refreshes the tabs: their titles, icons and contents.
	 */
	@Override
	public void close() {
		// No tab is removed here; titles, icons and contents are refreshed in place.
		refreshTitles();
		refreshIcons();
		for (TabComponent c : contents.values()) c.refreshHidden();
	}

	@Override
	public NodeSource getHandler() {
		TabComponent c = getSelectedContent();
		return (c == null) ? null : c.asTab();
	}

	@Override
	public int getState() {
		// -1 when the unit is not docked.
		return (windowBar != null) ? windowBar.getLocation(this) : -1;
	}

	/*-------------------------------------------------------------------------
		ProjectUnit implementation
	-------------------------------------------------------------------------*/

	@Override
	public void configureUnit(String unitName, PropertyConfiguration config) {
		WindowStateUtils.loadWindowSettings(unitName, config, this);
	}

	@Override
	public void storeUnit(String unitName, PropertyConfiguration config) {
		WindowStateUtils.saveWindowSettings(unitName, config, this);
	}

	@Override
	public void unitRegistered(AbstractProject project, String unitName) {
		settings.container = project;
	}

	@Override
	public void unitUnregistered(AbstractProject project, String unitName) {
		settings.container = null;
	}
}
