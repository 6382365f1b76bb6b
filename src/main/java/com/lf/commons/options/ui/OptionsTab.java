package com.lf.commons.options.ui;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.tabs.TabComponent;
import com.lf.commons.tabs.TabbedPanel;
import com.lf.commons.swing.CommandSet;
import com.lf.commons.swing.NodeSource;

import java.awt.Component;
import java.beans.Beans;

import javax.swing.Icon;

/**
 * Base for tabs in OptionsTabs. Subclasses must use the three-argument constructor at run time and
 * fill component and keys themselves.
 */
public abstract class OptionsTab implements TabComponent, NodeSource
{
	/** Do not use this constructor. It is only allowed at design time */
	public OptionsTab() throws InstantiationException
	{
    	// Do not use this
    	if (!Beans.isDesignTime())
    		throw new InstantiationException("Do not use this constructor!");
	}

	public OptionsTab(String name, String tooltip, Icon icon)
	{
		// Every run-time instance is reported to CommonsContext with this class as the category.
		CommonsContext.logObject(this, OptionsTab.class);
		this.name = name;
		this.tooltip = tooltip;
		this.icon = icon;
	}
	
	@Override
	public String getTitle()
	{
		return name;
	}

	@Override
	public String getTooltip()
	{
		return tooltip;
	}

	@Override
	public Icon getIcon()
	{
		return icon;
	}

	@Override
	public Component getComponent()
	{
		return component;
	}

	@Override
	public boolean isClosable()
	{
		return selected;
	}

	@Override
	public void attach(TabbedPanel panel, String key)
	{
		// The tabbed panel is recorded when the tab is added; before that getContainer returns null.
		this.parent = panel;
	}

	@Override
	public TabbedPanel getContainer()
	{
		return parent;
	}

	@Override
	public NodeSource asTab()
	{
		return this;
	}

	@Override
	public String[] getNames()
	{
		// Returns the array itself, not a copy, and null until a subclass sets keys.
		return keys;
	}

	@Override
	public void clear()
	{
		// Only the children are dropped; keys, component and parent stay as they are.
		children = null;
	}
	
	public abstract PropertyConfiguration createConfig();
	
	// -------------------------------------------------------------------
	//  Tab variables
	// -------------------------------------------------------------------

	protected TabbedPanel parent = null;
	/**
	 * Never changed in this class, so isClosable returns false unless a subclass sets it.
	 */
	protected boolean selected = false;

	protected String name = null;
	protected String tooltip = null;
	protected Component component = null;
	protected Icon icon = null;

	protected String[] keys = null;
	protected CommandSet[] children = null;

	/**
	 * Only stored here; nothing in this class reads it.
	 */
	protected String customKey = null;
	
	
	// -------------------------------------------------------------------
	//  Public extensions
	// -------------------------------------------------------------------

	public void setCustomKey(String customKey)
	{
		this.customKey = customKey;
	}
}
