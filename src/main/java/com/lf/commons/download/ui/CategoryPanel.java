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
import java.beans.Beans;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;

/**
 * Owns a table that displays information about a list of categories.
 * Users have the opportunity to enable or disable the whole category by selecting/unselecting
 * the appropriate table cell. If the checkbox is selected, the category will be made available
 * for view and processing.
 * @see ProjectUnit
 */
public class CategoryPanel extends JPanel implements ModulePanel, ProjectUnit, ActionListener
{
	///////////////////////////////////////////////////////////////////////////
	//////////////////////// Fields section //////////////////////////
	///////////////////////////////////////////////////////////////////////////
	/** Panel's icon, used for panel visualization */
	public static URL iconUrl = CategoryPanel.class.getResource("/com/lf/commons/resource/form_yellow_16.png");
	
	///////////////////////////////////////////////////////////////////////////
	//////////////////////// Used internally ////////////////////////
	///////////////////////////////////////////////////////////////////////////
	/** Table column names */
	protected String[] columnNames = null;
	
	/** Table classes */
	protected Class[] columnClasses = new Class[]{String.class, String.class, Boolean.class, String.class, };
	
	/** Table rows */
	protected Object[][] rows = new Object[0][4];
	
	/** Panel data model */
	protected DefaultTreeModel treeModel = null;
	
	/** Set to true when the panel is initialized */
	protected boolean initialized = false;
	
	/** Components collected for search highlighting */
	protected Vector observers = null;
	
	/** Keeps a list of category id's, paired with category title & description */
	protected PropertyTable categories = null;
	
	
	///////////////////////////////////////////////////////////////////////////
	/////////////////////// Construction ///////////////////////////
	///////////////////////////////////////////////////////////////////////////
        JTable table;
        /**
         * Package-private so EnableAllTask can compare an event's source against it to tell Enable
         * All from Disable All.
         */
        JButton buttonEnable_I18N;
        private JButton buttonDisable_I18N;

	///////////////////////////////////////////////////////////////////////////
	/** Creates the panel */
        public CategoryPanel()
        {
                // Outside design time the layout is deferred to initialize(), so table and the
                // buttons stay null until the panel is first activated.
                if (Beans.isDesignTime())
                {
                    // In order to present a clean, but nontrivial view for
                    // the visual designer, we build the layout right-away
                    buildLayout();
                }
        }

        ///////////////////////////////////////////////////////////////////////////
        /**
         * Initializes the category panel - this is the place where table columns
         * are populated, data-binding components are initialized, and in general
         * we transform the panel from "loaded state" to "active state", ready
         * for user interaction
         */
        protected void initialize()
        {
		// Guards against building the layout twice; activate() may be called on every activation.
		if (initialized)
			return;
	
		// Set before buildLayout() so that a reentrant call during initialization returns at once
		// instead of rebuilding.
		initialized = true;
                buildLayout(); // Build layout and initialize components

		CommonsContext.logObject(this, CategoryPanel.class);
                
		// initialize table columns
		columnNames = new String[3];
		// Only three column names are set, so the model exposes three columns and the id kept in
		// rows[i][3] stays hidden.
		columnNames[0] = CommonsContext.getTextForClass(CategoryPanel.class, "COLUMN_TYPE");  
		columnNames[1] = CommonsContext.getTextForClass(CategoryPanel.class, "COLUMN_DESC");
		columnNames[2] = CommonsContext.getTextForClass(CategoryPanel.class, "COLUMN_ENABLED");
		
		// set the new model for the table
		CategoryTableModel model = new CategoryTableModel(this);
                
		// The model swap must run on the event dispatch thread; invokeAndWait blocks so the column
		// widths below apply to the new model's columns.
		try
		{
			Runnable task = new SetModelTask(this, model);
			if (SwingUtilities.isEventDispatchThread())
				task.run();
			else
				SwingUtilities.invokeAndWait(task);
		}
		catch (Exception ex)
		{
	
		}
		// These indices assume the three-column model set just above; the placeholder model from
		// buildLayout also has three columns.
		table.getColumnModel().getColumn(0).setPreferredWidth(100);
		table.getColumnModel().getColumn(1).setPreferredWidth(260);
		table.getColumnModel().getColumn(2).setPreferredWidth(50);
		table.setShowGrid(true);
		table.getTableHeader().setReorderingAllowed(false);
                
		// set data bindings
                table.setDefaultRenderer(String.class,new StringCellRenderer());
                // Listeners are attached only here, so the buttons do nothing in the design-time
                // layout.
                buttonEnable_I18N.addActionListener(this);
                buttonDisable_I18N.addActionListener(this);
        }

	/** 
	 * Just in case, remove all observers referencing this category panel
	 */
        @Override
	protected void finalize()
		throws Throwable
        {
		// Clears the panel's own collections after the superclass step; both fields may still be
		// null if the panel was never searched or filled.
		super.finalize();
		if (observers != null)
		{
			observers.removeAllElements();
		}
		if (categories != null)
			categories.clear();
        }
	
	///////////////////////////////////////////////////////////////////////////
	/**
	 * An external worker will add categories using this method, making
	 * them visible inside the categories table, together with a "Yes/No"
	 * indication of whether the category is enabled or not.  Enabled categories
	 * will be processed and rendered, while disabled categories are not.  Use
	 * the other methods provided for run-time updates of a category's status.
	 * @param id			Category's id; this value is used in the configuration to make references to the category
	 * @param title			Category title as it be visible when one enumerates the list of categories
	 * @param description	A 1-2 liner describing what the category stands for
	 */
	public synchronized void addCategory(String id, String title, String description)
	{		
		// Created lazily, here or in configureUnit, whichever runs first.
		if (categories == null)
		{
			categories = new PropertyTable(1);
		}
		// Title and description are rejected because configureUnit copies both straight into the
		// visible row.
		if (title == null)
			throw new NullPointerException();
		if (description == null)
			throw new NullPointerException();
		
		// A repeated id replaces the earlier title and description rather than adding a second
		// row.
		categories.put(id, new Object[]{title, description});
	}

	///////////////////////////////////////////////////////////////////////////
	/**
	 * Restores the table arrangement and the category states from the configuration
	 */
	@Override
	public void configureUnit(String prefix, PropertyConfiguration config)
	{
		// restore stored row arrangement on the table
		ComponentBinder.restoreTable(prefix, config, table, "tableCategories");
		
		// read the "enabled" property from the configuration
		if (categories == null)
		{
			categories = new PropertyTable(1);
		}
		int length = categories.size();
		
		// Reads as many stored entries as the stored count or the known categories, whichever is
		// larger.
		PropertyTable categoryStates = new PropertyTable(length);
		int slots = Math.max(length, config.getIntOrDefault(prefix + ":count", 0));
		for (int i = 0; i < slots; i++)
		{
			try
			{
				// Entries are keyed by 1-based index, e.g. prefix "cat" gives "cat:1.id" and
				// "cat:1.enabled".
				if (config.containsKey(prefix + ':' + (i+1) + ".id"))
				{
					String id = (String)config.getValue(prefix + ':' + (i+1) + ".id", String.class);
					// A missing "enabled" key defaults to true, matching the default for
					// categories with no stored entry.
					boolean state = config.getBooleanOrDefault(prefix + ':' + (i+1) + ".enabled", true);
					if (id == null)
						continue;
					// Stored ids no longer registered through addCategory are dropped, so stale
					// configuration never adds rows.
					if (!categories.containsKey(id))
						continue;
					categoryStates.put(id, state);
				}
			}
			catch (Exception ex)
			{
				// failed to init category state - just skip the element, it was already added
				continue;
			}
		}
		
		// merge the stored table with the categories table
		length = categories.size();
		// Rows are rebuilt in the enumeration order of the categories table, not in stored order;
		// column 3 keeps the id so storeUnit can write it back.
		rows = new Object[length][4];
		int i = 0;
		for (Enumeration e = categories.keys(); e.hasMoreElements(); i++)
		{
			String id = (String)e.nextElement();
			Object[] row = (Object[])categories.get(id);
			Boolean state = (Boolean)categoryStates.get(id);
			rows[i][0] = row[0];
			rows[i][1] = row[1];
			// Categories absent from the configuration start enabled.
			rows[i][2] = state != null ? state.booleanValue() : true;
			rows[i][3] = id;
		}
		
		// clean up temporary structures
		categoryStates.clear();
		
		// update UI to reflect new settings
		((AbstractTableModel)table.getModel()).fireTableDataChanged();
		// The model reads rows directly, so this event is the only thing that makes the table
		// notice the new array.
		table.invalidate();
		table.repaint();
	}

	///////////////////////////////////////////////////////////////////////////
	/**
	 * Stores the list of categories to a property configuration,
	 * which can be later merged to another config-stream
	 * via {@link #configureUnit(String, PropertyConfiguration)}
	 */
	@Override
	public void storeUnit(String prefix, PropertyConfiguration config)
	{
		// save specific setting managed by this panel
		// save column arrangement
		ComponentBinder.saveTable(prefix, config, table, "tableCategories");
		// save category statuses
		int counter = 0;
		// Keys use the row position, so a skipped row leaves a gap in the numbering while counter
		// still counts only written rows.
		for (int i = 0; i < rows.length; i++)
		{
			if (rows[i][3] == null || rows[i][2] == null)
				continue;
				
			// Row i is written under index i+1, making keys 1-based to match configureUnit.
			config.setObject(prefix + ':' + (i+1) + ".id", rows[i][3]);
			config.setBoolean(prefix + ':' + (i+1) + ".enabled", ((Boolean)rows[i][2]).booleanValue());
			counter++;
		}
		// The count lets isCategoryEnabled know how many indexed entries to scan.
		config.setInt(prefix + ":count", counter);
		// remove superfluous keys from the configuration
		ComponentBinder.removeTemplatedKeys(config, counter+1, prefix + ":%index%.id");
		// Keys from index counter+1 upward are removed, so a list that shrank from 5 to 3 entries
		// leaves no stale entries 4 and 5.
		ComponentBinder.removeTemplatedKeys(config, counter+1, prefix + ":%index%.enabled");
	}
	
	///////////////////////////////////////////////////////////////////////////
	/*
	 * A static helper function, which can be used to store a custom-made list
	 * of categories to a name/value configuration.  The method is useful when
	 * the user must know the list of categories in a place apart from the
	 * category panel itself.
	 */
	public static void writeCategories(String prefix, PropertyConfiguration config, PropertyTable categories)
	{
		// Only prefix is checked; a null config or table fails on first use instead.
		if (prefix == null)
			throw new NullPointerException();
		
		// write each category info
		int counter = 0;
		// Every value in the table must be a Boolean; this layout differs from the
		// title/description arrays addCategory stores.
		config.setInt(prefix + ":count", categories.size());
		for (Enumeration e = categories.keys(); e.hasMoreElements();)
		{
			String id = (String)e.nextElement();
			boolean enabled = ((Boolean)categories.get(id)).booleanValue();
			config.setObject(prefix + ':' + (counter+1) + ".id", id);
			config.setBoolean(prefix + ':' + (counter+1) + ".enabled", enabled);
			counter++;
		}
	}

	/**
	 * Registration needs no action; all state comes through configureUnit and storeUnit.
	 */
	@Override
	public void unitRegistered(AbstractProject sol, String prefix)
	{
	}

	@Override
	public void unitUnregistered(AbstractProject sol, String prefix)
	{
	}

	///////////////////////////////////////////////////////////////////////////
	/** Returns the stored "enabled" state of a category; false if the category isn't listed */
	public static boolean isCategoryEnabled(String prefix, PropertyConfiguration config, String id)
	{
		// Any null argument falls through to the NullPointerException at the end.
		if (prefix != null && config != null && id != null)
		{
			// Scans indices 1 to count; an id listed twice returns the state of its first entry.
			int count = config.getInt(prefix + ":count");
			for (int i = 0; i < count; i++)
			{
				try
				{
					// A missing id value raises inside the try and that entry is skipped.
					if (!((String)config.getValue(prefix + ':' + (i+1) + ".id", String.class)).equals(id))
						continue;
					// Here a missing "enabled" key reads as false, unlike configureUnit, which
					// defaults to true.
					return config.getBooleanOrDefault(prefix + ':' + (i+1) + ".enabled", false);
				}
				catch (Exception ex)
				{
					// unreadable entry - skip it
				}
			}
			// An id absent from the configuration counts as disabled.
			return false;
		}
		throw new NullPointerException();
	}

	///////////////////////////////////////////////////////////////////////////
	/** Stores the "enabled" state of a category; returns false if the category isn't listed */
	public static boolean setCategoryEnabled(String prefix, PropertyConfiguration config, String id, boolean enable)
	{
		if (prefix != null && config != null && id != null)
		{
			// Only the first matching entry is updated, and nothing is written for an unlisted id.
			int count = config.getInt(prefix + ":count");
			for (int i = 0; i < count; i++)
			{
				try
				{
					if (!((String)config.getValue(prefix + ':' + (i+1) + ".id", String.class)).equals(id))
						continue;
					config.setBoolean(prefix + ':' + (i+1) + ".enabled", enable);
					// Returns after the first match, so later duplicates of the same id keep their
					// old state.
					return true;
				}
				catch (Exception ex)
				{
					// unreadable entry - skip it
				}
			}
			return false;
		}
		throw new NullPointerException();
	}

        ///////////////////////////////////////////////////////////////////////////
        ///////////////////// Used internally //////////////////////////
        ///////////////////////////////////////////////////////////////////////////
        /** Returns the row index of the given category id, or -1 if it isn't listed */
        protected int indexOfCategory(String id)
        {
                // Assumes every row carries an id in column 3, as configureUnit fills it.
                for (int i = 0; i < rows.length; i++)
                        if (rows[i][3].equals(id))
                            return i;
                return -1;
        }

	///////////////////////////////////////////////////////////////////////////
	/// Returns number of categories managed by the panel
	public int getCategoryCount()
	{
		// Zero until configureUnit has built the rows, whatever addCategory has collected.
		return rows.length;
	}

	///////////////////////////////////////////////////////////////////////////
	////////////////////////// Module panel inline methods ////////////////////////
	///////////////////////////////////////////////////////////////////////////
	@Override
	public String getText()
	{
		return CommonsContext.getTextForClass(CategoryPanel.class, "OVERVIEW_TEXT");
	}
	
        @Override
	public ImageIcon getLargeIcon()
	{
		// Scales the cached 16-pixel icon to 32 pixels for the title area.
		return GuiUtils.getIconAtSize(getIcon(),32);
        }

        @Override
	public ImageIcon getIcon()
        {
		return (ImageIcon)IconCache.getInstance().request(iconUrl.toString());
        }

	/** Returns panel's title */
	@Override
	public String getTitle()
	{
		return CommonsContext.getTextForClass(CategoryPanel.class, "TITLE");
	}

        @Override
	public Component getComponent()
        {
		return this;
        }

	///////////////////////////////////////////////////////////////////////////
	/// Search interface support
	///////////////////////////////////////////////////////////////////////////
        @Override
        public synchronized int loadItems(String pattern)
	{
		// Each search replaces the previous collection; releaseItems must come before the next
		// countMatches to clear earlier highlights.
		observers = new Vector(0);
		GuiUtils.collectComponents(this, observers, null);
		HighlightUtil.filterHighlightable(observers, pattern);
		return observers.size();	
	}
	
        @Override
        public synchronized void unloadItems(String pattern)
	{
		// Calling this without a preceding countMatches fails because observers is null.
		HighlightUtil.clearAll(observers, pattern);
		observers.removeAllElements();
		observers = null;
	}

        @Override
        public boolean isInitialized()
        {
		return initialized;
        }

        @Override
        public boolean isInputValid()
        {
                return true;
        }

        @Override
        public void attach(OptionsDialog dlg, String configPrefix)
        {
		
        }

        @Override
        public void detach(OptionsDialog dlg, String configPrefix)
        {
		
        }

	///////////////////////////////////////////////////////////////////////////
	////////////////////////// Event interface ////////////////////////
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Initializes the panel the first time it is activated
	 */
        @Override
	public void activate()
	{
                // Layout and model are built lazily on first activation.
                initialize();
	}
	
	@Override
	public void onOpen()
	{
	}

	@Override
	public void onClose()
	{
	}
	
        @Override
	public void onReset()
        {
		
        }

        public JTable getTable()
        {
                return table;
        }
	
        /**
         * The components are created anew on each call, so table and the buttons refer to whatever
         * the last call built.
         */
        private void buildLayout()
        {
                JPanel jPanel1 = new JPanel();
                JScrollPane jScrollPane1 = new JScrollPane();
                table = new JTable();
                JPanel jPanel2 = new JPanel();
                buttonEnable_I18N = new JButton();
                buttonDisable_I18N = new JButton();

                this.setBorder(new EmptyBorder(10, 5, 5, 5));
                // A value of -1 makes the single cell take all space; -2 on jPanel1's second row
                // sizes the button strip to its preferred height.
                this.setLayout(new TableLayout(new double[][]{{-1}, {-1}}));
                ((TableLayout)this.getLayout()).setHGap(10);
                ((TableLayout)this.getLayout()).setVGap(5);
                jPanel1.setBorder(new EmptyBorder(5, 0, 0, 0));
                jPanel1.setLayout(new TableLayout(new double[][]{{-1}, {-1, -2}}));
                ((TableLayout)jPanel1.getLayout()).setHGap(10);
                ((TableLayout)jPanel1.getLayout()).setVGap(5);
                // A placeholder model with fixed English headers, replaced in initialize() by the
                // model backed by rows.
                table.setModel(new DefaultTableModel(
                    new Object[][]{
                        {null, null, null},
                    },
                    new String[]{
                        "Category", "Description", "Enabled"
                    }));
                // Selection mode 0 allows a single row at a time.
                table.setSelectionMode(0);
                jScrollPane1.setViewportView(table);
                jPanel1.add(jScrollPane1, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
                // FlowLayout alignment 0 keeps the buttons left-aligned.
                jPanel2.setLayout(new FlowLayout(0));
                buttonEnable_I18N.setText("Enable All");
                buttonEnable_I18N.setToolTipText("Click here to enable all listed items");
                buttonEnable_I18N.setActionCommand("actionEnable");
                jPanel2.add(buttonEnable_I18N);
                buttonDisable_I18N.setText("Disable All");
                buttonDisable_I18N.setToolTipText("Click here to disable all listed items");
                buttonDisable_I18N.setActionCommand("actionDisable");
                jPanel2.add(buttonDisable_I18N);
                jPanel1.add(jPanel2, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));
                this.add(jPanel1, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
       }

        @Override
        public void actionPerformed(ActionEvent e)
        {
                // Deferred to the dispatch thread so the rows are changed and the table refreshed
                // there.
                SwingUtilities.invokeLater(new EnableAllTask(this, e));
        }

}
