/*
 * Abstract base for items shown in an OptionsPanel. It holds the name, component, keys and child
 * command sets that a subclass prepares, and it records the owning panel when that panel adds it.
 * It serves as its own NodeSource, and clear drops only the children array, leaving keys and
 * component in place.
 */
package com.lf.commons.options.ui;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.docking.options.OptionsPanel;
import com.lf.commons.docking.options.OptionItem;
import com.lf.commons.swing.CommandSet;
import com.lf.commons.swing.NodeSource;

import java.awt.Component;
import java.beans.Beans;

public abstract class OptionsView implements OptionItem, NodeSource
{
	/** Do not use this constructor. It is only allowed at design time */
	public OptionsView() throws InstantiationException
	{
		// The no-argument constructor exists only for design-time tools and throws in a running
		// application.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}

	public OptionsView(String name)
	{
		CommonsContext.logObject(this, OptionsView.class);
		this.name = name;
	}

	@Override
	public String getTitle()
	{
		return name;
	}

	@Override
	public Component getComponent()
	{
		return component;
	}

	@Override
	public void onAdded(OptionsPanel panel, String key)
	{
		// Until onAdded runs, getOwner returns null; a later call replaces the recorded panel.
		this.window = panel;
	}

	@Override
	public OptionsPanel getOwner()
	{
		return window;
	}

	@Override
	public NodeSource getDockable()
	{
		return this;
	}
	
	@Override
	public String[] getNames()
	{
		return keys;
	}

	@Override
	public void clear()
	{
		children = null;
	}

	/**
	 * The tooltip is only kept in this field; nothing here passes it on.
	 */
	public void setTooltip(String tooltip)
	{
		this.tooltip = tooltip;
	}
	
	public abstract PropertyConfiguration createPanel();

	// -------------------------------------------------------------------
	//  View variables
	// -------------------------------------------------------------------

	protected OptionsPanel window = null;

	protected String name = null;
	protected Component component = null;

	protected String[] keys = null;
	protected CommandSet[] children = null;
	protected String tooltip = null;
}
