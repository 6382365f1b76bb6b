package com.lf.commons.options.ui;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.CommandSet;
import com.lf.commons.swing.LabeledIcon;
import com.lf.commons.swing.NodeSource;

import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class provides an options dialog representing a panel containing a list of
 * {@link CollapsiblePanel} objects.
 */
public class OptionsDialog extends OptionsView implements NodeSource {

	// members
	protected OptionsPanel unitPanel;
	protected Hashtable units;
	
	/**
	 * Constructs <code>OptionsDialog</code>. 
	 * Intended for design time.
	 * 
	 * @throws InstantiationException on misuse
	 */
	public OptionsDialog() throws InstantiationException {
		// At design time the bean is built empty for GUI builders; at run time the titled
		// constructor must be used.
		if (Beans.isDesignTime()) return;
        
        throw new InstantiationException("Do not use this constructor!");
    }
    
	/**
	 * Constructs <code>OptionsDialog</code>
	 * This is the constructor we want.
	 * 
	 * @param title the title of the action
	 */
	public OptionsDialog(String title) {
		super(title);
        
        // register object to manage its lifetime
        CommonsContext.logObject(this, OptionsDialog.class);
		
		// setup panel
		unitPanel = new OptionsPanel();
		unitPanel.setBorderTitle(title);
		// The options panel becomes the component shown by this view.
		component = unitPanel;
		
		// setup tables
		units = new Hashtable(0);
        // set commands specific to this implementation
        keys = new String[] {"Hide Window", "Help"};
	}

	/**
	 * Destructor and helper method. Clears hashtable. 
	 */
	@Override
	protected void finalize() throws Throwable {
        // call superclass
		super.finalize();
		if (units != null) units.clear();
	}

    /* 
	 * @see com.lf.commons.docking.options.OptionItem#getAttributes()
     */
    @Override
    public LabeledIcon getAttributes() {
        return null;
    }

    // --- NODESOURCE INTERFACE 
    
	/**
	 * Called when a unit is removed. Does nothing.
	 * 
	 * @param container the container
	 * @param name the name of the unit
	 */
	@Override
	public void onRemoved(com.lf.commons.docking.options.OptionsPanel container, String name) {
    }
    
    /**
     * Called on activation. Does nothing.
     */
    @Override
    public void onActivate() {
    }

    /**
     * Called on deactivation. Does nothing.
     */
    @Override
    public void onDeactivate() {
    }

    /**
     * Reset. Does nothing.
     */
    @Override
    public void onReset() {
    }

    /**
     * Close. Does nothing.
     */
    @Override
    public void onClose() {
    }

    /**
     * Dispose. Does nothing.
     */
    @Override
    public void onDispose() {
    }
    
	/**
	 * @see com.lf.commons.options.ui.OptionsView#setItems(com.lf.commons.swing.CommandSet[])
	 */
	@Override
	public void setItems(CommandSet[] items) {
		// set menu
		children = items;
		if (children == null) return;
        // UI stuff
        CommandSet item = CommandSet.findByName(items, "Hide Window");
        if (item != null) item.setEnabled(true);
        item = CommandSet.findByName(items, "Help");
        // Help is only enabled when a tooltip is set, since that text is opened as the help
        // address.
        if (item != null && tooltip != null) item.setEnabled(true);
	}

    /**
     * @see com.lf.commons.options.ui.OptionsView#addItem(com.lf.commons.swing.CommandSet)
     */
    @Override
    public void addItem(CommandSet item) {
        if (item.getName().equals("Hide Window")) {
            WindowBar container = WindowStateUtils.findContainer(component);
            // Hiding only works when the component sits in a window bar; otherwise the command
            // does nothing.
            if (container != null) container.hideWindow((DockUnit) window);
        }
        // HELP
        else if (item.getName().equals("Help") && tooltip != null) {
            CommonUtils.browseUrl(tooltip);
        }
    }

	/**
	 * Creates a configuration holding the stored state of all registered units.
	 * 
	 * @return the configuration 
	 */
	@Override
	public PropertyConfiguration createPanel() {
	    // build config
        PropertyConfiguration config = new PropertyConfiguration();
        // Units store with an empty name, so their keys start with the ":" separator, which is
        // stripped below.
        for (Enumeration e = units.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            ((CollapsiblePanel) units.get(name)).storeUnit("", config);
        }
        // strip the separator prefix from the keys
        ConfigUtils.stripKeyPrefix(config, ":");
	    return config;
	}

    // METHODS ----------------------------------------------
    
	public OptionsPanel getUnitPanel() {
		return unitPanel;
	}

    /**
     * Registers a unit under the given id and adds it to the panel.
     * 
     * @param id the id of the unit
     * @param unit the unit to add
     */
    public void registerUnit(String id, CollapsiblePanel unit) {
        // prevent doubles
        if (units.containsKey(id)) throw new IllegalArgumentException("The unit identifier does already exist");
        // register
        units.put(id, unit);
        // The title is set before adding, since addUnit captures the default template under unit
        // titles.
        unit.setTitle(id);
        unitPanel.addUnit(unit);
    }
}
