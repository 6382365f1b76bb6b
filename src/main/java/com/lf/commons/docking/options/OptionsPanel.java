package com.lf.commons.docking.options;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.TaskDialog;
import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.UnitInfo;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.CommandSet;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.LabeledIcon;
import com.lf.commons.swing.NodeSource;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * <p>
 * <b>Shows a specific options page depending on which docking item is currently
 * focused </b>
 * </p>
 */
public abstract class OptionsPanel extends JPanel implements DockUnit,
		NodeSource, ProjectUnit {

	/** Settings holder. */
	protected UnitInfo settings;

	/** Counts the number of items added. */
	protected int counter = 0;

	/** Holds all the active panels keyed by id (String). */
	protected Hashtable panels = new Hashtable(0);

	/** Help URL for quick help. */
	protected String helpUrl = null;

	/** The concrete UI orientation. */
	protected int orientation = SwingConstants.HORIZONTAL;

	{
		// GUI builder
		buildLayout();
	}

	/**
	 * Creates a new instance of this class.
	 */
	public OptionsPanel() {

		// no further design-time code
		if (Beans.isDesignTime()) {
			// At design time settings stays null, so every accessor that reads settings throws a
			// NullPointerException on a design-time instance.
			return;
		}

		CommonsContext.logObject(this, OptionsPanel.class);

		// attributes
		settings = new UnitInfo();
		settings.title = "Options";
		settings.tooltip = "Shows options for other docking windows";
		settings.icon = DockUnit.class
				.getResource("/com/lf/commons/resource/document_16.png");
		settings.width = 190;
		settings.height = 190;
		settings.x = 2;
		settings.visible = true;
		settings.closable = false;
		settings.maximizable = true;
		settings.minimizable = false;
		settings.dockable = false;
		settings.floating = false;
		// A value of -1 in the dock fields means no stored position; configureUnit may overwrite
		// these from saved window settings.
		settings.dockRow = -1;
		settings.dockColumn = -1;
		settings.dockWeight = -1;
		settings.dockIndex = -1;
		settings.dockLevel = -1;
		settings.windowBar = null;
		// These names must match the strings tested in setItems and addItem, otherwise those
		// commands are never enabled or handled.
		settings.aliases = new String[] { "Hide Window", "Help" };
		settings.commands = null;

		// unique
		settings.name = OptionsPanel.class.getSimpleName();

		((CardLayout) cardPanel.getLayout()).show(cardPanel, "empty");
	}

	/**
	 * Finalizes this instance.
	 * 
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		// Only the map is cleared; the items are not sent onDispose here, only by close.
		if (panels != null) {
			panels.clear();
		}
	}

	/**
	 * @return the key
	 */
	public String getName2() {
		return settings.name;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		settings.name = key;
	}

	/**
	 * Returns the window title.
	 * 
	 * @return String
	 */
	public String getTitle() {
		return settings.title;
	}

	/**
	 * Returns the tooltip for the window.
	 * 
	 * @return String
	 */
	public String getTooltip() {
		return settings.tooltip;
	}

	/**
	 * Returns the current window icon.
	 * 
	 * @return ImageIcon
	 */
	public ImageIcon getIcon() {
		// Throws if iconUrl is null, which happens when the icon resource is missing from the
		// classpath.
		return (ImageIcon) IconCache.getInstance().request(
				settings.icon.toString());
	}

	/**
	 * Returns the component associated with this interface implementation.
	 * 
	 * @return Component
	 */
	public Component getComponent() {
		return this;
	}

	/**
	 * Returns the stored width of the window.
	 * 
	 * @return int
	 */
	public int getUnitWidth() {
		return settings.width;
	}

	/**
	 * @see com.lf.commons.docking.DockUnit#setUnitWidth(int)
	 */
	public void setUnitWidth(int width) {
		settings.width = width;
	}

	/**
	 * @return int
	 */
	public int getUnitHeight() {
		return settings.height;
	}

	/**
	 * @see com.lf.commons.docking.DockUnit#setUnitHeight(int)
	 */
	public void setUnitHeight(int height) {
		settings.height = height;
	}

	/**
	 * @return int
	 */
	public int getUnitX() {
		return settings.x;
	}

	/**
	 * @see com.lf.commons.docking.DockUnit#setUnitX(int)
	 */
	public void setUnitX(int x) {
		settings.x = x;
	}

	/**
	 * @return boolean
	 */
	public boolean isUnitVisible() {
		return settings.visible;
	}

	/**
	 * @see com.lf.commons.docking.DockUnit#setUnitVisible(boolean)
	 */
	public void setUnitVisible(boolean visible) {
		settings.visible = visible;
	}

	/**
	 * @return boolean
	 */
	public boolean isClosable() {
		return settings.closable;
	}

	/**
	 * @see com.lf.commons.docking.DockUnit#setClosable(boolean)
	 */
	public void setClosable(boolean closable) {
		settings.closable = closable;
	}

	/**
	 * @return boolean
	 */
	public boolean isMaximizable() {
		return settings.maximizable;
	}

	/**
	 * @see com.lf.commons.docking.DockUnit#setMaximizable(boolean)
	 */
	public void setMaximizable(boolean maximizable) {
		settings.maximizable = maximizable;
	}

	/**
	 * @return boolean
	 */
	public boolean isMinimizable() {
		return settings.minimizable;
	}

	/**
	 * @see com.lf.commons.docking.DockUnit#setMinimizable(boolean)
	 */
	public void setMinimizable(boolean minimizable) {
		settings.minimizable = minimizable;
	}

	/**
	 * @return boolean
	 */
	public boolean isDockable() {
		return settings.dockable;
	}

	/**
	 * @see com.lf.commons.docking.DockUnit#setDockable(boolean)
	 */
	public void setDockable(boolean dockable) {
		settings.dockable = dockable;
	}

	/**
	 * @return boolean
	 */
	public boolean isFloating() {
		return settings.floating;
	}

	/**
	 * @see com.lf.commons.docking.DockUnit#setFloating(boolean)
	 */
	public void setFloating(boolean floating) {
		settings.floating = floating;
	}

	/**
	 * @return int
	 */
	public int getDockRow() {
		return settings.dockRow;
	}

	/**
	 * @see com.lf.commons.docking.DockUnit#setDockRow(int)
	 */
	public void setDockRow(int dockRow) {
		settings.dockRow = dockRow;
	}

	/**
	 * @return int
	 */
	public int getDockColumn() {
		return settings.dockColumn;
	}

	/**
	 * @see com.lf.commons.docking.DockUnit#setDockColumn(int)
	 */
	public void setDockColumn(int dockColumn) {
		settings.dockColumn = dockColumn;
	}

	/**
	 * @return int
	 */
	public int getDockWeight() {
		return settings.dockWeight;
	}

	/**
	 * @see com.lf.commons.docking.DockUnit#setDockWeight(int)
	 */
	public void setDockWeight(int dockWeight) {
		settings.dockWeight = dockWeight;
	}

	/**
	 * @return int
	 */
	public int getDockIndex() {
		return settings.dockIndex;
	}

	/**
	 * @see com.lf.commons.docking.DockUnit#setDockIndex(int)
	 */
	public void setDockIndex(int dockIndex) {
		settings.dockIndex = dockIndex;
	}

	/**
	 * @return int
	 */
	public int getDockLevel() {
		return settings.dockLevel;
	}

	/**
	 * @see com.lf.commons.docking.DockUnit#setDockLevel(int)
	 */
	public void setDockLevel(int dockLevel) {
		settings.dockLevel = dockLevel;
	}

	/**
	 * @see com.lf.commons.docking.DockUnit#dockTo(com.lf.commons.docking.WindowBar,
	 *      int)
	 */
	public void dockTo(WindowBar dockWindow, int location) {
		settings.windowBar = dockWindow;
	}

	/**
	 * @see com.lf.commons.docking.DockUnit#undockFrom(com.lf.commons.docking.WindowBar,
	 *      int)
	 */
	public void undockFrom(WindowBar dockWindow, int location) {
		settings.windowBar = null;
	}

	/**
	 * Called when the associated dock window moves.
	 */
	public void onMoved(int location) {
		// ignore
	}

	/**
	 * Called when the associated dock window resizes; activates all panels.
	 */
	public void onResized(int location) {
		// Each item is called on its own; an exception from one is printed and the loop goes on,
		// so one failing item cannot block the others. The same holds for the other notification
		// loops.
		Enumeration e = panels.elements();
		while (e.hasMoreElements()) {
			try {
				((OptionItem) e.nextElement()).onActivate();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Called when the associated dock window is being closed.
	 */
	public void onClosed(int location) {
		Enumeration e = panels.elements();
		while (e.hasMoreElements()) {
			try {
				((OptionItem) e.nextElement()).onDeactivate();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Called when the associated dock window has just been opened.
	 */
	public void onOpened(int location) {
		// notify
		Enumeration e = panels.elements();
		while (e.hasMoreElements()) {
			try {
				((OptionItem) e.nextElement()).onReset();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		// Clears any earlier message first; if there are no panels, the empty-list hint then shows
		// for 2000 ms.
		if (settings.windowBar != null) {
			settings.windowBar.getDockingManager().showMessage("");
		}

		if (panels.isEmpty() && (settings.windowBar != null)) {
			String text = CommonsContext.getTextForClass(OptionsPanel.class,
					"MESSAGE_EMPTY_LIST");
			ImageIcon icon = (ImageIcon) IconCache.getInstance().request(
					TaskDialog.infoIconUrl.toString());
			settings.windowBar.getDockingManager().setMessage(text,
					(ImageIcon) icon, 2000);
		}
	}

	/**
	 * Called when the associated dock window is being minimized.
	 */
	public void onMinimized(int location) {
		Enumeration e = panels.elements();
		while (e.hasMoreElements()) {
			try {
				((OptionItem) e.nextElement()).onClose();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Called when the associated dock window is being maximized.
	 */
	public void onMaximized(int location) {
		cardPanel.requestFocus(true);
		if (verticalToolBar.isShowing()) {
			verticalToolBar.requestFocus(true);
		} else {
			horizontalToolBar.requestFocus(true);
		}
	}

	/**
	 * Called when the associated dock window is being restored.
	 */
	public void onRestored(int location) {
	}

	/**
	 * @see com.lf.commons.docking.DockUnit#getModel()
	 */
	public WindowBar getModel() {
		return settings.windowBar;
	}

	/**
	 * Called at destruction time.
	 * 
	 * @see com.lf.commons.docking.DockUnit#close()
	 */
	public synchronized void close() {
		// close all subpanels
		Enumeration e = panels.elements();
		while (e.hasMoreElements()) {
			try {
				((OptionItem) e.nextElement()).onDispose();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	// ******************************************************************
	// NodeSource handling.
	// ******************************************************************

	/**
	 * @see com.lf.commons.swing.NodeSource#getHandler()
	 */
	public NodeSource getHandler() {

		// Lets the showing option item supply its own command handling; without one, or with no
		// showing item, this panel handles the commands.
		OptionItem panel = findShowingPanel();
		if (panel != null) {
			NodeSource node = panel.getDockable();
			if (node != null) {
				return node;
			}
		}

		return this;
	}

	/**
	 * @see com.lf.commons.swing.NodeSource#getState()
	 */
	public int getState() {
		if (settings.windowBar != null) {
			// Returns -1 when the unit is not docked.
			return settings.windowBar.getLocation(this);
		}
		return -1;
	}

	/**
	 * Returns the button names used in the window bar.
	 * 
	 * @return String[]
	 */
	public String[] getNames() {
		return settings.aliases;
	}

	/**
	 * Stores the given commands and enables the hide and help commands.
	 * 
	 * @see com.lf.commons.swing.NodeSource#setItems(com.lf.commons.swing.CommandSet[])
	 */
	public void setItems(CommandSet[] items) {
		settings.commands = items;

		// check
		if (settings.commands == null) {
			// skip
			return;
		}

		// enable
		CommandSet command;

		command = CommandSet.findByName(items, "Hide Window");
		if (command != null) {
			command.setEnabled(true);
		}

		command = CommandSet.findByName(items, "Help");
		if (command != null) {
			// Help is enabled only if a help URL was set before the commands arrive; setHelpUrl
			// called later does not enable an already stored command.
			if (helpUrl != null) {
				command.setEnabled(true);
			}
		}
	}

	/**
	 * Removes all items.
	 * 
	 * @see com.lf.commons.swing.NodeSource#clear()
	 */
	public void clear() {
		settings.commands = null;
	}

	/**
	 * Executes the given command.
	 * 
	 * @see com.lf.commons.swing.NodeSource#addItem(com.lf.commons.swing.CommandSet)
	 */
	public void addItem(CommandSet command) {
		// process
		if (command.getName().equals("Hide Window")) {
			if (settings.windowBar != null) {
				// hide
				settings.windowBar.hideWindow(this);
			}
		} else if (command.getName().equals("Help")) {
			if (helpUrl != null) {
				// browse
				CommonUtils.browseUrl(helpUrl);
			}
		}
	}

	// ******************************************************************
	// OptionsPanel specific part
	// ******************************************************************

	/**
	 * Adds an <tt>OptionItem</tt> to the set of options and flips the view to
	 * it automatically.
	 * 
	 * @param panel
	 *            OptionItem
	 * @return the assigned key
	 */
	public synchronized String addPanel(OptionItem panel) {

		// fetch component
		Component c = panel.getComponent();
		LabeledIcon label = panel.getAttributes();

		// update counter
		counter++;
		// unique key
		String key = String.valueOf(counter);
		// save the panel
		panels.put(key, panel);

		// add the panel
		cardPanel.add(c, key);

		// show panel
		((CardLayout) cardPanel.getLayout()).show(cardPanel, key);

		// update status
		settings.windowBar.updateSelectedStatus(this);
		// register key & mouse listener
		settings.windowBar.addFocusListenersTo(c);

		// show the attributes (optional)
		if (label != null) {
			settings.windowBar.getDockingManager().showMessage(label.getText());
		}

		// notify
		panel.onAdded(this, key);

		// return assigned key
		return key;
	}

	/**
	 * Removes a panel.
	 * 
	 * @param key
	 *            String
	 * @return OptionItem
	 */
	public synchronized OptionItem removePanel(String key) {
		// fetch
		OptionItem panel = (OptionItem) panels.get(key);
		if (panel != null) {
			// remove component
			panels.remove(key);
			// remove from the layout
			cardPanel.getLayout().removeLayoutComponent(panel.getComponent());

			// update view
			if (panels.isEmpty()) {
				((CardLayout) cardPanel.getLayout()).show(cardPanel, "empty");
			}

			// notify
			panel.onRemoved(this, key);

			// done
			return panel;
		}

		return null;
	}

	/**
	 * Removes an instance from the panels.
	 * 
	 * @param panel
	 *            OptionItem
	 * @return OptionItem
	 */
	public synchronized OptionItem removePanelInstance(OptionItem panel) {

		// iterate through the keys
		Enumeration e = panels.keys();
		while (e.hasMoreElements()) {

			// fetch panel
			String key = (String) e.nextElement();
			// lookup instance
			OptionItem test = (OptionItem) panels.get(key);

			// remove by instance
			if (test == panel) {
				// remove component
				panels.remove(key);
				// remove from the layout
				cardPanel.getLayout().removeLayoutComponent(
						panel.getComponent());
				// update view
				if (panels.isEmpty()) {
					((CardLayout) cardPanel.getLayout())
							.show(cardPanel, "empty");
				}
				// notify
				panel.onRemoved(this, key);

				// done
				return panel;
			}
		}

		return null;
	}

	/**
	 * Scans all panes for isShowing()
	 * 
	 * @return String
	 */
	public String findShowingKey() {
		// iterate and test all
		Enumeration e = panels.keys();
		while (e.hasMoreElements()) {
			// fetch key
			String key = (String) e.nextElement();
			// show panel
			OptionItem panel = (OptionItem) panels.get(key);

			// At most one card is showing at a time, so the first match is the only one; it
			// returns null while the "empty" card is shown or the window is hidden.
			if (panel.getComponent().isShowing()) {
				return key;
			}
		}

		return null;
	}

	/**
	 * Scans all panes for isShowing() & returns the panel associated with.
	 * 
	 * @return OptionItem
	 */
	public OptionItem findShowingPanel() {
		// iterate and test all
		Enumeration e = panels.keys();
		while (e.hasMoreElements()) {
			// fetch key
			String key = (String) e.nextElement();
			// show panel
			OptionItem panel = (OptionItem) panels.get(key);

			if (panel.getComponent().isShowing()) {
				return panel;
			}
		}

		// not found
		return null;
	}

	/**
	 * Shows the panel associated with this key.
	 * 
	 * @param key
	 *            String
	 */
	public void showPanel(String key) {
		OptionItem panel = (OptionItem) panels.get(key);
		if (panel != null) {
			// show panel
			((CardLayout) cardPanel.getLayout()).show(cardPanel, key);
			// update status
			settings.windowBar.updateSelectedStatus(this);
		}
	}

	/**
	 * Searches for the component and sets it visible.
	 * 
	 * @param component
	 *            Component
	 */
	public void showComponent(Component component) {
		// iterate
		Enumeration e = panels.keys();
		while (e.hasMoreElements()) {
			// fetch key
			String key = (String) e.nextElement();
			// fetch panel
			OptionItem op = (OptionItem) panels.get(key);
			// test
			if (op.getComponent() == component) {
				// show it
				((CardLayout) cardPanel.getLayout()).show(cardPanel, key);
				// update status
				settings.windowBar.updateSelectedStatus(this);
			}
		}
	}

	/**
	 * Searches the panel by a component.
	 * 
	 * @param component
	 *            Component
	 * @return OptionItem
	 */
	public OptionItem findPanelByComponent(Component component) {
		// iterate
		Enumeration e = panels.keys();
		while (e.hasMoreElements()) {
			// fetch key
			String key = (String) e.nextElement();
			// fetch panel
			OptionItem op = (OptionItem) panels.get(key);
			// test
			if (op.getComponent() == component) {
				return op;
			}
		}
		// not found
		return null;
	}

	/**
	 * Returns the panel associated with the key or null.
	 * 
	 * @param key
	 *            String
	 * @return OptionItem
	 */
	public OptionItem getPanel(String key) {
		return (OptionItem) panels.get(key);
	}

	/**
	 * Finds the panel by a class.
	 * 
	 * @param theClass
	 *            Class
	 * @return OptionItem
	 */
	public OptionItem findPanelByClass(Class theClass) {
		// iterate
		Enumeration e = panels.keys();
		while (e.hasMoreElements()) {
			// fetch key
			String key = (String) e.nextElement();
			// fetch panel
			OptionItem op = (OptionItem) panels.get(key);
			// test
			if (op.getClass().getName().equals(theClass.getName())) {
				return op;
			}
		}
		// not found
		return null;
	}

	// ******************************************************************
	// ProjectUnit implementation.
	// ******************************************************************

	/**
	 * Configures this unit by loading its window settings.
	 * 
	 * @param unitId
	 *            String
	 * @param config
	 *            PropertyConfiguration
	 * @see com.lf.commons.model.ProjectUnit#configureUnit(java.lang.String,
	 *      com.lf.commons.config.PropertyConfiguration)
	 */
	public void configureUnit(String unitId, PropertyConfiguration config) {
		// load settings
		WindowStateUtils.loadWindowSettings(unitId, config, this);
	}

	/**
	 * Stores this unit by saving its window settings.
	 * 
	 * @param unitId
	 *            String
	 * @param config
	 *            PropertyConfiguration
	 * @see com.lf.commons.model.ProjectUnit#storeUnit(java.lang.String,
	 *      com.lf.commons.config.PropertyConfiguration)
	 */
	public void storeUnit(String unitId, PropertyConfiguration config) {
		// save settings
		WindowStateUtils.saveWindowSettings(unitId, config, this);
	}

	/**
	 * Is called after registration in the project.
	 * 
	 * @param project
	 *            AbstractProject
	 * @param unitId
	 *            String
	 * @see com.lf.commons.model.ProjectUnit#unitRegistered(com.lf.commons.model.AbstractProject,
	 *      java.lang.String)
	 */
	public void unitRegistered(AbstractProject project, String unitId) {
		// ignore
	}

	/**
	 * Is called after unregistration from the project.
	 * 
	 * @param project
	 *            AbstractProject
	 * @param unitId
	 *            String
	 * @see com.lf.commons.model.ProjectUnit#unitUnregistered(com.lf.commons.model.AbstractProject,
	 *      java.lang.String)
	 */
	public void unitUnregistered(AbstractProject project, String unitId) {
		// ignore
	}

	// ******************************************************************
	// Accessors.
	// ******************************************************************

	/**
	 * @param helpUrl
	 *            the helpUrl to set
	 */
	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	/**
	 * Controls the visibility of the vertical tool bar.
	 * 
	 * @param show
	 */
	public void setVerticalToolBarVisible(boolean show) {

		// Grid cell (0,0)-(0,1) makes the vertical bar span both preferred rows. Adding it again
		// while already present only moves it, since Swing removes a child from its old parent
		// first.
		if (show) {
			// add first
			layoutPanel.add(verticalToolBar,
					new TableLayoutConstraints(0, 0, 0, 1, 2, 2));
		} else {
			// remove
			layoutPanel.remove(verticalToolBar);
		}
	}

	/**
	 * Returns the visibility status of the vertical tool bar.
	 * 
	 * @return boolean
	 */
	public boolean isVerticalToolBarVisible() {
		// The setter shows and hides the bar by adding it to or removing it from layoutPanel.
		return verticalToolBar.getParent() == layoutPanel;
	}

	/**
	 * Sets the orientation of the tool bar.
	 * 
	 * @param orient
	 *            int
	 */
	public void setOrientation(int orient) {

		// simple case
		if (orient == SwingConstants.HORIZONTAL) {
			// check
			if (orientation == SwingConstants.VERTICAL) {
				// iterate
				while (horizontalToolBar.getComponentCount() >= 1) {
					// fetch
					Component c = horizontalToolBar.getComponentAtIndex(0);
					// remove
					horizontalToolBar.remove(c);
					// add
					verticalToolBar.add(c);
				}
				// save
				orientation = SwingConstants.HORIZONTAL;
			}
		} else if (orient == SwingConstants.VERTICAL) {
			// check
			if (orientation == SwingConstants.HORIZONTAL) {
				// iterate
				while (verticalToolBar.getComponentCount() >= 1) {
					// fetch
					Component c = verticalToolBar.getComponentAtIndex(0);
					// remove
					verticalToolBar.remove(c);
					// add
					horizontalToolBar.add(c);
				}
				// save
				orientation = SwingConstants.VERTICAL;
			}
		} else {
			// Any other value is rejected, and the current orientation is left unchanged.
			throw new IllegalArgumentException(
					"Orientation must be either SwingConstants.HORIZONTAL or SwingConstants.VERTICAL");
		}
	}

	// ******************************************************************
	// GUI part.
	// ******************************************************************

	/** The layout panel holding all of this panel's design elements. */
	private JPanel layoutPanel;

	/** Tool bar in horizontal orientation. */
	private JToolBar horizontalToolBar;

	/** Tool bar in vertical orientation. */
	private JToolBar verticalToolBar;

	/** Card layout panel, shows the active option panel. */
	private JPanel cardPanel;

	/** Empty panel, shown if no panes are currently registered. */
	private JPanel emptyPanel;

	/** Label shown if no panes are currently registered. */
	private JLabel labelEmpty_I18N;

	/**
	 * Builds the panel layout.
	 */
	private void buildLayout() {
		// Runs from the instance initializer, before any constructor body, so the card panel and
		// its "empty" card exist even at design time when the constructor returns early.
		layoutPanel = new JPanel();
		horizontalToolBar = new JToolBar();
		verticalToolBar = new JToolBar();
		cardPanel = new JPanel();
		emptyPanel = new JPanel();
		labelEmpty_I18N = new JLabel();

		// main panel
		setLayout(new BorderLayout());

		// layout panel
		layoutPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.PREFERRED, TableLayout.FILL },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED,
						TableLayout.FILL } }));

		// horizontal tool bar
		horizontalToolBar.setFloatable(false);
		horizontalToolBar.setRollover(true);
		layoutPanel.add(horizontalToolBar, new TableLayoutConstraints(1, 0, 1,
				0, 2, 2));

		// vertical tool bar
		verticalToolBar.setFloatable(false);
		verticalToolBar.setRollover(true);
		verticalToolBar.setOrientation(SwingConstants.VERTICAL);
		layoutPanel.add(verticalToolBar, new TableLayoutConstraints(0, 1, 0, 1,
				2, 2));

		// card panel
		cardPanel.setLayout(new CardLayout());

		// empty panel
		emptyPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.FILL }, { TableLayout.FILL } }));
		// This default text is meant to be replaced by localization, which the _I18N suffix marks.
		labelEmpty_I18N.setText("<No options available>");
		emptyPanel.add(labelEmpty_I18N, new TableLayoutConstraints(0, 0, 0, 0,
				1, 1));

		// add empty panel
		cardPanel.add(emptyPanel, "empty");

		// add card panel
		layoutPanel.add(cardPanel, new TableLayoutConstraints(1, 1, 1, 2, 2, 2));

		// add layout panel to main panel
		add(layoutPanel, BorderLayout.CENTER);
	}
}
