/*
 * Provides a dockable tabbed panel in which each tab is a VFSSessionTab bound to one VFS
 * connection. It also supplies a connection combo box, menu items and toolbar items, and sends all
 * of their commands to one ConnectionActionListener. storeUnit writes the selected connection and
 * the open sessions to a PropertyConfiguration, and configureUnit reads them back, starting a
 * SessionRestorer thread when restore mode is set. Each added tab is registered with the project
 * and receives the stored listeners, extensions and read-only flag. Events go out through a
 * separate changeListeners list, and a ThreadWatchdog plus any extra runnables run as status-bar
 * tasks.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.dialogs.DialogHelper;
import com.lf.commons.dialogs.VfsConnectionDialog;
import com.lf.commons.download.ui.ConnectionSettingsPanel;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.scheduler.PeriodicTaskManager;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.combo.ComboBoxes;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.swing.link.HyperLink;
import com.lf.commons.swing.toolbar.ToolBarItem;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.filebrowser.FileActionsProvider;
import com.lf.commons.search.FileSearchView;
import com.lf.commons.tabs.TabComponent;
import com.lf.commons.tabs.TabListener;
import com.lf.commons.tabs.TabbedPanel;

import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSFileSystemManager;
import com.lf.vfslib.net.VFSURI;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.beans.Beans;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VFSSessionsUnit extends TabbedPanel
{

	protected javax.swing.JMenuItem editMenuItem = null;
	protected javax.swing.JMenuItem newSessionMenuItem = null;
	protected javax.swing.JMenuItem connectMenuItem = null;
	protected javax.swing.JMenuItem disconnectMenuItem = null;
	protected javax.swing.JMenuItem releaseMenuItem = null;
	protected javax.swing.JMenuItem monitorMenuItem = null;
	protected javax.swing.JToolBar toolBar = null;
	protected ToolBarItem toolBarGroup = null;
	protected javax.swing.JComboBox connectionCombo = null;
	/**
	 * Status-bar task that checks tab connections; onResized adds it and onClosed removes it.
	 */
	protected Runnable threadWatchdog = null;
	/**
	 * Start time of the last check pass; ThreadWatchdog reads and updates it to keep passes at
	 * least one second apart.
	 */
	protected Date lastCheckTime = new Date();
	protected ConnectionActionListener actionHandler = null;
	/**
	 * Extra status-bar tasks, created on the first addRunnable call; a task joins the status bar
	 * only at the next onResized.
	 */
	protected Vector runnables = null;
	protected PeriodicTaskManager store = null;
	// vfs
	protected AbstractProject unitContext = null;
	protected String unitName = null;
	protected boolean readOnly = false;
	// listeners
	protected Vector tabListeners2;
	protected Vector extensions = new Vector(0);
	/**
	 * Receivers of this unit's own change events, kept apart from the panel's listeners;
	 * ChangeRelay feeds the panel's events into this list.
	 */
	protected Vector changeListeners = new Vector(0);
	// search options
	protected FileSearchView tabFactory = null;
	
	
	public VFSSessionsUnit()
	{
		super();
		// In a design tool the constructor stops here, so settings, the action handler, the
		// watchdog, the relay and tabListeners2 all stay unset.
		if (Beans.isDesignTime()) return;
		settings.title = CommonsContext.getTextForClass(VFSSessionsUnit.class, "TITLE_");
		settings.tooltip = CommonsContext.getTextForClass(VFSSessionsUnit.class, "TOOLTIP");
		settings.iconUrl = VFSSessionsUnit.class.getResource("/com/lf/commons/resource/client_network_16.png");
		settings.width = 100;
		settings.height = 100;
		settings.dockRow = 1;
		settings.closable = true;
		settings.visible = true;
		settings.dockable = false;
		settings.name = VFSSessionsUnit.class.getSimpleName();
		tabListeners2 = new Vector(0);
		actionHandler = new ConnectionActionListener(this);
		autoClose = false;
		threadWatchdog = new ThreadWatchdog(this);
		super.addChangeListener(new ChangeRelay(this));
		helpId = CommonsContext.getSinkMessage("COMMONS_HELP_ID_VFS_WINDOW");
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		// clear contents
		if (runnables != null) runnables.removeAllElements();
		if (tabListeners2 != null) tabListeners2.removeAllElements();
		if (extensions != null) extensions.removeAllElements();
		if (changeListeners != null) changeListeners.removeAllElements();
	}

	@Override
	public void configureUnit(String unitName, PropertyConfiguration config)
	{
		super.configureUnit(unitName, config);
		// The combo has to be filled before the stored selection below can match one of its items.
		refreshConnections();
		// connection selection
		String baseName1 = unitName + ":connections";
		String conSelectionName = (String)config.getValueOrDefault(baseName1 + ".selection", String.class, null);
		// Off the event dispatch thread, selectConnectionById defers itself, so the selection may
		// only take effect after this method returns.
		if (conSelectionName != null)
			selectConnectionById(conSelectionName);
		// check mode setting
		int unitMode = ((Integer)CommonsContext.getEventValueOrDefault("VFSUnitMode", Integer.valueOf(ConnectionSettingsPanel.MODE_NONE))).intValue();
		// Restoration runs on a separate thread, and the restorer posts each rebuilt tab back to
		// the event dispatch thread.
		if (unitMode == ConnectionSettingsPanel.MODE_RESTORE)
		{
			(new Thread(new SessionRestorer(this, unitName, config), "[commons] VFS Session Configurator")).start();
		}
	}

	@Override
	public void storeUnit(String unitName, PropertyConfiguration config)
	{
		super.storeUnit(unitName, config);
		// connection selection
		VFSConnection selected = getSelectedConnection2();
		String baseName1 = unitName + ":connections";
		// When the combo has no selection, an empty string is written.
		config.put(baseName1 + ".selection", selected != null ? selected.getID("") : "");
		// sessions
		int tabCount = tabbedPane.getTabCount();
		String baseName = unitName + ":active";
		config.setInt(baseName + ".count", tabCount);
		config.put(baseName + ".selection", getSelectedId());
		// The keys follow tab index order and end with a dot. For example, unit "vfs" with two
		// tabs writes "vfs:active.1." and "vfs:active.2.", exactly the keys SessionRestorer reads
		// back.
		for (int i = 0; i < tabCount; i++)
		{
			// This cast holds because addContent accepts only VFSSessionTab.
			VFSSessionTab ftab = (VFSSessionTab)tabbedPane.getComponentAt(i);
			VFSConnection c = ftab.getConnection();
			config.put(baseName + '.' + (i + 1) + '.', c.getID(""));
		}
	}

	@Override
	public void unitRegistered(AbstractProject context, String proposedName)
	{
		super.unitRegistered(context, proposedName);
		unitContext = context;
		unitName = proposedName;
		// Recomputes the enabled state of the combo, menu and toolbar, since it depends on the
		// unit's container.
		initComponents();
	}

	@Override
	public void unitUnregistered(AbstractProject context, String name)
	{
		super.unitUnregistered(context, name);
		unitContext = null;
		unitName = null;
		initComponents();
	}

	@Override
	public String addContent(TabComponent c) 
	{
		if ((c instanceof VFSSessionTab) == false) throw new IllegalArgumentException("Tabs must be of the type VFSSessionTab here!");
		String cId = super.addContent(c);
		// The tab is already in the panel at this point; next it receives the current readOnly
		// flag as its drag setting, the same value setReadOnly passes.
		VFSSessionTab ftab = (VFSSessionTab)c;
		// set read-only
		ftab.setDragAllowed(readOnly);
		// add listeners
		Iterator it = tabListeners2.iterator();
		while (it.hasNext()) ftab.addSessionListener((TabListener)it.next());
		// Only listeners and extensions present now are attached. A later addTabListener does not
		// reach this tab, whereas a later addExtension does.
		it = extensions.iterator();
		while (it.hasNext()) ftab.addFileListener((FileActionsProvider)it.next());
		// vfs register
		VFSConnection connection = ftab.getConnection();
		// The tab is registered under the unit name, a dot and the connection ID, e.g. unit "vfs"
		// and ID "a1" give "vfs.a1". Registration is skipped while no project context is set.
		if (unitContext != null) unitContext.registerUnit(unitName + '.' + connection.getID(""), ftab);
		return cId;
	}

	@Override
	public TabComponent removeContentById(String id) 
	{
		TabComponent comp = super.removeContentById(id);
		VFSSessionTab ftab = (VFSSessionTab)comp;
		// super returns null for an unknown id, and in that case nothing is unregistered and no
		// event fires.
		if (ftab != null)
		{
			// containsUnit is checked first so that a tab never registered is not passed to
			// unregisterUnit.
			if (unitContext != null && unitContext.containsUnit(ftab)) unitContext.unregisterUnit(ftab);
			// fire event
			try
			{
				// An exception from any change listener ends this loop and is discarded, so the
				// listeners after it miss the event.
				ChangeEvent ce = new ChangeEvent(this);
				Iterator it = changeListeners.iterator();
				while (it.hasNext()) ((ChangeListener)it.next()).stateChanged(ce);
			}
			catch (Exception ex)
			{
			}
		}
		// done
		return comp;
	}

	@Override
	public TabComponent removeContent(TabComponent c) 
	{
		if ((c instanceof VFSSessionTab) == false) throw new IllegalArgumentException("Tabs must be of the type VFSSessionTab here!");
		TabComponent comp = super.removeContent(c);
		VFSSessionTab ftab = (VFSSessionTab)c;
		// Unlike removeContentById, the event below fires even when the panel did not hold the
		// tab.
		if (unitContext != null && unitContext.containsUnit(ftab)) unitContext.unregisterUnit(ftab);
		// fire event
		try
		{
			ChangeEvent ce = new ChangeEvent(this);
			Iterator it = changeListeners.iterator();
			while (it.hasNext()) ((ChangeListener)it.next()).stateChanged(ce);
		}
		catch (Exception ex)
		{
		}
		// done
		return comp;
	}
	
	@Override
	public void dockTo(WindowBar bar, int pos)
	{
		super.dockTo(bar, pos);
		// fire event
		ChangeEvent ce = new ChangeEvent(this);
		Iterator it = changeListeners.iterator();
		while (it.hasNext()) ((ChangeListener)it.next()).stateChanged(ce);
	}

	@Override
	public void undockFrom(WindowBar bar, int pos)
	{
		super.undockFrom(bar, pos);
		// fire event
		ChangeEvent ce = new ChangeEvent(this);
		Iterator it = changeListeners.iterator();
		while (it.hasNext()) ((ChangeListener)it.next()).stateChanged(ce);
	}

	@Override
	public void onMoved(int state)
	{
	}

	@Override
	public void onResized(int state)
	{
		// super
		super.onResized(state);
		// status bar
		WindowBar bar = getModel();
		if (bar != null)
		{
			StatusBar sb = bar.getDockingManager();
			// Each resize adds the watchdog and every current runnable to the status bar's task
			// list; onClosed takes them out again.
			sb.addTask(threadWatchdog);
			// add runnables
			if (runnables != null)
			{
				Iterator it = runnables.iterator();
				while (it.hasNext()) sb.addTask((Runnable)it.next());
			}
		}
	}

	@Override
	public void onClosed(int state)
	{
		super.onClosed(state);
		// status bar
		WindowBar bar = getModel();
		if (bar != null)
		{
			bar.getDockingManager().removeTask(threadWatchdog);
			// remove runnables
			if (runnables != null)
			{
				Iterator it = runnables.iterator();
				while (it.hasNext()) bar.getDockingManager().removeTask((Runnable)it.next());
			}
		}
	}

	@Override
	public void onOpened(int state)
	{
		super.onOpened(state);
		// fire event
		ChangeEvent ce = new ChangeEvent(this);
		Iterator it = changeListeners.iterator();
		while (it.hasNext()) ((ChangeListener)it.next()).stateChanged(ce);
	}

	@Override
	public void onMinimized(int state)
	{
		super.onMinimized(state);
		// fire event
		ChangeEvent ce = new ChangeEvent(this);
		Iterator it = changeListeners.iterator();
		while (it.hasNext()) ((ChangeListener)it.next()).stateChanged(ce);
	}

	/**
	 * @return the connection of the selected tab or null
	 */
	public VFSConnection getSelectedConnection()
	{
		// This reads the selected tab, unlike getSelectedConnection2, which reads the combo box.
		VFSSessionTab ftab = (VFSSessionTab)getSelectedContent();
		if (ftab != null) return ftab.getConnection();
		return null;
	}

	public void addRunnable(Runnable r)
	{
		// The list is created lazily, so removeRunnable and the status-bar hooks treat null as
		// empty.
		if (runnables == null) runnables = new Vector(0);
		runnables.addElement(r);
	}

	public void removeRunnable(Runnable r)
	{
		if (runnables != null) runnables.remove(r);
	}

	/**
	 * @return JMenuItem
	 */
	public JMenuItem getEditMenuItem()
	{
		return editMenuItem;
	}

	/**
	 * @return JMenuItem
	 */
	public JMenuItem getNewMenuItem()
	{
		return newSessionMenuItem;
	}

	/**
	 * @return JMenuItem
	 */
	public JMenuItem getConnectMenuItem()
	{
		return connectMenuItem;
	}

	/**
	 * @return JMenuItem
	 */
	public JMenuItem getDisconnectMenuItem()
	{
		return disconnectMenuItem;
	}

	public void addMenuItems(JMenu menu)
	{
		// Every item starts disabled until initComponents or updateActions enables it. The action
		// commands are how the handler and findToolbarButton tell the items apart.
		editMenuItem = new JMenuItem(CommonsContext.getTextForClass(VFSSessionsUnit.class, "MENU_EDIT"));
		editMenuItem.setActionCommand("actionEditConnections");
		editMenuItem.addActionListener(actionHandler);
		editMenuItem.setSelectedIcon(null);
		editMenuItem.setIcon(null);
		editMenuItem.setEnabled(false);
		menu.add(editMenuItem);
		newSessionMenuItem = new JMenuItem(CommonsContext.getTextForClass(VFSSessionsUnit.class, "MENU_NEW"));
		newSessionMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/console_network_16.png")));
		newSessionMenuItem.setActionCommand("actionNewSession");
		newSessionMenuItem.addActionListener(actionHandler);
		newSessionMenuItem.setEnabled(false);
		menu.add(newSessionMenuItem);
		menu.addSeparator();
		connectMenuItem = new JMenuItem(CommonsContext.getTextForClass(VFSSessionsUnit.class, "MENU_CONNECT"));
		connectMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/plug_16.png")));
		connectMenuItem.setActionCommand("actionConnect");
		connectMenuItem.addActionListener(actionHandler);
		connectMenuItem.setEnabled(false);
		menu.add(connectMenuItem);
		disconnectMenuItem = new JMenuItem(CommonsContext.getTextForClass(VFSSessionsUnit.class, "MENU_DISCONNECT"));
		disconnectMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/plug_delete_16.png")));
		disconnectMenuItem.setActionCommand("actionDisconnect");
		disconnectMenuItem.addActionListener(actionHandler);
		disconnectMenuItem.setEnabled(false);
		menu.add(disconnectMenuItem);
		menu.addSeparator();
		releaseMenuItem = new JMenuItem(CommonsContext.getTextForClass(VFSSessionsUnit.class, "MENU_RELEASE"));
		releaseMenuItem.setActionCommand("actionRelease");
		releaseMenuItem.addActionListener(actionHandler);
		releaseMenuItem.setEnabled(false);
		menu.add(releaseMenuItem);
		monitorMenuItem = new JMenuItem(CommonsContext.getTextForClass(VFSSessionsUnit.class, "MENU_MONITOR"));
		monitorMenuItem.setActionCommand("actionMonitor");
		// Accelerator is Ctrl+Alt+N.
		monitorMenuItem.setAccelerator(KeyStroke.getKeyStroke('N', java.awt.event.KeyEvent.CTRL_MASK | java.awt.event.KeyEvent.ALT_MASK));
		monitorMenuItem.addActionListener(actionHandler);
		monitorMenuItem.setEnabled(false);
	}

	public ToolBarItem[] createToolBarItems(JToolBar bar, int iconSize, boolean enabled)
	{
		// remember toolbar
		if (bar == null) throw new NullPointerException();
		// addMenuItems must have run first, because editMenuItem supplies the combo tooltip and
		// the link's action command.
		toolBar = bar;
		ToolBarItem[] r = new ToolBarItem[0];
		// edit item
		toolBarGroup = new ToolBarItem();
		connectionCombo = new JComboBox();
		connectionCombo.setToolTipText(editMenuItem.getText());
		connectionCombo.setMinimumSize(new java.awt.Dimension(69, 25));
		connectionCombo.setEnabled(false);
		toolBarGroup.addComponent(connectionCombo);
		// link
		HyperLink link = toolBarGroup.getHyperLink();
		link.setHorizontalAlignment(SwingConstants.LEFT);
		link.setUnderlined(false);
		// Any failure while building the placeholder URI is ignored.
		try { link.setUri(new VFSURI("dummy://test")); } catch (Exception ex) { }
		link.setActionCommand(editMenuItem.getActionCommand());
		link.addActionListener(actionHandler);
		// remaining
		toolBarGroup.setLabel(CommonsContext.getTextForClass(getClass(), "ITEM_EDIT_CONNECTION"));
		toolBarGroup.setEnabledState(enabled);
		// fill combobox
		refreshConnections();
		// The listener is attached after the combo is filled, so it receives no item events from
		// that initial fill.
		connectionCombo.addItemListener(new ItemChangeListener(this));
		r = (ToolBarItem[])CommonUtils.appendToArray(r, toolBarGroup);
		// new item
		ToolBarItem newGroup = createToolBarButton(newSessionMenuItem, iconSize, enabled, CommonsContext.getTextForClass(getClass(), "ITEM_NEW_CONNECTION"));
		r = (ToolBarItem[])CommonUtils.appendToArray(r, newGroup);
		// fix layout
		final Dimension pref1 = newGroup.getPanel().getPreferredSize();
		final JPanel panel = toolBarGroup.getPanel();
		final TableLayout layout = (TableLayout)panel.getLayout();
		// Centres the combo group against the new-session group. For example, a preferred height
		// of 32 there and 24 here gives an inset of 4.0 above and below.
		final double inset = (pref1.height - panel.getPreferredSize().height) / 2D;
		layout.setRow(new double[] { inset, TableLayout.PREFERRED, inset });
		// done
		return r;
	}

	protected ToolBarItem createToolBarButton(JMenuItem item, int iconSize, boolean enabled, String altText)
	{
		// new item
		ToolBarItem tbg = new ToolBarItem();
		JButton button = new JButton();
		button.setMargin(new Insets(1, 3, 1, 3));
		// The menu item's icon must be an ImageIcon, and if scaling yields null the unscaled icon
		// is used.
		ImageIcon bigIcon = GuiUtils.getIconAtSize((ImageIcon)item.getIcon(), iconSize);
		button.setIcon(bigIcon != null ? bigIcon : item.getIcon());
		button.setToolTipText(item.getText());
		// Sharing the menu item's action command lets initComponents find this button in the
		// toolbar and lets the handler treat it like the menu item.
		button.setActionCommand(item.getActionCommand());
		button.addActionListener(actionHandler);
		button.setEnabled(false);
		tbg.addComponent(button);
		// fix labels
		String ttt = StringUtils.plainText(button.getToolTipText());
		// Without altText, the label is the tooltip with its markup stripped by plainText.
		tbg.setLabel(altText != null ? altText : ttt);
		tbg.setEnabledState(enabled);
		// link
		HyperLink link = tbg.getHyperLink();
		link.setUnderlined(false);
		try { link.setUri(new VFSURI("dummy://test")); } catch (Exception ex) { }
		link.setActionCommand(item.getActionCommand());
		link.addActionListener(actionHandler);
		link.setEnabled(false);		
		// done
		return tbg;
	}

	/**
	 * updates the enabled state of the combo box, menu items and toolbar buttons.
	 */
	public void initComponents()
	{
		// Does nothing until addMenuItems has created the items; beyond that, connectionCombo must
		// already exist.
		if (editMenuItem == null) return;
		boolean avail = false;
		ComboItem ci1 = (ComboItem)connectionCombo.getSelectedItem();
		if (ci1 != null)
		{
			VFSConnection connection = (VFSConnection)ci1.getValue();
			// A non-null result from isValid counts as unusable; otherwise isAvailable decides.
			// New Session needs this and allowed to both be true.
			avail = connection.isValid(VFSLibSettings.getManagerNetwork().getConnections()) != null ? false : connection.isAvailable();
		}
		// The controls are usable only when the unit has a container and isMaximizable returns
		// true.
		boolean allowed = settings.container != null && isMaximizable();
		connectionCombo.setEnabled(allowed);
		editMenuItem.setEnabled(allowed);
		newSessionMenuItem.setEnabled(allowed && avail);
		// Connect and Disconnect are always turned off here; updateActions enables them for the
		// selected tab.
		connectMenuItem.setEnabled(false);
		disconnectMenuItem.setEnabled(false);
		releaseMenuItem.setEnabled(allowed);
		// toolbar
		if (toolBar != null)
		{
			// The New Session button is expected in the toolbar, whereas missing Connect or
			// Disconnect buttons are simply skipped.
			GuiUtils.findToolbarButton(toolBar, newSessionMenuItem.getActionCommand()).setEnabled(newSessionMenuItem.isEnabled());
			AbstractButton ab = GuiUtils.findToolbarButton(toolBar, connectMenuItem.getActionCommand());
			if (ab != null) ab.setEnabled(connectMenuItem.isEnabled()); 
			ab = GuiUtils.findToolbarButton(toolBar, disconnectMenuItem.getActionCommand());
			if (ab != null) ab.setEnabled(disconnectMenuItem.isEnabled());
		}	
	}

	/**
	 * @return JComboBox
	 */
	public JComboBox getConnectionCombo()
	{
		return connectionCombo;
	}

	/**
	 * @return the connection selected in the combo box or null
	 */
	public VFSConnection getSelectedConnection2()
	{
		// Returns null when the combo has no selection.
		ComboItem ci1 = (ComboItem)connectionCombo.getSelectedItem();
		if (ci1 != null) return (VFSConnection)ci1.getValue();
		return null;
	}

	/**
	 * selects a connection
	 * @param connection
	 */
	public void selectConnection(VFSConnection connection)
	{
		int max = connectionCombo.getItemCount();
		for (int i = 0; i < max; i++)
		{
			ComboItem ci = (ComboItem)connectionCombo.getItemAt(i);
			// Compares by identity, so an equal but distinct connection object does not match.
			// With no match, the selection stays unchanged.
			if (ci.getValue() == connection)
			{
				connectionCombo.setSelectedIndex(i);
				break;
			}
		}
	}

	/**
	 * select a connection using an id
	 * @param conId
	 */
	public void selectConnectionById(final String conId)
	{
		// Off the event dispatch thread, the lookup is re-posted through SelectPathTask and this
		// call returns at once.
		if (SwingUtilities.isEventDispatchThread() == false)
		{
			SwingUtilities.invokeLater(new SelectPathTask(this, conId));
			return;
		}
		int max = connectionCombo.getItemCount();
		for (int i = 0; i < max; i++)
		{
			ComboItem ci = (ComboItem)connectionCombo.getItemAt(i);
			VFSConnection con0 = (VFSConnection)ci.getValue();
			// Matches by connection ID rather than identity, and the first match wins.
			if (con0.getID("").equals(conId))
			{
				connectionCombo.setSelectedIndex(i);
				break;
			}
		}
	}

	public void setStore(PeriodicTaskManager timer)
	{
		store = timer;
	}

	/**
	 * @return VFSConnection[]
	 */
	public VFSConnection[] getAllConnections()
	{
		return getConnections2(null);
	}

	/**
	 * @param id
	 * @return the connections of all tabs with a working connection, filtered by id if given
	 */
	public VFSConnection[] getConnections2(String id)
	{
		VFSConnection[] r = new VFSConnection[0];
		Enumeration keys = contents.keys();
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			VFSSessionTab sessionTab = (VFSSessionTab)contents.get(key);
			// Tabs whose connection is not OK are skipped, and a null id keeps every remaining
			// connection. The order follows the contents table's enumeration, not the tab order.
			if (sessionTab.isConnectionOk() == false) continue;
			VFSConnection connection = sessionTab.getConnection();
			if (id == null || id.equals(connection.getID("")))
				r = (VFSConnection[])CommonUtils.appendToArray(r, connection);
		}
		return r;
	}

	/**
	 * finds an existing tab for the specified connection
	 * @param c
	 * @return <code>VFSSessionTab</code> or null
	 */
	public VFSSessionTab findTab(VFSConnection c)
	{
		Enumeration keys = contents.keys();
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			VFSSessionTab sessionTab = (VFSSessionTab)contents.get(key);
			VFSConnection connection = sessionTab.getConnection();
			// Matches by ID, so c must be non-null; the first hit in enumeration order is
			// returned.
			if (connection.getID("").equals(c.getID(""))) return sessionTab;
		}
		return null;
	}

	/**
	 * @param connection
	 * @param dialog
	 * @param forcePool
	 * @return VfsConnectionDialog
	 */
	public VfsConnectionDialog prepareConnection(VFSConnection connection, VfsConnectionDialog dialog, boolean forcePool)
	{
		// Delegates entirely to the action handler, which returns the dialog it used.
		return actionHandler.showConnectionDialog(connection, dialog, forcePool);
	}

	/**
	 * sets the session to Read-Only or normal mode.
	 * @param b
	 */
	public void setReadOnly(boolean b)
	{
		// The flag is stored for tabs added later, and each existing tab receives it as its drag
		// setting.
		readOnly = b;
		// tabs
		Enumeration keys = contents.keys();
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			VFSSessionTab sessionTab = (VFSSessionTab)contents.get(key);
			sessionTab.setDragAllowed(b);
		}
	}

	/**
	 * checks, if the whole session is in Read-Only mode.
	 * @return boolean
	 */
	public boolean isReadOnly()
	{
		return readOnly;
	}

	@Override
	public void addTabListener(TabListener tabListener)
	{
		// Duplicates are ignored, and the listener reaches only tabs added afterwards through
		// addContent.
		if (!tabListeners2.contains(tabListener))
			tabListeners2.addElement(tabListener);
	}

	@Override
	public void removeTabListener(TabListener tabListener)
	{
		tabListeners2.remove(tabListener);
	}

	public void addExtension(FileActionsProvider listener)
	{
		// The list ignores duplicates, but every open tab is given the listener on each call, even
		// when it was already listed.
		if (!extensions.contains(listener))
			extensions.addElement(listener);
		// add listener
		int count = tabbedPane.getTabCount();
		for (int i = 0; i < count; i++)
		{
			VFSSessionTab ftab = (VFSSessionTab)tabbedPane.getComponentAt(i);
			ftab.addFileListener(listener);
		}		
	}

	public void removeExtension(FileActionsProvider listener)
	{
		extensions.removeElement(listener);
		// remove listener
		int count = tabbedPane.getTabCount();
		for (int i = 0; i < count; i++)
		{
			VFSSessionTab ftab = (VFSSessionTab)tabbedPane.getComponentAt(i);
			ftab.removeFileListener(listener);
		}		
	}
	
	/**
	 * @return Vector
	 */
	public Vector getExtensions()
	{
		// This is the live list, so changes made through it affect tabs added later.
		return extensions;
	}

	public void addChangeListener2(ChangeListener listener)
	{
		// Duplicates are allowed, so a listener added twice is called twice per event.
		changeListeners.addElement(listener);
	}

	public void removeChangeListener2(ChangeListener listener)
	{
		changeListeners.removeElement(listener);
	}
	
	/**
	 * refills the connection combo box from the network manager.
	 */
	public void refreshConnections()
	{
		VFSFileSystemManager network = VFSLibSettings.getManagerNetwork();
		// Replaces the combo's items with the network manager's current connections; the combo
		// must already exist.
		ComboBoxes.fillConnections(connectionCombo, network.getConnections());
	}
	
	/**
	 * Enables the menu items for the selected session tab: Connect for a tab whose connection is
	 * broken, Disconnect and Release for a working one.
	 */
	public void updateActions()
	{
		VFSSessionTab tab = (VFSSessionTab) getSelectedContent();
		// ok is false when no tab is selected, which turns off Disconnect, Release and Connect.
		boolean ok = (tab != null) && tab.isConnectionOk();
		if (editMenuItem != null) editMenuItem.setEnabled(true);
		if (newSessionMenuItem != null) newSessionMenuItem.setEnabled(true);
		// Connect is offered only for a selected tab whose connection is not OK.
		if (connectMenuItem != null) connectMenuItem.setEnabled((tab != null) && !ok);
		if (disconnectMenuItem != null) disconnectMenuItem.setEnabled(ok);
		if (releaseMenuItem != null) releaseMenuItem.setEnabled(ok);
		if (monitorMenuItem != null) monitorMenuItem.setEnabled(true);
	}

	/**
	 * @return the actionHandler
	 */
	public ConnectionActionListener getActionHandler()
	{
		return actionHandler;
	}

	/**
	 * @param tabFactory the tabFactory to set
	 */
	public void setTabFactory(FileSearchView tabFactory)
	{
		this.tabFactory = tabFactory;
	}

	/**
	 * @return the tabFactory
	 */
	public FileSearchView getTabFactory()
	{
		return tabFactory;
	}

	@Override
	public void closeSelectedTab()
	{
		// Each close action goes ahead only when confirmTabClose returns true.
		if (confirmTabClose()) super.closeSelectedTab();
	}

	@Override
	public void closeOtherTabs()
	{
		if (confirmTabClose()) super.closeOtherTabs();		
	}

	@Override
	public void closeAllTabs()
	{
		if (confirmTabClose()) super.closeAllTabs();		
	}
	
	/**
	 * @return true, if the tabs may be closed
	 */
	private boolean confirmTabClose()
	{
		// check if we should show the dialog
		try
		{
			// A stored false skips the dialog; any failure while reading the value is ignored, and
			// the dialog is then shown.
			boolean show = ((Boolean)CommonsContext.getEventValueOrDefault("ShowDialogVFSTabClose", 
				Boolean.TRUE)).booleanValue();
			if (show == false) return true;
		}
		catch (Exception ex)
		{
		}
		// show dialog
		final ChoiceDialog dialog = ChoiceDialog.showQuestion(DialogHelper.getWindowAncestor(this));
		dialog.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_CLOSE_VFSTAB"));
		dialog.createStandardButton(3).setText(CommonsContext.getTextForClass(getClass(), "BUTTON_CLOSE"));
		dialog.createStandardButton(2);
		dialog.setMessage(CommonsContext.getTextForClass(getClass(), "DIALOG_TEXT"));
		dialog.setSectionTitle(CommonsContext.getTextForClass(getClass(), "DIALOG_BORDER"));
		dialog.setDefaultFlagOption(false);
		dialog.focusButton(1);
		dialog.setSize(450, 220);
		// register the dialog under its id
		final String id = "Commons_ChoiceDialogCloseVFSTab";
		// The dialog is published under this id while it is displayed, and the listener is removed
		// afterwards. The flag is saved inverted, so ticking it stores false under
		// ShowDialogVFSTabClose and later closes skip the dialog. Only a result of 0 allows the
		// tabs to close.
		CommonsContext.fireEvent(id, dialog);
		// show
		final int result = dialog.showAndGetResult();
		// save state
		CommonsContext.fireEvent("ShowDialogVFSTabClose", !dialog.isFlagSelected());
		CommonsContext.removeListener(id);
		// done
		return result == 0;
	}
	
}
