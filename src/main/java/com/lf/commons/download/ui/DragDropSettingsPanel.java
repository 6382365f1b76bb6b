package com.lf.commons.download.ui;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.OptionsDialog;
import com.lf.commons.license2.renderer.StringCellRenderer;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.HighlightUtil;
import com.lf.commons.swing.IconCache;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;

/**
 * Panel to enable or disable the available Drag & Drop gestures.
 */
public class DragDropSettingsPanel extends JPanel
	implements ModulePanel, ProjectUnit, ActionListener, ItemListener
{
	// icon resource of this panel
	public static URL iconUrl = DragDropSettingsPanel.class.getResource("/com/lf/commons/resource/document_exchange_16.png");

	// --- data model ---

	/** Column headers. */
	protected String[] columnNames = null;

	/** Column types. */
	protected Class[] columnClasses = new Class[] { String.class, String.class, Boolean.class, String.class };

	/** Table data: type, description, enabled, id */
	protected Object[][] rows = new Object[0][4];

	/** Tree model. */
	protected DefaultTreeModel treeModel = null;

	/** True after lazy init to avoid calling it twice */
	protected boolean initialized = false;

	/** Items derived by loadItems(). Nulled on unloadItems(). */
	protected Vector items = null;

	/**
	 * The table holding all entries shown in the panel.
	 * Added by addEntry().
	 */
	protected PropertyTable entries = null;

	private JCheckBox checkBoxEnable_I18N;
	JTable table;
	JButton buttonEnable_I18N;
	private JButton buttonDisable_I18N;

	public DragDropSettingsPanel()
	{
		// Outside design time the components stay null until initialize(), so calls like
		// updateEnabledState() or configureUnit() fail before activate().
		if (Beans.isDesignTime())
			buildLayout();
	}

	protected void initialize()
	{
		// Guards against repeated activate() calls; buildLayout() would otherwise recreate every
		// component and drop the listeners.
		if (initialized)
			return;
		initialized = true;

		buildLayout();
		CommonsContext.logObject(this, DragDropSettingsPanel.class);

		// enable or disable content depending on current enable settings
		checkBoxEnable_I18N.addItemListener(this);
		// Must run after buildLayout() and before the model swap; it only reads the checkbox and
		// sets component enabled flags.
		updateEnabledState();

		// configure model
		columnNames = new String[] {
			CommonsContext.getTextForClass(DragDropSettingsPanel.class, "COLUMN_TYPE"),
			CommonsContext.getTextForClass(DragDropSettingsPanel.class, "COLUMN_DESC"),
			CommonsContext.getTextForClass(DragDropSettingsPanel.class, "COLUMN_ENABLED")
		};

		ItemTableModel model = new ItemTableModel(this);

		try
		{
			// columnNames must be assigned before this, since the model reads it for the column
			// count as soon as it is installed.
			Runnable runnable = new SetModelTask3(this, model);

			// if running in the dispatch thread we run the update ourselves,
			// otherwise schedule it in the dispatch thread and wait for completion
			if (SwingUtilities.isEventDispatchThread())
				runnable.run();
			else
				SwingUtilities.invokeAndWait(runnable);
		}
		catch (Exception exc)
		{
		}

		// configure the table
		table.getColumnModel().getColumn(0).setPreferredWidth(140);
		// Column indices 0 to 2 exist only after the model with three column names is set; a
		// failed model swap leaves the design-time model, which also has three columns.
		table.getColumnModel().getColumn(1).setPreferredWidth(220);
		table.getColumnModel().getColumn(2).setPreferredWidth(50);
		table.setShowGrid(true);
		table.getTableHeader().setReorderingAllowed(false);
		table.setDefaultRenderer(String.class,new StringCellRenderer());

		// register events
		buttonEnable_I18N.addActionListener(this);
		buttonDisable_I18N.addActionListener(this);
	}

	protected void finalize() throws Throwable
	{
		super.finalize();

		// Only clears contents; items and entries may still be referenced by other code during
		// collection.
		if (items != null)
			items.removeAllElements();
		if (entries != null)
			entries.clear();
	}

	// --- Entry management ---

	/**
	 * Add a new item to show in this panel.
	 * The item will be marked enabled by default if not explicitly disabled with setItemEnabled().
	 *
	 * @param id   the unique Drag&Drop identifier for the item to add
	 * @param type the internal type for the drag gesture; must not be NULL
	 * @param desc the text description of the gesture shown to the user; must not be NULL
	 */
	public synchronized void addEntry(String id, String type, String desc)
	{
		// lazy creation
		if (entries == null)
			entries = new PropertyTable(1);

		if (type == null)
			throw new NullPointerException();
		if (desc == null)
			throw new NullPointerException();

		entries.put(id,new Object[] { type, desc });
	}

	// --- ProjectUnit ---

	/**
	 * Restores the panel state from the configuration.
	 *
	 * @param ident  identifier, used to access the configuration items
	 * @param config the configuration holding all configuration properties
	 */
	public void configureUnit(String ident, PropertyConfiguration config)
	{
		ComponentBinder.restoreCheckBox(ident,config,checkBoxEnable_I18N,"checkBoxEnable");
		ComponentBinder.restoreTable(ident,config,table,"tableGestures");

		// read the stored enabled state of all known items
		if (entries == null)
			entries = new PropertyTable(1);
		int items = entries.size();
		// Collects only ids that are both stored and still registered via addEntry(); stored ids
		// no longer known are dropped here and vanish on the next storeUnit().
		PropertyTable enabled = new PropertyTable(items);

		// Reads as many stored slots as the stored count or the known entries, whichever is
		// larger (1-based keys, e.g. "ident:1.id").
		int slots = Math.max(items, config.getIntOrDefault(ident + ":count", 0));
		for (int i = 0; i < slots; i++)
		{
			try
			{
				if (config.containsKey(ident + ':' + (i + 1) + ".id"))
				{
					String id = (String)config.getValue(ident + ':' + (i + 1) + ".id",String.class);
					boolean val = config.getBooleanOrDefault(ident + ':' + (i + 1) + ".enabled",true);

					// remember the state for known items only
					if ((id != null) && entries.containsKey(id))
						enabled.put(id,val);
				}
			}
			catch (Exception exc)
			{
			}
		}

		// update item data with enabled state and id and update the table
		rows = new Object[items][4];
		// Rows are filled in the order PropertyTable.keys() yields them, not in addEntry() order;
		// the stored index of an id can change between saves.
		int end = 0;
		Enumeration iter = entries.keys();

		while (iter.hasMoreElements())
		{
			String key = (String)iter.nextElement();
			Object[] val = (Object[])entries.get(key);
			Boolean vis = (Boolean)enabled.get(key);

			rows[end][0] = val[0];
			rows[end][1] = val[1];
			// Items with no stored state default to enabled, matching addEntry()'s contract.
			rows[end][2] = (vis != null) ? vis.booleanValue() : true;
			rows[end][3] = key;
			end += 1;
		}

		// discard the temporary table
		enabled.clear();

		// update the table view
		((AbstractTableModel)table.getModel()).fireTableDataChanged();
		table.invalidate();
		table.repaint();
	}

	/**
	 * Stores the panel state into the configuration.
	 *
	 * @param ident  identifier, used to access the configuration items
	 * @param config the configuration where to store the data
	 */
	public void storeUnit(String ident, PropertyConfiguration config)
	{
		// store options defined using bindings
		ComponentBinder.saveCheckBox(ident,config,checkBoxEnable_I18N,"checkBoxEnable");
		ComponentBinder.saveTable(ident,config,table,"tableGestures");

		// store all items with their enabled state
		int items = 0;

		for (int i = 0; i < rows.length; i++)
		{
			// Rows lacking an id or enabled value are skipped without leaving a gap: the slot key
			// still uses i + 1, so a skipped row leaves its slot number unused while the count is
			// lower.
			if ((rows[i][3] != null) && (rows[i][2] != null))
			{
				config.setObject(ident + ':' + (i + 1) + ".id",rows[i][3]);
				config.setBoolean(ident + ':' + (i + 1) + ".enabled",((Boolean)rows[i][2]).booleanValue());
				items += 1;
			}
		}
		// The count written here is what isItemEnabled() and setItemEnabled() iterate up to.
		config.setInt(ident + ":count",items);

		// remove leftover items beyond the end (in case they were deleted)
		ComponentBinder.removeTemplatedKeys(config,items + 1,ident + ":%index%.id");
		ComponentBinder.removeTemplatedKeys(config,items + 1,ident + ":%index%.enabled");
	}

	/**
	 * Store the entries of a PropertyTable (id to enabled state) into the configuration
	 * in the format read by isItemEnabled().
	 *
	 * @param ident   the identifier for the panel
	 * @param config  the configuration, must not be null
	 * @param entries the entries to store
	 */
	public static void writeEntries(String ident, PropertyConfiguration config, PropertyTable entries)
	{
		if (ident == null)
			throw new NullPointerException();

		int index = 0;
		// Writes the count before the slots; unlike storeUnit(), leftover slots beyond
		// entries.size() from earlier saves are left in place but fall outside the count.
		config.setInt(ident + ":count",entries.size());

		Enumeration iter = entries.keys();

		while (iter.hasMoreElements())
		{
			String key = (String)iter.nextElement();
			// Every value in entries must be a non-null Boolean, otherwise the cast or unboxing
			// throws midway and leaves the count already written.
			boolean val = ((Boolean)entries.get(key)).booleanValue();

			config.setObject(ident + ':' + (index + 1) + ".id",key);
			config.setBoolean(ident + ':' + (index + 1) + ".enabled",val);
			index += 1;
		}
	}

	/** Code to execute after unit has been registered. */
	public void unitRegistered(AbstractProject project, String id)
	{
	}

	/** Code to execute after unit has been unregistered. */
	public void unitUnregistered(AbstractProject project, String id)
	{
	}

	/**
	 * Return true if the specified id is stored as enabled in the configuration.
	 * If the id has never been seen by the configuration, FALSE is returned.
	 *
	 * @param ident  identifier, used to access the configuration items
	 * @param config the configuration holding all configuration properties
	 * @param id     the Drag&Drop identifier to query for enabled state
	 */
	public static boolean isItemEnabled(String ident, PropertyConfiguration config, String id)
	{
		if ((ident == null) || (config == null) || (id == null))
			throw new NullPointerException();

		// Only slots 1..count are searched; an id stored beyond count is treated as unknown.
		int items = config.getInt(ident + ":count");

		for (int i = 0; i < items; i++)
		{
			try
			{
				String one = (String)config.getValue(ident + ':' + (i + 1) + ".id",String.class);

				// A slot whose id is missing makes one null and throws; the catch skips that slot
				// and the search continues.
				if (one.equals(id))
					return config.getBooleanOrDefault(ident + ':' + (i + 1) + ".enabled",false);
			}
			catch (Exception exc)
			{
			}
		}

		// Unknown ids report disabled here, while the panel shows unknown items as enabled.
		return false;
	}

	/**
	 * Enable or disable the specified Drag&Drop setting.
	 * This method returns FALSE if the item id is not known in the configuration.
	 *
	 * @param ident   identifier, used to access the configuration items
	 * @param config  the configuration holding all configuration properties
	 * @param id      the Drag&Drop identifier to set the enabled state for
	 * @param enabled true if the item is to be enabled, false if disabled
	 */
	public static boolean setItemEnabled(String ident, PropertyConfiguration config, String id, boolean enabled)
	{
		if ((ident == null) || (config == null) || (id == null))
			throw new NullPointerException();

		int items = config.getInt(ident + ":count");

		for (int i = 0; i < items; i++)
		{
			try
			{
				String one = (String)config.getValue(ident + ':' + (i + 1) + ".id",String.class);

				if (one.equals(id))
				{
					// Only updates an existing slot; it never adds a new id or changes the count.
					config.setBoolean(ident + ':' + (i + 1) + ".enabled",enabled);
					return true;
				}
			}
			catch (Exception exc)
			{
			}
		}

		return false;
	}

	/**
	 * Retrieve the stored setting of the checkbox "Enable Drag & Drop" in the dialog.
	 *
	 * @param ident  identifier, used to access the configuration items
	 * @param config the configuration holding all configuration properties
	 */
	public static boolean isCheckBoxEnabled(String ident, PropertyConfiguration config)
	{
		if ((ident == null) || (config == null))
			throw new NullPointerException();

		try
		{
			// Reads the key ComponentBinder is expected to write for "checkBoxEnable"; the
			// ".selected" suffix must stay in step with saveCheckBox().
			return config.getBooleanOrDefault(ident + ":checkBoxEnable.selected",true);
		}
		catch (Exception exc)
		{
			return false;
		}
	}

	/**
	 * Enable or disable the entire Drag&Drop feature.
	 *
	 * @param ident  identifier, used to access the configuration items
	 * @param config the configuration holding all configuration properties
	 * @param val    true if Drag&Drop is to be enabled, false if disabled
	 */
	public static void setCheckBoxEnabled(String ident, PropertyConfiguration config, boolean val)
	{
		if ((ident == null) || (config == null))
			throw new NullPointerException();

		try
		{
			config.setBoolean(ident + ":checkBoxEnable.selected",val);
		}
		catch (Exception exc)
		{
		}
	}

	/**
	 * Return the row index matching the given id.
	 * Returns -1 if this id has not been added.
	 */
	protected int indexOfId(String actionid)
	{
		for (int i = 0; i < rows.length; i++)
		{
			// Throws if any row lacks an id in column 3; rows built by configureUnit() always have
			// one.
			if (rows[i][3].equals(actionid))
				return i;
		}
		return -1;
	}

	/**
	 * Return the number of rows exposed in the table
	 */
	public int getItemCount()
	{
		return rows.length;
	}

	// --- ModulePanel ---

	/**
	 * Return overview description for Panels.
	 */
	public String getText()
	{
		return CommonsContext.getTextForClass(DragDropSettingsPanel.class, "OVERVIEW_TEXT");
	}

	/**
	 * Return icon scaled to 32x32 pixel.
	 */
	public ImageIcon getLargeIcon()
	{
		return GuiUtils.getIconAtSize(getIcon(),32);
	}

	/**
	 * Return icon.
	 */
	public ImageIcon getIcon()
	{
		return (ImageIcon)IconCache.getInstance().request(iconUrl.toString());
	}

	/**
	 * Return panel title.
	 */
	public String getTitle()
	{
		return CommonsContext.getTextForClass(DragDropSettingsPanel.class, "TITLE");
	}

	/**
	 * Return the panel as component.
	 */
	public Component getComponent()
	{
		return this;
	}

	/**
	 * Load all elements that may eventually be highlighted when one of the strings
	 * is entered in the search field / filter text.
	 *
	 * @param filter the initial filter text or NULL
	 * @return returns the number of items collected
	 */
	public synchronized int loadItems(String filter)
	{
		// Replaces any earlier vector without clearing its highlights; call unloadItems() between
		// loads.
		items = new Vector(0);
		GuiUtils.collectComponents(this,items,null);
		HighlightUtil.filterHighlightable(items,filter);
		return items.size();
	}

	/**
	 * Unloads the items from memory again.
	 */
	public synchronized void unloadItems(String filter)
	{
		// Throws if loadItems() has not run, since items is null then.
		HighlightUtil.clearAll(items,filter);
		items.removeAllElements();
		items = null;
	}

	/**
	 * Return panel initialization state.
	 */
	public boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * Check if the panel contains valid data and return false if it does not.
	 */
	public boolean isInputValid()
	{
		return true;
	}

	/**
	 * Attach panel as handler to the specified dialog object.
	 */
	public void attach(OptionsDialog dlg, String id)
	{
	}

	/**
	 * Detach panel as handler from the specified dialog object.
	 */
	public void detach(OptionsDialog dlg, String id)
	{
	}

	/**
	 * Calls panel initialization.
	 */
	public void activate()
	{
		initialize();
	}

	public void onOpen()
	{
	}

	public void onClose()
	{
	}

	public void onReset()
	{
	}

	public JTable getTable()
	{
		return table;
	}

	/**
	 * Retrieves the enabled state and updates enabled state for components.
	 */
	public void updateEnabledState()
	{
		boolean state = checkBoxEnable_I18N.isSelected();

		buttonEnable_I18N.setEnabled(state);
		buttonDisable_I18N.setEnabled(state);
		table.setEnabled(state);
	}

	// ------  GUI section: modify manually if needed only ------

	/**
	 * Build all GUI components.
	 */
	private void buildLayout()
	{
		JPanel containerMain = new JPanel();
		checkBoxEnable_I18N = new JCheckBox();
		JPanel containerTable = new JPanel();
		JScrollPane scrollPane1 = new JScrollPane();
		table = new JTable();
		JPanel containerButtons = new JPanel();
		buttonEnable_I18N = new JButton();
		buttonDisable_I18N = new JButton();

		//======== this ========
		setBorder(new EmptyBorder(10, 5, 5, 5));
		setLayout(new TableLayout(new double[][] {
			{TableLayout.FILL},
			{TableLayout.PREFERRED, TableLayout.FILL}}));
		((TableLayout)getLayout()).setHGap(10);
		((TableLayout)getLayout()).setVGap(5);

		//======== containerMain ========
		{
			containerMain.setLayout(new TableLayout(new double[][] {
				{TableLayout.FILL},
				{TableLayout.PREFERRED}}));
			((TableLayout)containerMain.getLayout()).setHGap(10);
			((TableLayout)containerMain.getLayout()).setVGap(5);

			//---- checkBoxEnable ----
			checkBoxEnable_I18N.setText("Enable Drag & Drop");
			checkBoxEnable_I18N.setToolTipText("Shall Drag & Drop be enabled for the application at all?");
			// Selected by default, so a config without a stored value leaves Drag & Drop enabled
			// in the panel, matching isCheckBoxEnabled().
			checkBoxEnable_I18N.setSelected(true);
			containerMain.add(checkBoxEnable_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
		}
		add(containerMain, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

		//======== containerTable ========
		{
			containerTable.setBorder(new EmptyBorder(5, 0, 0, 0));
			containerTable.setLayout(new TableLayout(new double[][] {
				{TableLayout.FILL},
				{TableLayout.FILL, TableLayout.PREFERRED}}));
			((TableLayout)containerTable.getLayout()).setHGap(10);
			((TableLayout)containerTable.getLayout()).setVGap(5);

			//======== scrollPane1 ========
			{

				//---- table ----
				table.setModel(new DefaultTableModel(
					new Object[0][],
					new String[] {"Type", "Description", "Enabled"}));
				table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				scrollPane1.setViewportView(table);
			}
			containerTable.add(scrollPane1, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

			//======== containerButtons ========
			{
				containerButtons.setLayout(new FlowLayout(FlowLayout.LEFT));

				//---- buttonEnableAll ----
				buttonEnable_I18N.setText("Enable All");
				buttonEnable_I18N.setToolTipText("Click here to enable all listed items");
				buttonEnable_I18N.setActionCommand("actionEnable");
				containerButtons.add(buttonEnable_I18N);

				//---- buttonDisableAll ----
				buttonDisable_I18N.setText("Disable All");
				buttonDisable_I18N.setToolTipText("Click here to disable all listed items");
				buttonDisable_I18N.setActionCommand("actionDisable");
				containerButtons.add(buttonDisable_I18N);
			}
			containerTable.add(containerButtons, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));
		}
		add(containerTable, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));
	}

	// GUI Events

	public void actionPerformed(ActionEvent e)
	{
		// execute the whole thing in the context of the dispatch thread
		SwingUtilities.invokeLater(new SetAllEnabledTask(this,e));
	}

	/**
	 * Only the master checkbox is listened to; the check keeps other sources from toggling
	 * component state.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getSource() == checkBoxEnable_I18N)
			updateEnabledState();
	}

}
