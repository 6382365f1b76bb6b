package com.lf.commons.dialogs;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.content.FileUnit;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.info.panels.DiskTab;
import com.lf.commons.info.panels.SummaryTab;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.i18n.LocalizationUtils;
import com.lf.commons.cache.MessageCatalog;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.ProductInfo;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.CloseableTab;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.TabCloseListener;
import com.lf.commons.swing.editor.ListEditorPanel;
import com.lf.commons.h.editor.ResourceEditorPanel;
import com.lf.commons.swing.editor.ResourceTablePanel;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.filebrowser2.MessagePanel;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.net.URL;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * The panel for supporting purposes. It can embed support tabs inside that are shown to the
 * user on demand.
 * </p>
 */
public class SupportPanel extends JPanel implements ProjectUnit, ActionListener
{
	/** The URL to the LF logo icon. */
	public final static URL logoIconUrl = IconCache.class.getResource("/com/lf/commons/resource/leisenfels_16.png");

	/** The URL to the document icon. */
	public final static URL documentIconUrl = IconCache.class.getResource("/com/lf/commons/resource/document_16.png");

	/** The URL to the paper clip icon. */
	public final static URL paperclipIconUrl = IconCache.class.getResource("/com/lf/commons/resource/paperclip_16.png");

	/** The URL to the paragraph icon. */
	public final static URL paragraphIconUrl = IconCache.class.getResource("/com/lf/commons/resource/paragraph_16.png");

	/** The URL to the messages icon. */
	public final static URL messagesIconUrl = IconCache.class.getResource("/com/lf/commons/resource/messages_16.png");

	/** The URL to the about icon. */
	public final static URL aboutIconUrl = IconCache.class.getResource("/com/lf/commons/resource/about_16.png");

	/** The URL to the camera icon. */
	public final static URL cameraIconUrl = IconCache.class.getResource("/com/lf/commons/resource/camera2_16.png");


	// ---------------------------
	// Members
	// ---------------------------

	/**
	 * A flag indicating the closable state of the tabs on this dialog.
	 */
	protected boolean closable = false;

	/**
	 * The data of this dailog. A <code>Hashtable</code>, whose key set consists of the tabs and
	 * the value set of the data items contained in them.
	 */
	protected Hashtable componentItems;

	/**
	 * The positions of the various items. A <code>Hashtable</code>, whose key set consists of the
	 * data items and the value set of the numbers that mark the position of the items.
	 */
	protected Hashtable itemPositions;

	/**
	 * An optional tab listener to react to user actions on the tabs.
	 */
	private TabCloseListener closeHandler = null;

	/**
	 * An instance of the dialog that provides the data for the license tabs.
	 */
	protected RegisterDialog licenseProvider = null;


	/**
	 * A <code>Hashtable</code> to store all license tabs in, so that multiple calls to RegisterDialog
	 * find same license panels on each tab.
	 */
	protected Hashtable licenseTabs = null;


	// ---------------------------
	// Construction
	// ---------------------------

	/**
	 * Default constructor.
	 */
	public SupportPanel()
	{
		initComponents();

		// abort at Bean design time
		if (Beans.isDesignTime()) return;

		// be registered in the context
		CommonsContext.logObject(this, SupportPanel.class);

		// initialize data containers
		componentItems = new Hashtable(0);
		itemPositions = new Hashtable(0);

		// remove tab panels already this stage, and add them later on demand
		mainTabbedPane.removeAll();
	}

	protected void finalize()
		throws Throwable
	{
		// Clearing the tables keeps them usable but empty; licenseTabs may be null if no provider
		// was ever set.
		super.finalize();

		// clear members
		if (componentItems != null)
		{
			componentItems.clear();
		}
		if (itemPositions != null)
		{
			itemPositions.clear();
		}
		if (licenseTabs != null)
		{
			licenseTabs.clear();
		}
	}


	// ---------------------------
	// Accessing
	// ---------------------------

	/**
	 * Sets whether the tabs of this dialog are individually closable.
	 */
	public void setClosable(boolean flag)
	{
		closable = flag;

		// Listeners are only added, never removed, so a second call with true attaches another
		// set.
		if (closable)
		{
			// attach change listener to all tabbed panes
			ChangeListener listener = CloseableTab.attachChangeListener(mainTabbedPane);
			// One shared listener serves the main pane and all six sub-panes.
			mainTabbedPane.addChangeListener(listener);
			tabMessages_I18N.addChangeListener(listener);
			tabAttachments_I18N.addChangeListener(listener);
			tabLicense_I18N.addChangeListener(listener);
			tabLogFiles_I18N.addChangeListener(listener);
			tabStatusInfo_I18N.addChangeListener(listener);
			tabScreenShots_I18N.addChangeListener(listener);
		}
	}

	/**
	 * Sets an optional tab handler implementation for the dialog to react on user actions in the tabs.
	 */
	public void setCloseHandler(TabCloseListener handler)
	{
		closeHandler = handler;
	}

	/**
	 * The given item will be added to the dialog.
	 *
	 * @param mode  the kind of the given item: <code>1</code> messages, <code>2</code> attachments,
	 *              <code>3</code> license, <code>4</code> log files, <code>5</code> status info and
	 *              <code>6</code> screen shots.
	 * @param item  a <code>DataSource</code> instance that will be contained in the dialog.
	 * @param position  an integer marking the order of the item, with lower integers mean <i>earlier</i>,
	 *                  while higher integers mean <i>later</i> positions.
	 */
	public void addItem(int mode, DataSource item, int position)
	{
		// ignore double items
		if (componentItems.containsValue(item)) return;

		// create a tab for the given item
		Component component = createTab(mode, item, position);

		// cache the component
		componentItems.put(component, item);
		// The position is stored per item and read back by findInsertIndex to order later
		// insertions.
		itemPositions.put(item, Integer.valueOf(position));

		// clear the status message
		statusBar.showMessage("");
	}

	/**
	 * Creates a tab for the given value.
	 *
	 * @param mode  the kind of the item, from <code>1</code> (messages) to <code>6</code> (screen shots).
	 * @param item  the data object to be shown.
	 * @return The constructed tab <code>Component</code> or <code>null</code> if an unknown
	 *         item mode was passed.
	 */
	protected Component createTab(int mode, DataSource item, int position)
	{
		// retrieve some attributes from the given item
		Component component = null;
		ImageIcon icon = null;
		JTabbedPane targetTabs = null;
		String name = item.getName();

		// create the component according to the item mode
		boolean userMessage = false;
		if (mode == 1)
		{
			// add message editor panel
			component = new MessagePanel();
			((MessagePanel)component).setContent(item);

			// only the default user message is editable
			if (name.equals(CommonsContext.getDefaultTextForClass(SupportDataChooser.class, "USER_MESSAGE"))) userMessage = true;
			((MessagePanel)component).setEditable(userMessage);

			// get the matching icon
			icon = (ImageIcon)IconCache.getInstance().request(documentIconUrl.toString());

			// get the tabbed pane to add the control to
			targetTabs = tabMessages_I18N;
		}
		else if (mode == 2)
		{
			component = new ListEditorPanel();
			((ListEditorPanel)component).setStatusBar(statusBar);
			((ListEditorPanel)component).setReadOnly(true);
			((ListEditorPanel)component).openItem(item, true).load();
			icon = (ImageIcon)IconCache.getInstance().request(paperclipIconUrl.toString());

			// get the tabbed pane to add the control to
			targetTabs = tabAttachments_I18N;
		}
		else if (mode == 3)
		{
			// delegate to the license provider to construct this tab's control
			if (licenseProvider != null)
			{
				// When no license provider is set, mode 3 leaves component null and targetTabs
				// null, and the code below runs with those nulls.
				JScrollPane scrollPane = null;

				// only some of the license tabs are scrollable
				if ((name.equals(CommonsContext.getDefaultTextForClass(RegisterDialog.class, "TAB_TITLE_INFO"))) ||
						(name.equals(CommonsContext.getDefaultTextForClass(RegisterDialog.class, "TAB_TITLE_FEATURES"))) ||
						(name.equals(CommonsContext.getDefaultTextForClass(RegisterDialog.class, "TAB_TITLE_LICENSEE"))) ||
						(name.equals(CommonsContext.getDefaultTextForClass(RegisterDialog.class, "TAB_TITLE_LICENSOR"))))
				{
					// use a scroll pane as a view setup for the license tab
					scrollPane = new JScrollPane();
				}

				// get the license panel
				component = licenseProvider.showTab(name, item, !licenseTabs.containsKey(name));

				// cache this tab's panel
				licenseTabs.put(name, component);

				// The cached license panel stays unwrapped; only the tab shows the scroll pane, so
				// componentItems keys the scroll pane, not the panel.
				if (scrollPane != null)
				{
					scrollPane.setViewportView(component);
					component = scrollPane;
				}

				icon = (ImageIcon)IconCache.getInstance().request(paragraphIconUrl.toString());

				// get the tabbed pane to add the control to
				targetTabs = tabLicense_I18N;
			}
		}
		else if (mode == 4)
		{
			component = new ResourceEditorPanel();
			((ResourceEditorPanel)component).setCustomHolder(statusBar);
			((ResourceEditorPanel)component).setReadOnly(true);
			((ResourceEditorPanel)component).loadResource(item, true).start();
			icon = (ImageIcon)IconCache.getInstance().request(messagesIconUrl.toString());

			// get the tabbed pane to add the control to
			targetTabs = tabLogFiles_I18N;
		}
		else if (mode == 5)
		{
			// Status tabs are created by StatusDialog from the item name; the component is then
			// cast to StatusTab, so the name must produce a StatusTab.
			component = StatusDialog.createTab(name).getComponent();
			((StatusTab)component).setItem(item);

			// set all vital status tabs to non-refreshable
			if (component instanceof DiskTab)
				((DiskTab)component).setRefreshEnabled(false);
			else if (component instanceof SummaryTab)
				((SummaryTab)component).setRefreshEnabled(false);

			icon = (ImageIcon)IconCache.getInstance().request(aboutIconUrl.toString());

			// get the tabbed pane to add the control to
			targetTabs = tabStatusInfo_I18N;
		}
		else if (mode == 6)
		{
			component = new ResourceTablePanel();
			((ResourceTablePanel)component).setStatusBar(statusBar);
			((ResourceTablePanel)component).setReadOnly(true);
			((ResourceTablePanel)component).openItem(item, true).load();
			icon = (ImageIcon)IconCache.getInstance().request(cameraIconUrl.toString());

			// get the tabbed pane to add the control to
			targetTabs = tabScreenShots_I18N;
		}
		else
			return null;

		// if we're still not added to the main tabbed pane, then re-add all tabs
		if (!GuiUtils.containsTabComponent(mainTabbedPane, targetTabs)) rebuildTabs(targetTabs);

		// if we need to insert into a given position, then find the appropriate index
		int index = findInsertIndex(targetTabs, position);
		// -1 from findInsertIndex means append; any other value is a valid index within the
		// current tab count.
		if (index == -1) targetTabs.addTab(name, component);
		else targetTabs.insertTab(name, null, component, null, index);
		targetTabs.setSelectedComponent(component);

		// add the component to the tab
		if (closable)
		{
			// add tab component to close the tab
			CloseableTab tabComponent = new CloseableTab(item.getName(), icon, null, true);
			tabComponent.addCloseListener(this);

			// add a tab listener as operated from outside the panel (if one exists)
			if (closeHandler != null) tabComponent.addTabListener(closeHandler);

			// a refresher is necessary after placing the tab on the tabbed pane
			targetTabs.setTabComponentAt(targetTabs.indexOfComponent(component), tabComponent);
			// Refreshes the close button after placement, as the tab component needs its parent to
			// be set first.
			tabComponent.updateCloseButton();
		}

		// if this component is the default user message then attach a deferred refresher to its subject line
		if (userMessage)
		{
			JTextField subjectField = ((MessagePanel)component).getSubjectField();
			// The deferred refresher is attached only when the subject field is actually editable.
			if (subjectField.isEditable())
			{
				// this field needs a deferred refresh
				new DeferredRefresher(subjectField);
			}
		}

		return component;
	}

	/**
	 * Finds the insert index for the given position in the given tab set. The index depends on the
	 * appropriate <code>DataSource</code> item's held on each tab.
	 *
	 * @param pane  the tab set to find the insert index within.
	 * @param position  the position of the item a tab shall be inserted in.
	 * @return Either the index to insert the new tab into the given tab pane or <code>-1</code>
	 *         if the tab is to be appended.
	 */
	protected int findInsertIndex(JTabbedPane pane, int position)
	{
		// an empty pane gets the tab appended
		if (pane.getTabCount() == 0) return -1;

		// iterate over the tabs of the given pane collecting all tab's data items
		int index = -1;
		int count  = pane.getTabCount();
		for (int i = 0; i < count; i++)
		{
			// access the matching data item
			DataSource item = (DataSource)componentItems.get(pane.getComponentAt(i));
			// A tab component can be missing from componentItems, for example when a license panel
			// was wrapped in a JScrollPane before caching, so the wrapper is looked up instead.
			if (item != null)
			{
				// check its position
				int itemPosition = ((Integer)itemPositions.get(item)).intValue();
				// Returns the index of the first tab whose item has a strictly greater position,
				// so a new item lands after all items with an equal or lower position. Example:
				// existing positions 1, 3, 3, 7 and a new position 3 give index 3, placing it
				// before the 7.
				if (itemPosition > position) return i;
			}
		}

		// Reached when no tab has a greater position; -1 tells the caller to append. Tabs without
		// a cached item, such as a license tab's scroll pane wrapper, are skipped.
		return index;
	}

	/**
	 * Perform all reactions necessary to insert a new tab, so that it can itself react properly.
	 */
	protected void rebuildTabs(JTabbedPane pane)
	{
		// if the given pane or already present, then we need to re-add ALL tabs
		boolean restoreTabMessages_I18N = (pane == tabMessages_I18N) || GuiUtils.containsTabComponent(mainTabbedPane, tabMessages_I18N);
		boolean restoreTabAttachments_I18N = (pane == tabAttachments_I18N) || GuiUtils.containsTabComponent(mainTabbedPane, tabAttachments_I18N);
		boolean restoreTabLicense_I18N = (pane == tabLicense_I18N) || GuiUtils.containsTabComponent(mainTabbedPane, tabLicense_I18N);
		boolean restoreTabLogFiles_I18N = (pane == tabLogFiles_I18N) || GuiUtils.containsTabComponent(mainTabbedPane, tabLogFiles_I18N);
		boolean restoreTabStatusInfo_I18N = (pane == tabStatusInfo_I18N) || GuiUtils.containsTabComponent(mainTabbedPane, tabStatusInfo_I18N);
		boolean restoreTabScreenShots_I18N = (pane == tabScreenShots_I18N) || GuiUtils.containsTabComponent(mainTabbedPane, tabScreenShots_I18N);

		// remove all tabs from the main tabbed pane and re-add as necessary
		mainTabbedPane.removeAll();

		// re-added tab components get a new icon as well
		ImageIcon icon = null;

		if (restoreTabMessages_I18N)
		{
			icon = (ImageIcon)IconCache.getInstance().request(documentIconUrl.toString());
			addTab(CommonsContext.getTextForClass(SupportPanel.class, "TAB_MESSAGES"), icon, tabMessages_I18N);
		}
		if (restoreTabAttachments_I18N)
		{
			icon = (ImageIcon)IconCache.getInstance().request(paperclipIconUrl.toString());
			addTab(CommonsContext.getTextForClass(SupportPanel.class, "TAB_ATTACHMENTS"), icon, tabAttachments_I18N);
		}
		if (restoreTabLicense_I18N)
		{
			icon = (ImageIcon)IconCache.getInstance().request(paragraphIconUrl.toString());
			addTab(CommonsContext.getTextForClass(SupportPanel.class, "TAB_LICENSE"), icon, tabLicense_I18N);
		}
		if (restoreTabLogFiles_I18N)
		{
			icon = (ImageIcon)IconCache.getInstance().request(messagesIconUrl.toString());
			addTab(CommonsContext.getTextForClass(SupportPanel.class, "TAB_LOG_FILES"), icon, tabLogFiles_I18N);
		}
		if (restoreTabStatusInfo_I18N)
		{
			icon = (ImageIcon)IconCache.getInstance().request(aboutIconUrl.toString());
			addTab(CommonsContext.getTextForClass(SupportPanel.class, "TAB_STATUS_INFO"), icon, tabStatusInfo_I18N);
		}
		if (restoreTabScreenShots_I18N)
		{
			icon = (ImageIcon)IconCache.getInstance().request(cameraIconUrl.toString());
			addTab(CommonsContext.getTextForClass(SupportPanel.class, "TAB_SCREEN_SHOTS"), icon, tabScreenShots_I18N);
		}

		// Requires the given pane to be one of the six sub-panes; it was just re-added above, so
		// selecting it succeeds.
		mainTabbedPane.setSelectedComponent(pane);
	}

	/**
	 * Adds a new tab component to the given tab pane and refreshes its close button if necessary.
	 */
	protected void addTab(String title, ImageIcon icon, JTabbedPane pane)
	{
		// add this pane to the main tabbed pane
		mainTabbedPane.addTab(title, icon, pane);

		// add tab component to close the tab
		if (closable)
		{
			// add tab component to close the tab
			CloseableTab tabComponent = new CloseableTab(title, icon, null, true);
			tabComponent.addCloseListener(this);

			// a refresher is necessary after placing the tab on the tabbed pane
			mainTabbedPane.setTabComponentAt(mainTabbedPane.indexOfComponent(pane), tabComponent);
			tabComponent.updateCloseButton();
		}
	}

	/**
	 * Removes the data item tab concerning the given item if such a tab exists.
	 */
	public void removeItem(DataSource item)
	{
		// find the component associated with this item
		Object object = CommonUtils.findKeyByValue(componentItems, item);
		Component component = (Component)object;
		if (component != null)
		{
			// find the specific tabbed pane to remove the component from
			JTabbedPane targetTab = getTabbedPaneOf(component);

			// now remove the component from its matching tab pane and the hash table after that
			targetTab.remove(component);

			// an emptied tab pane is removed from the main tabbed pane
			if (targetTab.getTabCount() == 0) mainTabbedPane.remove(targetTab);
			// Only componentItems is cleared of the item; itemPositions keeps its entry.
			componentItems.remove(component);

			// if we removed the last item, then show the items status message
			if (componentItems.isEmpty())
			{
				String message = CommonsContext.getTextForClass(SupportPanel.class, "NO_ITEMS");
				statusBar.showMessage(message, MessageType.INFO);
			}
		}
	}

	/**
	 * Finds the matching <code>Component</code> for the given tab component by searching all tabs.
	 *
	 * @return The first matching component or <code>null</code> if no matching tab is found.
	 */
	protected Component findComponentForTab(CloseableTab component)
	{
		// search all tabs for the given component
		int index = tabMessages_I18N.indexOfTabComponent(component);
		if (index != -1) return tabMessages_I18N.getComponentAt(index);

		index = tabAttachments_I18N.indexOfTabComponent(component);
		if (index != -1) return tabAttachments_I18N.getComponentAt(index);

		index = tabLicense_I18N.indexOfTabComponent(component);
		if (index != -1) return tabLicense_I18N.getComponentAt(index);

		index = tabLogFiles_I18N.indexOfTabComponent(component);
		if (index != -1) return tabLogFiles_I18N.getComponentAt(index);

		index = tabStatusInfo_I18N.indexOfTabComponent(component);
		if (index != -1) return tabStatusInfo_I18N.getComponentAt(index);

		index = tabScreenShots_I18N.indexOfTabComponent(component);
		if (index != -1) return tabScreenShots_I18N.getComponentAt(index);

		return null;
	}

	/**
	 * Finds the data item corresponding to a given tab component.
	 *
	 * @return the matching <code>DataSource</code> or <code>null</code> if none can be found.
	 */
	protected DataSource getItemForTab(CloseableTab component)
	{
		// first get the matching component for the given tab component
		Component tab = findComponentForTab(component);
		if (tab != null)
		{
			// use the cache to match the component to the contained data item
			return (DataSource)componentItems.get(tab);
		}

		return null;
	}

	/**
	 * Finds the sub-tabbed pane the given tab component is held in.
	 */
	protected JTabbedPane getTabbedPaneForTab(CloseableTab component)
	{
		// search all tabs for the given component
		if (tabMessages_I18N.indexOfTabComponent(component) != -1) return tabMessages_I18N;
		if (tabAttachments_I18N.indexOfTabComponent(component) != -1) return tabAttachments_I18N;
		if (tabLicense_I18N.indexOfTabComponent(component) != -1) return tabLicense_I18N;
		if (tabLogFiles_I18N.indexOfTabComponent(component) != -1) return tabLogFiles_I18N;
		if (tabStatusInfo_I18N.indexOfTabComponent(component) != -1) return tabStatusInfo_I18N;
		if (tabScreenShots_I18N.indexOfTabComponent(component) != -1) return tabScreenShots_I18N;

		return null;
	}

	/**
	 * Finds the tab component the given component is held in.
	 */
	protected JTabbedPane getTabbedPaneOf(Component component)
	{
		// search all tabs for the given component
		if (tabMessages_I18N.indexOfComponent(component) != -1) return tabMessages_I18N;
		if (tabAttachments_I18N.indexOfComponent(component) != -1) return tabAttachments_I18N;
		if (tabLicense_I18N.indexOfComponent(component) != -1) return tabLicense_I18N;
		if (tabLogFiles_I18N.indexOfComponent(component) != -1) return tabLogFiles_I18N;
		if (tabStatusInfo_I18N.indexOfComponent(component) != -1) return tabStatusInfo_I18N;
		if (tabScreenShots_I18N.indexOfComponent(component) != -1) return tabScreenShots_I18N;

		return null;
	}


	// ---------------------------
	// ProjectUnit interface
	// ---------------------------

	/**
	 * Restores the states of the tabbed panes from the given configuration.
	 */
	public void configureUnit(String tableId, PropertyConfiguration configuration)
	{
		ComponentBinder.restoreTabbedPane(tableId, configuration, mainTabbedPane, "tabbedPane");
		ComponentBinder.restoreTabbedPane(tableId, configuration, tabMessages_I18N, "tabMessages");
		ComponentBinder.restoreTabbedPane(tableId, configuration, tabAttachments_I18N, "tabAttachments");
		ComponentBinder.restoreTabbedPane(tableId, configuration, tabLicense_I18N, "tabLicense");
		ComponentBinder.restoreTabbedPane(tableId, configuration, tabLogFiles_I18N, "tabLogFiles");
		ComponentBinder.restoreTabbedPane(tableId, configuration, tabStatusInfo_I18N, "tabStatusInfo");
		ComponentBinder.restoreTabbedPane(tableId, configuration, tabScreenShots_I18N, "tabScreenShots");
	}

	/**
	 * Stores the states of the tabbed panes into the given configuration.
	 */
	public void storeUnit(String tableId, PropertyConfiguration configuration)
	{
		ComponentBinder.saveTabbedPane(tableId, configuration, mainTabbedPane, "tabbedPane");
		ComponentBinder.saveTabbedPane(tableId, configuration, tabMessages_I18N, "tabMessages");
		ComponentBinder.saveTabbedPane(tableId, configuration, tabAttachments_I18N, "tabAttachments");
		ComponentBinder.saveTabbedPane(tableId, configuration, tabLicense_I18N, "tabLicense");
		ComponentBinder.saveTabbedPane(tableId, configuration, tabLogFiles_I18N, "tabLogFiles");
		ComponentBinder.saveTabbedPane(tableId, configuration, tabStatusInfo_I18N, "tabStatusInfo");
		ComponentBinder.saveTabbedPane(tableId, configuration, tabScreenShots_I18N, "tabScreenShots");
	}

	/**
	 * Nothing to do here.
	 */
	public void unitRegistered(AbstractProject project, String name)
	{
	}

	/**
	 * Nothing to do here.
	 */
	public void unitUnregistered(AbstractProject project, String name)
	{
	}


	// ---------------------------
	// Operations
	// ---------------------------

	/**
	 * Removes all items from all various components to allow a clean restart.
	 */
	public void clearAll()
	{
		// remove all items from all tab panels
		tabMessages_I18N.removeAll();
		tabAttachments_I18N.removeAll();
		tabLicense_I18N.removeAll();
		tabLogFiles_I18N.removeAll();
		tabStatusInfo_I18N.removeAll();
		tabScreenShots_I18N.removeAll();

		// remove the tab panels from the main tabbed pane
		mainTabbedPane.removeAll();

		// remove all entries from cache
		componentItems.clear();
	}


	// ---------------------------
	// Static initialization
	// ---------------------------

	/**
	 * Handles the supported info options <code>-help</code>, <code>-?</code> and <code>-version</code>.
	 *
	 * @param options  a <code>Hashtable</code> containing the parsed options.
	 */
	private static void handleInfoOptions(Hashtable options)
	{
		// display program usage if needed
		if (options.containsKey("-help") || options.containsKey("-?"))
		{
			printUsage();
			printProductInfo();
			// The process ends after printing, so later options are not processed.
			System.exit(0);
		}

		// display version number if needed
		if (options.containsKey("-version"))
		{
			System.out.println();
			printVersion();
			System.out.println();
			printProductInfo();
			System.exit(0);
		}
	}

	/**
	 * Prints the version of this class to <code>System.out</code>.
	 */
	private static void printVersion()
	{
		System.out.println(getVersionString());
	}

	/**
	 * Returns the version string of the application to be printed on the standard output.
	 */
	public static String getVersionString()
	{
		// get the build properties
		ProductInfo buildProperties = CommonsContext.getInstance().getBuildProperties();

		// use them to create a version information string
		String version = buildProperties.getVersion();
		String build = buildProperties.getBuild();
		Date releaseDate = buildProperties.getReleaseDate();

		// pretty format release date
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
		StringBuffer date = new StringBuffer(0);
		// The date is formatted with an English locale so the output does not vary with the
		// default locale.
		dateFormat.format(releaseDate, date, new FieldPosition(0));

		// Example: version 2.1 and build 45 give "SupportPanel 2.1 Build 45 (yyyy-MM-dd)" with the
		// release date filled in.
		return SupportPanel.class.getSimpleName() + ' ' + version + " Build " + build + " (" + date.toString() + ')';
	}

	/**
	 * Prints product information like the copyright to <code>System.out</code>.
	 */
	public static void printProductInfo()
	{
		String copyright = CommonsContext.getInstance().getBuildProperties().getCopyright();
		System.out.println(copyright);
	}

	/**
	 * Prints the usage syntax to <code>System.out</code>.
	 */
	public static void printUsage()
	{
		System.out.println(getUsage());
	}

	/**
	 * Returns the usage string of the application to be printed on the standard output.
	 *
	 * @return the command line syntax in a localized manner.
	 */
	public static String getUsage()
	{
		String usage;

		try
		{
			// attempt a lookup from the RB of this class
			usage = CommonsContext.getTextForClass(SupportPanel.class, "USAGE");
		}
		catch (Exception ex)
		{
			// fall back to the default string resource
			usage = LocalizationUtils.getLocalizedValue(SupportPanel.class, "USAGE");
		}

		// replace the class name contained in the usage string if desired
		return usage.replaceAll("(%name%)", SupportPanel.class.getSimpleName());
	}

	/**
	 * Starts the panel inside a <code>JFrame</code>.
	 * <p>
	 * Supported command line options are <code>-id</code> (shown in the frame title),
	 * <code>-locale</code>, <code>-files</code>, <code>-help</code>, <code>-?</code> and
	 * <code>-version</code>.
	 * </p>
	 */
	public static void main(String[] args)
	{
		// create a reference to the context instance to use it as necessary
		CommonsContext context = CommonsContext.getInstance();
		LocaleId defaultLocale = context.getDefaultLocale();

		// retrieve a reference to the current message catalog
		MessageCatalog messages = context.getMessageCodes();

		// parse the command line and group all options in a hash table
		Hashtable options = new Hashtable(0);
		// Each option maps to a String array of its values, as the casts below expect.
		ConfigUtils.parseArgs(args, options, null);

		// the id given on the command line
		String id = null;

		// get the id as specified from the command line options
		if (options.containsKey("-id"))
		{
			// all entries of the -id option are joined into the id itself
			try {id = StringUtils.join((String[])options.get("-id"), " ");}
			catch (Exception ex) {}
			finally {options.remove("-id");}
		}

		// change the default locale if instructed
		LocaleId locale = null;
		if (options.containsKey("-locale"))
		{
			try {locale = LocaleId.fromString(StringUtils.join((String[])options.get("-locale"), " "));}
			catch (Exception ex) {}
			finally {options.remove("-locale");}
		}

		// set this new default locale to the context system if locally set
		boolean localeSet = false;
		if (locale != null)
		{
			try
			{
				context.setLocale(locale);
				localeSet = true;
			}
			catch (Exception ex) {}
		}

		// if we didn't set the locale locally then check for an appropriate match by ourselves
		if (!localeSet)
		{
			try
			{
				// get the supported locales of this context and choose an appropriate match
				// from these
				java.util.Vector supportedLocales = context.getSupportedLocales(true);
				locale = LocalizationUtils.chooseLocale(supportedLocales, new LocaleId("eng", "US"));
				context.setLocale(locale);
			}
			catch (Exception ex) {}
		}

		// handle the info options
		handleInfoOptions(options);

		System.out.println();

		// get the list of files if specified
		String filesVal = null;
		String[] filesArr = null;
		if (options.containsKey("-files"))
		{
			// we expect one entry per file as value for this command line option
			try
			{
				filesVal = StringUtils.join(((String[])options.get("-files"))," ");
				// An empty join counts as invalid and leads to the error message below.
				if (filesVal.length() == 0) throw new IllegalArgumentException();
				else filesArr = (String[])options.get("-files");
			}
			catch (Exception ex)
			{
				// notify the user of an invalid command line option
				String errorMessage = messages.getMessage("0016", defaultLocale, true);

				// get an empty string representation
				String empty;
				try {empty = CommonsContext.getTextForClass(SupportPanel.class, "EMPTY");}
				catch (Exception cause) {empty = LocalizationUtils.getLocalizedValue(SupportPanel.class, "EMPTY");}

				// replace the tokens in the retrieved message
				errorMessage = errorMessage.replaceAll("(%value%)", ((filesVal == null) || (filesVal.length() == 0)) ? empty : filesVal);
				errorMessage = errorMessage.replaceAll("(%option%)", "-files");

				System.out.println(errorMessage);
			}
			finally
			{
				options.remove("-files");
			}
		}

		// check all necessary options for being given
		if (filesArr == null) filesArr = new String[] {};

		// the frame is built and shown on the event thread
		final String frameId = id;
		final String[] files = filesArr;
		try
		{
			SwingUtilities.invokeAndWait(() -> showFrame(frameId, files));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Shows the panel with the files as attachments in a frame titled with the id; runs on the
	 * event thread.
	 */
	static void showFrame(String id, String[] filesArr)
	{
		// create the panel
		SupportPanel panel = new SupportPanel();

		// show the given files as attachments
		for (int i = 0; i < filesArr.length; i++)
		{
			panel.addItem(2, new FileUnit(null, new java.io.File(filesArr[i]), 1), i);
		}

		// create a simple JFrame instance to put the panel into
		JFrame frame = new JFrame();
		frame.setContentPane(panel);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// set the frame title containing the given id
		String title = CommonsContext.getTextForClass(SupportPanel.class, "FRAME_TITLE");
		title = StringUtils.replaceToken(title, "(%id%)", (id != null) ? id : "");
		frame.setTitle(title);

		// set the LF logo as an icon
		ImageIcon icon = new ImageIcon(logoIconUrl);
		frame.setIconImage(icon.getImage());

		// pack the frame to allow the contained component to resize the single view
		frame.pack();

		// get the main screen's dimensions
		Dimension screenSize = frame.getToolkit().getScreenSize();

		// use fixed sizes for the frame
		int width = 800;
		int height = 600;

		// calculate the position of the frame
		int left = (int)((screenSize.width - width) / 2.0);
		// Centers an 800x600 frame, raised 10 pixels. Example: on 1920x1080 this gives left 560,
		// top 230.
		int top = (int)((screenSize.height - height) / 2.0) - 10;

		// set the calculated sizes to the dialog
		frame.setSize(width, height);
		frame.setLocation(left, top);

		// show the dialog
		frame.setVisible(true);
	}


	// ---------------------------
	// Other functionality
	// ---------------------------

	/**
	 * Binds a close key to the root pane of the frame containing this panel, if there is one.
	 */
	public void bindCloseKey(int keyCode)
	{
		// get the root pane of the frame
		JFrame theFrame = getFrame();

		if (theFrame != null)
		{
			KeyStroke closeKey = KeyStroke.getKeyStroke(keyCode, 0);
			// The panel itself handles the key, through the root pane source check in
			// actionPerformed.
			theFrame.getRootPane().registerKeyboardAction(this, closeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

			// set the default close operation to "do nothing" to not overwrite the window listener
			theFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

			// attach a close listener to the frame
			theFrame.addWindowListener(new PanelDialogCloseAdapter(this));
		}
	}

	public JFrame getFrame()
	{
		// try to find out the frame and install it if found
		Window window = DialogHelper.getWindowAncestor(this);

		// Returns null when the panel is not inside a JFrame, for example inside a dialog.
		return ((window instanceof JFrame)) ? (JFrame)window : null;
	}


	// ---------------------------
	// Accessing
	// ---------------------------

	public JTabbedPane getMainTabbedPane()
	{
		return mainTabbedPane;
	}

	public JTabbedPane getMessagesTabs()
	{
		return tabMessages_I18N;
	}

	public JTabbedPane getAttachmentsTabs()
	{
		return tabAttachments_I18N;
	}

	public JTabbedPane getLicenseTabs()
	{
		return tabLicense_I18N;
	}

	public JTabbedPane getLogFilesTabs()
	{
		return tabLogFiles_I18N;
	}

	public JTabbedPane getStatusInfoTabs()
	{
		return tabStatusInfo_I18N;
	}

	public Component getComponentForItem(DataSource item)
	{
		return (Component)CommonUtils.findKeyByValue(componentItems, item);
	}

	public JTabbedPane getScreenShotsTabs()
	{
		return tabScreenShots_I18N;
	}

	public StatusBar getStatusBar()
	{
		return statusBar;
	}

	/**
	 * Performes the necessar steps to use the given object as license provider for this panel.
	 *
	 * @param provider  either a registration dialog instance or <code>null</code> to reset the
	 *                  license provider.
	 */
	public void setLicenseProvider(RegisterDialog provider)
	{
		// clear any past license tabs
		if (licenseTabs != null)
		{
			// Clearing the cache makes the next request for each license tab name count as new
			// again.
			licenseTabs.clear();
		}
		else
			licenseTabs = new Hashtable(0);

		licenseProvider = provider;
	}


	// ---------------------------
	// GUI specific code
	// ---------------------------

    private void initComponents() {//GEN-BEGIN:initComponents
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
		mainTabbedPane = new JTabbedPane();
		tabMessages_I18N = new JTabbedPane();
		tabAttachments_I18N = new JTabbedPane();
		tabLicense_I18N = new JTabbedPane();
		tabLogFiles_I18N = new JTabbedPane();
		tabStatusInfo_I18N = new JTabbedPane();
		tabScreenShots_I18N = new JTabbedPane();
		JPanel panelOfi = new JPanel();
		statusBar = new StatusBar();

		//======== this ========
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 5));

		//======== tabMessages_I18N ========
		{
			tabMessages_I18N.setToolTipText("The optional messages and attachments added by the user");
			tabMessages_I18N.setTabPlacement(SwingConstants.BOTTOM);
		}
		mainTabbedPane.addTab("Messages", tabMessages_I18N);

		//======== tabAttachments_I18N ========
		{
			tabAttachments_I18N.setToolTipText("The optional messages and attachments added by the user");
			tabAttachments_I18N.setTabPlacement(SwingConstants.BOTTOM);
		}
		mainTabbedPane.addTab("Attachments", tabAttachments_I18N);

		//======== tabLicense_I18N ========
		{
			tabLicense_I18N.setToolTipText("The license data for the application");
			tabLicense_I18N.setTabPlacement(SwingConstants.BOTTOM);
		}
		mainTabbedPane.addTab("License", tabLicense_I18N);

		//======== tabLogFiles_I18N ========
		{
			tabLogFiles_I18N.setToolTipText("Shows the log files included in this support data");
			tabLogFiles_I18N.setTabPlacement(SwingConstants.BOTTOM);
		}
		mainTabbedPane.addTab("Log Files", tabLogFiles_I18N);

		//======== tabStatusInfo_I18N ========
		{
			tabStatusInfo_I18N.setToolTipText("Lists the included status info about the application");
			tabStatusInfo_I18N.setTabPlacement(SwingConstants.BOTTOM);
		}
		mainTabbedPane.addTab("Status Info", tabStatusInfo_I18N);

		//======== tabScreenShots_I18N ========
		{
			tabScreenShots_I18N.setToolTipText("Shows the screen shots taken from the running application");
			tabScreenShots_I18N.setTabPlacement(SwingConstants.BOTTOM);
		}
		mainTabbedPane.addTab("Screen Shots", tabScreenShots_I18N);

		add(mainTabbedPane, BorderLayout.CENTER);

		//======== panelOfi ========
		{
			panelOfi.setBorder(new EmptyBorder(5, 0, 0, 0));
			panelOfi.setLayout(new TableLayout(new double[][] {
				{TableLayout.FILL},
				{TableLayout.FILL}}));

			//---- statusBar ----
			statusBar.setTimeVisible(false);
			statusBar.setBordered(false);
			// Status messages are shown when they reach this threshold; the status bar interprets
			// the value.
			statusBar.setVisibilityThreshold(100);
			panelOfi.add(statusBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
		}
		add(panelOfi, BorderLayout.SOUTH);
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }//GEN-END:initComponents

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();

		// The close key is registered on the root pane, so it arrives with the root pane as
		// source.
		if (source == getRootPane())
		{
			// hide the frame if we have been triggered by the key binding
			getFrame().setVisible(false);
		}
		else if (source instanceof JButton)
		{
			JButton button = (JButton)source;
			if (button.getActionCommand().equals(CloseableTab.getCloseCommand()))
			{
				// get the tab component the close button is held in
				CloseableTab tabComponent = CloseableTab.findTab(button);

				// check if the tab a direct site tab or nested as a deeper level tab
				int index = mainTabbedPane.indexOfTabComponent(tabComponent);
				// A close button not found among the main pane's tab components belongs to an item
				// tab inside one of the sub-panes, so only that single item is removed.
				if (index == -1)
				{
					// find the matching data item for the component
					Component comp = findComponentForTab(tabComponent);
					if (comp != null)
					{
						// retrieve the matching data item for this component
						DataSource item = (DataSource)componentItems.get(comp);
						// removeItem repeats the lookup by value and also updates the status bar
						// and empty sub-panes.
						if (item != null) removeItem(item);
					}
				}
				else
				{
					// first remove all items that the handler classes can react on their items
					// be aware that we can not use a primitive for loop here or the removal of the first
					// items reduces the tab conunt
					JTabbedPane tabPane = (JTabbedPane)mainTabbedPane.getComponentAt(index);
					// as long as this pane has non-empty tabs keep on removing items
					while (tabPane.getTabCount() >= 1)
					{
						// get the content of every closed tab
						tabComponent = (CloseableTab)tabPane.getTabComponentAt(0);

						// fire the tab to the registered handler
						tabComponent.fireTabClosing();

						// get the component relative from this tab component and remove it from the local cache
						Component comp = findComponentForTab(tabComponent);
						// Always removes index 0 because each removal shifts the remaining tabs
						// left; the loop ends when the count drops to zero.
						tabPane.remove(0);
						// Only componentItems is updated here; itemPositions keeps its entries for
						// the removed items.
						componentItems.remove(comp);

					}

					// now remove the tab component
					mainTabbedPane.removeTabAt(index);
				}

				// if we removed the last item, then show the items status message
				if (componentItems.isEmpty())
				{
					String message = CommonsContext.getTextForClass(SupportPanel.class, "NO_ITEMS");
					statusBar.showMessage(message, MessageType.INFO);
				}
			}
		}
	}


    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
	private JTabbedPane mainTabbedPane;
	private JTabbedPane tabMessages_I18N;
	private JTabbedPane tabAttachments_I18N;
	private JTabbedPane tabLicense_I18N;
	private JTabbedPane tabLogFiles_I18N;
	private JTabbedPane tabStatusInfo_I18N;
	private JTabbedPane tabScreenShots_I18N;
	private StatusBar statusBar;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
