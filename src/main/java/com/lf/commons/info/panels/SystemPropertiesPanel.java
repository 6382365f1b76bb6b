package com.lf.commons.info.panels;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.content.ArchiveUnit;
import com.lf.commons.dialogs.StatusTab;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.table.StringCellRenderer;

import java.awt.Component;
import java.beans.Beans;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * This class displays the system's properties in a table.
 */
public 
class SystemPropertiesPanel extends JPanel implements StatusTab, ProjectUnit{
	
	// *****************************************************************************************************************
	// Class fields
	// *****************************************************************************************************************

	/**	Flag set to true when the object is ready */
	private boolean ready;
	
	/**	The data model for the properties table */
	Object [][] rows = new Object [0] [2];

	/** The column class array */
	Class [] columnClasses = new Class [] { String.class, String.class };
	
	/**	The table that displays the system properties */
	JTable table;
	
	// *****************************************************************************************************************
	// Class cluster
	// *****************************************************************************************************************

	/**
	 * Creates a new <code>SystemPropertiesPanel</code> instance.
	 */
	public 
	SystemPropertiesPanel () {

		initComponents ();
		
		// In a GUI builder only the layout is built; the localized model, column widths and
		// renderer are skipped.
		if (Beans.isDesignTime ())
		{
			return;
		}
		
		// The panel starts not ready, so the tab host will not call refresh() until setReady(true)
		// is called.
		ready = false;
		
		// create table model
		String [] names = new String [] { 
			CommonsContext.getTextForClass (SystemPropertiesPanel.class, "PROPERTY"),
			CommonsContext.getTextForClass (SystemPropertiesPanel.class, "VALUE")
			};
		// The model reads rows and columnClasses from this panel on every call, so replacing rows
		// and firing a change is enough to update the table.
		PropertiesTableModel model = new PropertiesTableModel (this, names); 

		// set the model -- must be done from within an event thread 
		try 
        {
			// Swapping a JTable model must happen on the event dispatch thread; the task runs
			// inline when already on it, and invokeAndWait is used otherwise so the model is
			// installed before the column widths below are set.
			Runnable task = new ModelInstaller (this, model); 
			
    		if (SwingUtilities.isEventDispatchThread ())
    		{
    			task.run ();
    		}
    		else
    		{
    			SwingUtilities.invokeAndWait (task);
    		}
        }
        catch (Exception e)
        {
            // do nothing
        }

        // set column sizes
        table.getColumnModel ().getColumn (0).setPreferredWidth (250);
		// Column indexes 0 and 1 assume the two-column model installed above; if installation
		// failed silently, these calls act on the builder's default model instead.
		table.getColumnModel ().getColumn (1).setPreferredWidth (380);
		
		// adds a custom renderer
		table.setDefaultRenderer (String.class, new StringCellRenderer ());	
	}

	/**
	 * Returns the title for this tab.
	 */
	@Override
	public 
	String getTitle ()
	{
		return CommonsContext.getTextForClass (SystemPropertiesPanel.class, "TITLE");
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
		// The tab host consults this before calling refresh() on activation.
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
	 * Reloads the system properties shown in this tab. 
	 */
	@Override
	public 
	void refresh () 
	{
		// read system properties
		rows = buildPropertyRows(); 
		((AbstractTableModel) table.getModel ()).fireTableDataChanged ();
		// fireTableDataChanged alone updates the rows; invalidate and repaint force layout and
		// painting after the row count changes.
		table.invalidate ();
		table.repaint ();
	}
	
	/**
	 * Returns an Object[][] matrix with all the system properties, sorted by key.
	 */
	protected static
	Object [][] buildPropertyRows ()
	{
		// This is a live view of the JVM properties, so keys added while the loop runs could leave
		// the row count and the key count out of step.
		Properties props = System.getProperties ();
		Vector list = new Vector (50);
		Enumeration keys = props.keys (); 
		while (keys.hasMoreElements ())
		{
			// Every key is cast to String; a non-String key put into the system properties would
			// throw ClassCastException here.
			list.addElement ((String) keys.nextElement ());
		}
		// Sorting gives a stable display order, for example "file.encoding" before "java.version".
		Collections.sort (list);
		// The array is sized from the properties, not from the key list; if the two differ,
		// trailing rows stay null or an index goes out of bounds.
		Object [][] rows = new Object [props.size ()] [2];
		for (int i = 0, count = list.size (); i < count; i++)
		{
			String key = (String) list.elementAt (i);
			rows [i] [0] = key;
			rows [i] [1] = props.getProperty (key);
		}
		list.removeAllElements ();
		return rows;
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
		// Each call builds a fresh snapshot rather than returning what is currently shown, so a
		// loaded archive is not echoed back.
		return createDataSource ();
	}
	
	/**
	 * Returns a new <code>DataSource</code> instance containing a list of all the system properties at the time 
	 * this method is executed.
	 * 
	 * @return	a new <code>DataSource</code> instance with a list of all the system properties.
	 */
	public static
	DataSource createDataSource () 
	{
		try
		{
			// The default-locale title is used here, unlike getTitle(), so saved archives do not
			// depend on the UI language.
			String title = CommonsContext.getDefaultTextForClass (SystemPropertiesPanel.class, "TITLE"); 

			// create the configuration data source
			PropertyConfiguration cfg = new PropertyConfiguration ();
			cfg.setComment (CommonsContext.getTextForClass (AbstractProject.class, "CONFIG_COMMENT"));
			cfg.setCompression ("UNCOMPRESSED");
			cfg.setEncoding ("UTF-8");
			cfg.setSortKeys (true);
			// The rows are stored as a table inside the configuration; setItem reads them back
			// with loadTable using the same two String columns.
			ConfigUtils.saveTable (cfg, buildPropertyRows ());
					
			// wrap the configuration in a data source
			return new ArchiveUnit (title, null, new Date (), null, cfg, -1); 
		}
		catch (Exception exc)
		{
			exc.printStackTrace ();
			// Any failure is logged and reported as null, which the getItem contract allows.
			return null;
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
		// The "tableProps" key must match the one used in storeUnit so saved column layouts are
		// restored.
		ComponentBinder.restoreTable (id, cfg, table, "tableProps");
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
		ComponentBinder.saveTable (id, cfg, table, "tableProps");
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
		// A null source is rejected with NullPointerException, not the IllegalArgumentException
		// used for other bad input.
		if (data == null)
		{	throw new NullPointerException ();	}
		
		try
		{
			// A source that is not an ArchiveUnit, or whose archive lacks a readable table, ends
			// in the IllegalArgumentException below.
			rows = ConfigUtils.loadTable (((ArchiveUnit) data).getArchive (), columnClasses);
			((AbstractTableModel) table.getModel ()).fireTableDataChanged ();
			table.invalidate ();
			table.repaint ();
		}
		catch (Exception exc)
		{
			exc.printStackTrace ();
			throw new IllegalArgumentException ("Data source is invalid");
		} 
	}
	
	// *****************************************************************************************************************
	// Component initialization
	// *****************************************************************************************************************

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        javax.swing.JScrollPane jScrollPane1 = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();

        setLayout(new java.awt.BorderLayout());

        table.setRowSelectionAllowed(false);
        // This placeholder model is replaced by PropertiesTableModel in the constructor except at
        // design time, where it shows an empty, read-only two-column table.
        table.setModel(new EditableColumnsTableModel(this, new Object[][]{}, new String[]{"Property", "Value"}));
        jScrollPane1.setViewportView(table);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);

    }

}
