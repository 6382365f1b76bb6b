package com.lf.commons.info.panels;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.content.ArchiveUnit;
import com.lf.commons.dialogs.StatusTab;
import com.lf.commons.lookandfeel.LookAndFeelMenu;
import com.lf.commons.lookandfeel.LookAndFeelRegistry;
import com.lf.commons.lookandfeel.ThemeEntry;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.table.StringCellRenderer;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.beans.Beans;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * This class displays the installed Look & Feels, their themes and the properties of the selected theme.
 */
public
class LookAndFeelPanel extends JPanel implements StatusTab, ProjectUnit, ListSelectionListener {
	
	// *****************************************************************************************************************
	// Class fields
	// *****************************************************************************************************************

	/**	Flag set to true when the object is ready */
	private boolean ready;
	
	/**	The data model for the properties table */
	Object [][] rows = new Object [0] [2];

	/** A property table with the data for all the installed look & feels of the system */
	private PropertyTable themeData;
	
	// *****************************************************************************************************************
	// Class cluster
	// *****************************************************************************************************************

	/**
	 * Creates a new <code>LookAndFeelPanel</code> instance.
	 */
	public 
	LookAndFeelPanel () {

		initComponents ();
		
		// In a GUI builder only the layout is built; no listeners, localized model or renderer are
		// installed.
		if (Beans.isDesignTime ())
		{
			return;
		}
		
		CommonsContext.logObject(this, LookAndFeelPanel.class);
		
		// create table model
		String [] names = new String [] { 
			CommonsContext.getTextForClass (LookAndFeelPanel.class, "PROPERTY"),
			CommonsContext.getTextForClass (LookAndFeelPanel.class, "VALUE")
			};
		ThemePropertiesTableModel model = new ThemePropertiesTableModel (this, names); 

		// set the model
		try 
        {
	        // The model is installed by a helper task; any exception it throws is dropped, leaving
	        // the builder's default model on the table.
	        ModelAssignTask task = new ModelAssignTask (this, 1, model);
	        task.start (); 
        }
        catch (Exception e)
        {
            // do nothing
        }

        // The panel starts not ready, so the tab host will not call refresh() until setReady(true)
        // is called.
        ready = false;
        lookAndFeelList.addListSelectionListener (this);
        themeList.addListSelectionListener (this);
        // The detail panel stays hidden until a look & feel is selected in the list.
        detailPanel.setVisible (false);
        
		// adds a custom renderer
		propertiesTable.setDefaultRenderer (String.class, new StringCellRenderer ());
	}

	/**
	 * Called when the object is to be removed from memory by the Garbage Collector.
	 */
	@Override
	protected
	void finalize () throws Throwable
	{
		super.finalize ();

		// themeData may still be null if neither refresh() nor setItem() ran.
		if (themeData != null)
		{
			themeData.clear ();
		}
	}
	
	/**
	 * Returns the title for this tab.
	 */
	@Override
	public 
	String getTitle ()
	{
		return CommonsContext.getTextForClass (LookAndFeelPanel.class, "TITLE");
	}
	
	/**
	 * Returns the component for this tab.
	 */
	@Override
	public 
	Component getComponent () 
	{
		return this; 
	}

	/**
	 * Returns true if the refresh() method can be called when activating the tab.
	 */
	@Override
	public 
	boolean isRefreshEnabled ()
	{
		return ready;	
	}
	
	/**
	 * Sets the value of the <code>ready</code> property stored in this <code>StatusTab</code> instance. 
	 *  
	 * @param	ready	the new value for the <code>ready</code> property.
	 */
	public 
	void setReady (boolean ready)
	{
		this.ready = ready;	
	}
	
	/**
	 * Reloads the look & feel data shown in this tab. 
	 */
	@Override
	synchronized
	public 
	void refresh ()
	{
		// get active laf
		LookAndFeelMenu menu = LookAndFeelRegistry.getMenu ();
		// The active entry must be non-null here; its name decides which list row is selected and
		// shown in italics.
		ThemeEntry activeEntry = menu.getSupportedLookAndFeel ();
		
		// reset theme data
		if (themeData != null)
		{	themeData.clear ();	}
		// The old table is cleared before it is replaced, so any other holder of that table sees
		// it empty.
		themeData = buildLookAndFeelData ();
		
		// get & sort laf's
		String [] keys = menu.getAvailableLookAndFeels ();
		Vector list = new Vector (keys.length);
		for (int i = 0; i < keys.length; i++)
		{
			// The list holds display names, which are also the keys in themeData, so selections
			// map back to their data.
			list.addElement (menu.getLookAndFeel (keys [i]).getName ());
		}
		Collections.sort (list);
		
		// populate list & set the selection
		populateLookAndFeels (list, activeEntry.getName ()); 
	}
	
	/**
	 * Returns a property table holding, for each available look & feel, a configuration with its details and themes.
	 */
	protected static
	PropertyTable buildLookAndFeelData ()
	{
		// Keys are look & feel names mapped to a PropertyConfiguration with keys name, desc,
		// class, supported, native, themes, themeprops.N and activetheme.
		PropertyTable pt = new PropertyTable (0);

		LookAndFeelMenu menu = LookAndFeelRegistry.getMenu ();
		String [] keys = menu.getAvailableLookAndFeels ();
		for (int i = 0; i < keys.length; i++)
		{
			ThemeEntry entry = menu.getLookAndFeel (keys [i]);
			PropertyConfiguration cfg = new PropertyConfiguration ();
			// The entry is stored before it is filled, so a look & feel that fails to load still
			// appears, with an empty configuration.
			pt.put (entry.getName (), cfg);

			try
			{
				// create an instance of a laf class
				LookAndFeel laf = (LookAndFeel) (Class.forName (entry.getClassName ()).newInstance ()); 
				
				// get laf themes
				String [] themes = entry.getThemes ();
				
				// set all the properties	
				cfg.setObject ("name", entry.getName ());
				cfg.setObject ("desc", laf.getDescription ());
				cfg.setObject ("class", laf.getClass ().getName ());
				cfg.setBoolean ("supported", laf.isSupportedLookAndFeel ());
				cfg.setBoolean ("native", laf.isNativeLookAndFeel ());
				cfg.setObject ("themes", themes);
				String activeTheme = null;
				for (int j = 0; j < themes.length; j++)
				{
					// Only the first theme reported as active is kept.
					if (activeTheme == null && entry.isActiveTheme (themes [j]))
					{
						activeTheme = themes [j];
					}
					Properties props = entry.getThemeProperties (themes [j]);
					// Theme properties are numbered from 1 in step with the themes array, so the
					// theme at index 0 is stored as "themeprops.1".
					cfg.setObject (("themeprops." + (j + 1)), ConfigUtils.fromProperties (props));
				}
				// An empty string, not null, marks a look & feel with no active theme.
				cfg.setObject ("activetheme", activeTheme != null ? activeTheme : "");
			}
			catch (Exception exc)
			{
				exc.printStackTrace ();
			}
		}
		return pt;
	}
	
	/**
	 * Deactivates this tab. 
	 */
	@Override
	public 
	void deactivate ()
	{
		// do nothing
	}

    /**
     * Returns the data source displayed by this tab.
     * 
     * @return	a new <code>DataSource</code> instance or <code>null</code> if it could not be created.
     */
	@Override
	public 
	DataSource getItem ()
	{
		return createDataSource ();
	}
	
	/**
	 * Fills the look & feel list and selects the active entry, which is shown in italics.
	 */
	private
	void populateLookAndFeels (Vector list, String activeName)
	{
		// Items are set through setListData.
		lookAndFeelList.removeAll ();
		// The list model holds the Vector itself, so the italic replacement below also shows in
		// the list.
		lookAndFeelList.setListData (list);
		int index = list.indexOf (activeName);
		if (index != -1)
		{
			list.remove (index);
			// The active name is wrapped in HTML italics; readers call StringUtils.stripHtml to
			// get the plain key back.
			String activeLaf = "<html><i>" + activeName + "</i></html>";
			list.insertElementAt (activeLaf, index);
		}
		// Selecting the row fires valueChanged, which fills the detail panel and the theme list.
		if (index != -1)
		{	lookAndFeelList.setSelectedIndex (index);	}
	}

	/**
	 * Returns a new <code>DataSource</code> instance containing the data of all the available look & feels at the 
	 * time this method is executed.
	 * 
	 * @return	a new <code>DataSource</code> instance with the look & feel data.
	 */
	public static
	DataSource createDataSource ()
	{
		try
		{
			String title = CommonsContext.getDefaultTextForClass (LookAndFeelPanel.class, "TITLE");
			// YES and NO use the default locale so archives read the same in any UI language,
			// while valueChanged uses the localized text.
			String ISYES = CommonsContext.getDefaultTextForClass (LookAndFeelPanel.class, "YES");
			String ISNO = CommonsContext.getDefaultTextForClass (LookAndFeelPanel.class, "NO");

			// create the configuration data source
			PropertyConfiguration cfg = new PropertyConfiguration ();
			cfg.setComment (CommonsContext.getTextForClass (AbstractProject.class, "CONFIG_COMMENT"));
			cfg.setCompression ("UNCOMPRESSED");
			cfg.setEncoding ("UTF-8");
			cfg.setSortKeys (true);
			
			// get the active laf & data
			LookAndFeelMenu menu = LookAndFeelRegistry.getMenu ();
			ThemeEntry activeEntry = menu.getSupportedLookAndFeel ();
			PropertyTable themeData = buildLookAndFeelData ();
			
			// save properties
			cfg.setInt ("count", themeData.size ());
			cfg.setObject ("active", activeEntry.getName ());
			int i = 1;
			Enumeration e = themeData.keys ();
			while (e.hasMoreElements ())
			{
				// A look & feel that failed to load has an empty configuration: its values are empty.
				Object key = e.nextElement ();
				PropertyConfiguration entryCfg = (PropertyConfiguration) themeData.get (key);
				cfg.setObject (i + ".name", entryCfg.getValueOrDefault ("name", String.class, key));
				cfg.setObject (i + ".desc", entryCfg.getValueOrDefault ("desc", String.class, null));
				cfg.setObject (i + ".class", entryCfg.getValueOrDefault ("class", String.class, null));
				// Flags are stored as YES or NO text rather than booleans.
				cfg.setObject (i + ".supported", entryCfg.getBooleanOrDefault ("supported", false) ? ISYES : ISNO);
				cfg.setObject (i + ".native", entryCfg.getBooleanOrDefault ("native", false) ? ISYES : ISNO);
				String [] themes = (String []) entryCfg.getValueOrDefault ("themes", String [].class, new String [0]);
				cfg.setObject (i + ".themes", themes);
				for (int j = 0; j < themes.length; j++)
				{
					PropertyConfiguration props = (PropertyConfiguration) entryCfg.getValue ("themeprops." + (j + 1), PropertyConfiguration.class);
					cfg.setObject (i + ".themeprops." + (j + 1), props);
				}
				cfg.setObject (i + ".activetheme", entryCfg.getValueOrDefault ("activetheme", String.class, null));
				i++;
			}
			// themeData here is a local snapshot, so clearing it does not touch the panel's own
			// table.
			themeData.clear ();
					
			// wrap the configuration in a data source
			return new ArchiveUnit (title, null, new Date (), null, cfg, -1); 
		} 
		catch (Exception exc)
		{
			exc.printStackTrace ();
			return null;
		}
	}
	
	/**
	 * Loads the data in this tab using the content of the specified data source.
	 * 
	 * @param	data	a <code>DataSource</code> instance, expected to be an <code>ArchiveUnit</code>.
	 * 
	 * @throws	IllegalArgumentException	if the data source instance passed is not supported or invalid.
	 */
	@Override
	public 
	void setItem (DataSource data)
	{
		if (data == null)
		{	throw new NullPointerException ();	}
		
		try
		{
			PropertyConfiguration cfg = ((ArchiveUnit) data).getArchive ();
			
			// read properties
			PropertyTable archive = new PropertyTable (0);
			Vector list = new Vector (0);
			// A missing "count" yields no entries and an empty list.
			int count = cfg.getIntOrDefault ("count", 0);
			String activeName = (String) cfg.getValue ("active", String.class);
			for (int i = 1; i <= count; i++)
			{
				String name = (String) cfg.getValue (i + ".name", String.class);
				list.addElement (name);
				
				PropertyConfiguration entryCfg = new PropertyConfiguration ();
				entryCfg.setObject ("name", cfg.getValue (i + ".name", String.class));
				entryCfg.setObject ("desc", cfg.getValue (i + ".desc", String.class));
				entryCfg.setObject ("class", cfg.getValue (i + ".class", String.class));
				// Supported and native are archived as YES/NO text and turned back into
				// booleans, as valueChanged reads them with getBoolean.
				entryCfg.setBoolean ("supported", CommonsContext.getDefaultTextForClass (LookAndFeelPanel.class, "YES").equals (cfg.getValue (i + ".supported", String.class)));
				entryCfg.setBoolean ("native", CommonsContext.getDefaultTextForClass (LookAndFeelPanel.class, "YES").equals (cfg.getValue (i + ".native", String.class)));
				String [] themes = (String []) cfg.getValue (i + ".themes", String [].class);
				entryCfg.setObject ("themes", themes);
				for (int j = 0; j < themes.length; j++)
				{
					PropertyConfiguration props = (PropertyConfiguration) cfg.getValue (i + ".themeprops." + (j + 1), PropertyConfiguration.class);
					entryCfg.setObject ("themeprops." + (j + 1), props);
				}
				entryCfg.setObject ("activetheme", cfg.getValue (i + ".activetheme", String.class));
				archive.put (name, entryCfg);
			}

			// reset theme data		
			if (themeData != null)
			{	themeData.clear ();	}
			// The panel's table is replaced only after every entry was read, so a bad archive
			// leaves the current data in place.
			themeData = archive;
			
			// populate list & set the selection
			Collections.sort (list);
			// The archived active name is used, not the running one, to select and italicize the
			// list row.
			populateLookAndFeels (list, activeName); 
		} 
		catch (Exception exc)
		{
			exc.printStackTrace ();
			throw new IllegalArgumentException ("Data source is invalid");
		} 
	}

    /**
     * Configures this {@link ProjectUnit} using a configuration specification.
     * 
     * @param	id	the unique ID assigned to this unit.
     * @param	cfg	a <code>PropertyConfiguration</code> instance from where to load layout specs.
     */
	@Override
	public 
	void configureUnit (String id, PropertyConfiguration cfg)
	{
		// These keys must match the ones in storeUnit so table columns and divider positions are
		// restored.
		ComponentBinder.restoreTable (id, cfg, propertiesTable, "tableProps");
		ComponentBinder.restoreSplitPane (id, cfg, mainSplit, "splitPane");
		ComponentBinder.restoreSplitPane (id, cfg, detailSplit, "splitPane2");
		ComponentBinder.restoreSplitPane (id, cfg, themeSplit, "splitPane3");
	}

	/**
	 * Stores the layout of this unit. 
	 *  	
     * @param	id	the unique ID assigned to this unit.
     * @param	cfg	a <code>PropertyConfiguration</code> instance where this unit stores its configuration data.
	 */
	@Override
	public
	void storeUnit (String id, PropertyConfiguration cfg)
	{
		ComponentBinder.saveTable (id, cfg, propertiesTable, "tableProps");
		ComponentBinder.saveSplitPane (id, cfg, mainSplit, "splitPane");
		ComponentBinder.saveSplitPane (id, cfg, detailSplit, "splitPane2");
		ComponentBinder.saveSplitPane (id, cfg, themeSplit, "splitPane3");
	}
	
	/**
     * Notifies this {@link ProjectUnit} that it has been registered.
	 */
	@Override
	public
	void unitRegistered (AbstractProject owner, String id)
	{
		// do nothing
	}

	/**
     * Notifies this {@link ProjectUnit} that it has been unregistered.
	 */
	@Override
	public
	void unitUnregistered (AbstractProject owner, String id)
	{
		// do nothing
	}
	
	// *****************************************************************************************************************
	// Component initialization
	// *****************************************************************************************************************

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        mainSplit = new javax.swing.JSplitPane();
        javax.swing.JPanel jPanel2 = new javax.swing.JPanel();
        labelTitle_I18N = new javax.swing.JLabel();
        javax.swing.JScrollPane jScrollPane1 = new javax.swing.JScrollPane();
        lookAndFeelList = new javax.swing.JList();
        detailSplit = new javax.swing.JSplitPane();
        themeSplit = new javax.swing.JSplitPane();
        javax.swing.JPanel jPanel12 = new javax.swing.JPanel();
        labelThemes_I18N = new javax.swing.JLabel();
        javax.swing.JScrollPane jScrollPane8 = new javax.swing.JScrollPane();
        themeList = new javax.swing.JList();
        javax.swing.JScrollPane jScrollPane2 = new javax.swing.JScrollPane();
        propertiesTable = new javax.swing.JTable();
        javax.swing.JScrollPane bottomPane = new javax.swing.JScrollPane();
        detailPanel = new javax.swing.JPanel();
        labelLaF_I18N = new javax.swing.JLabel();
        javax.swing.JLabel jLabel1 = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        labelDescription_I18N = new javax.swing.JLabel();
        descriptionField = new javax.swing.JTextField();
        labelClass_I18N = new javax.swing.JLabel();
        classField = new javax.swing.JTextField();
        labelSupported_I18N = new javax.swing.JLabel();
        supportedField = new javax.swing.JTextField();
        labelNative_I18N = new javax.swing.JLabel();
        nativeField = new javax.swing.JTextField();

        setLayout(new java.awt.BorderLayout());

        mainSplit.setResizeWeight(0.3);
        mainSplit.setContinuousLayout(true);
        // The divider widths here are defaults; configureUnit replaces them with saved positions.
        mainSplit.setDividerLocation(130);
        jPanel2.setLayout(new java.awt.BorderLayout());

        labelTitle_I18N.setText("Look & Feels");
        jPanel2.add(labelTitle_I18N, java.awt.BorderLayout.NORTH);

        lookAndFeelList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(lookAndFeelList);

        jPanel2.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        mainSplit.setLeftComponent(jPanel2);

        detailSplit.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        detailSplit.setDividerLocation(200);
        themeSplit.setDividerLocation(130);
        jPanel12.setLayout(new java.awt.BorderLayout());

        labelThemes_I18N.setText("Themes");
        jPanel12.add(labelThemes_I18N, java.awt.BorderLayout.NORTH);

        jScrollPane8.setViewportView(themeList);

        jPanel12.add(jScrollPane8, java.awt.BorderLayout.CENTER);

        themeSplit.setLeftComponent(jPanel12);

        // A placeholder row that the constructor replaces with ThemePropertiesTableModel, except
        // at design time.
        propertiesTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null}
            },
            new String [] {
                "Property", "Value"
            }
        ));
        jScrollPane2.setViewportView(propertiesTable);

        themeSplit.setRightComponent(jScrollPane2);

        detailSplit.setTopComponent(themeSplit);

        detailPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(10, 10, 10, 10)));
        // Three columns (label, spacer, field) by five field rows plus a filler row that takes the
        // leftover height.
        detailPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL}}));
        ((info.clearthought.layout.TableLayout) detailPanel.getLayout()).setVGap(2);
        labelLaF_I18N.setText("Look & Feel:");
        detailPanel.add(labelLaF_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        jLabel1.setText("   ");
        detailPanel.add(jLabel1, new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        nameField.setEditable(false);
        detailPanel.add(nameField, new info.clearthought.layout.TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));

        labelDescription_I18N.setText("Description:");
        detailPanel.add(labelDescription_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

        descriptionField.setEditable(false);
        detailPanel.add(descriptionField, new info.clearthought.layout.TableLayoutConstraints(2, 1, 2, 1, TableLayout.FULL, TableLayout.FULL));

        labelClass_I18N.setText("Class:");
        detailPanel.add(labelClass_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));

        classField.setEditable(false);
        detailPanel.add(classField, new info.clearthought.layout.TableLayoutConstraints(2, 2, 2, 2, TableLayout.FULL, TableLayout.FULL));

        labelSupported_I18N.setText("Supported:");
        detailPanel.add(labelSupported_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 3, 0, 3, TableLayout.FULL, TableLayout.FULL));

        supportedField.setEditable(false);
        detailPanel.add(supportedField, new info.clearthought.layout.TableLayoutConstraints(2, 3, 2, 3, TableLayout.FULL, TableLayout.FULL));

        labelNative_I18N.setText("Native:");
        detailPanel.add(labelNative_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 4, 0, 4, TableLayout.FULL, TableLayout.FULL));

        nativeField.setEditable(false);
        detailPanel.add(nativeField, new info.clearthought.layout.TableLayoutConstraints(2, 4, 2, 4, TableLayout.FULL, TableLayout.FULL));

        bottomPane.setViewportView(detailPanel);

        detailSplit.setBottomComponent(bottomPane);

        mainSplit.setRightComponent(detailSplit);

        add(mainSplit, java.awt.BorderLayout.CENTER);

    }

	@Override
	public 
	void valueChanged (javax.swing.event.ListSelectionEvent evt)
	{
		Object source = evt.getSource ();
		if (source == lookAndFeelList)
		{
			String nameWithStyle = (String) lookAndFeelList.getSelectedValue ();
			// A cleared selection empties the theme list and hides the details.
			if (nameWithStyle == null)
			{
				themeList.setListData (new Vector (0));
				detailPanel.setVisible (false);
				return;
			}
			
			// get selected laf's properties
			String name = StringUtils.stripHtml (nameWithStyle);
			String ISYES = CommonsContext.getTextForClass (LookAndFeelPanel.class, "YES");
			String ISNO = CommonsContext.getTextForClass (LookAndFeelPanel.class, "NO");
			// A name missing from themeData gives a null cfg, and the NullPointerException is
			// caught and logged below.
			PropertyConfiguration cfg = (PropertyConfiguration) themeData.get (name);
			
			// populate detail panel
			try
			{
				nameField.setText ((String) cfg.getValue ("name", String.class));
				descriptionField.setText ((String) cfg.getValue ("desc", String.class)); 
				classField.setText ((String) cfg.getValue ("class", String.class)); 
				supportedField.setText (cfg.getBoolean ("supported") ? ISYES : ISNO);
				nativeField.setText (cfg.getBoolean ("native") ? ISYES : ISNO);
				detailPanel.setVisible (true);
				
				// populate theme list
				String [] themes = ((String []) cfg.getValue ("themes", String [].class)).clone ();
				String activeTheme = (String) cfg.getValue ("activetheme", String.class);
				int index = -1;
				for (int i = 0; i < themes.length; i++)
				{
					if (themes [i].equals (activeTheme))
					{
						// The copied array is rewritten with the italic label, and the loop
						// stops at the first match so only one theme is marked.
						themes [i] = "<html><i>" + themes [i] + "</i></html>";
						index = i;
						break;
					}
				}
				themeList.setListData (themes);
				// Selecting the active theme fires valueChanged for themeList, which fills the
				// properties table.
				if (index != -1)
				{	themeList.setSelectedIndex (index);	}
			}
			catch (Exception exc)
			{
				exc.printStackTrace ();
			}
		}
		else if (source == themeList)
		{
			PropertyConfiguration themeProps = null;
			String lafNameWithStyle = (String) lookAndFeelList.getSelectedValue ();
			if (lafNameWithStyle != null)
			{
				String lafName = StringUtils.stripHtml (lafNameWithStyle);
				String themeNameWithStyle = (String) themeList.getSelectedValue ();
				if (themeNameWithStyle != null)
				{	
					String themeName = StringUtils.stripHtml (themeNameWithStyle);
					PropertyConfiguration cfg = (PropertyConfiguration) themeData.get (lafName);
					try
					{
						String [] themes = (String []) cfg.getValue ("themes", String [].class);
						for (int i = 0; i < themes.length; i++)
						{
							// Theme names are matched after stripping HTML, and the matching index
							// i selects "themeprops." + (i + 1).
							if (themes [i].equals (themeName))
							{
								themeProps = (PropertyConfiguration) cfg.getValue ("themeprops." + (i + 1), PropertyConfiguration.class);
								break;
							}
						}
					}
					catch (Exception exc)
					{
						exc.printStackTrace ();
					}
				}
			}
			if (themeProps == null)
			{
				// With no theme selected or found, an empty configuration clears the table instead
				// of leaving old rows.
				themeProps = new PropertyConfiguration ();
			}
			
			// update properties table
			rows = new Object [themeProps.size ()] [2];							
			int i = 0;
			Vector<String> vkeys = (Vector<String>) ConfigUtils.sortedKeys (themeProps);
			for (String key : vkeys)	
			{
				String value = (String) themeProps.getValueOrDefault (key, String.class, "");
				if (key.equals ("licenseKey"))
				{
					// Every character of a "licenseKey" value is shown as "*", so "abc" becomes
					// "***" and only its length is visible.
					value = value.replaceAll (".", "*");
				}
				rows [i] [0] = key;	
				rows [i] [1] = value;
				i++;
			}
			((AbstractTableModel) propertiesTable.getModel ()).fireTableDataChanged ();
			propertiesTable.invalidate ();
			propertiesTable.repaint ();
		}
	}

	private javax.swing.JPanel detailPanel;
	private javax.swing.JSplitPane detailSplit;
	private javax.swing.JTextField classField;
	private javax.swing.JTextField descriptionField;
	private javax.swing.JLabel labelDescription_I18N;
	private javax.swing.JLabel labelClass_I18N;
	private javax.swing.JTextField supportedField;
	private javax.swing.JTextField nativeField;
	private javax.swing.JLabel labelThemes_I18N;
	private javax.swing.JSplitPane mainSplit;
	private javax.swing.JTextField nameField;
	private javax.swing.JList lookAndFeelList;
	private javax.swing.JList themeList;
	private javax.swing.JLabel labelSupported_I18N;
	private javax.swing.JLabel labelLaF_I18N;
	private javax.swing.JSplitPane themeSplit;
	private javax.swing.JLabel labelNative_I18N;
	private javax.swing.JLabel labelTitle_I18N;
	javax.swing.JTable propertiesTable;

}
