/*
 * An OptionsPanel that accepts only OptionsView items and remembers which of them was visible. The
 * constructor sets a localized title and tooltip, a preferences icon, the size, dock row,
 * closability, name, orientation and a help identifier. storeUnit saves the key of the showing
 * view under the prefix plus ":visibleID", and configureUnit shows that view again after the base
 * restore.
 */
package com.lf.commons.options.ui;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.docking.options.OptionsPanel;
import com.lf.commons.docking.options.OptionItem;

import java.beans.Beans;
import java.net.URL;

public class OptionsWindow extends OptionsPanel
{
	protected static final String VISIBLE_ID_KEY = "visibleID";

	// Construct default object
	public OptionsWindow()
	{
        // At design time none of the settings below are applied.
        if (Beans.isDesignTime()) return;

        settings.title = CommonsContext.getTextForClass(OptionsWindow.class, "TITLE");
        settings.tooltip = CommonsContext.getTextForClass(OptionsWindow.class, "TOOLTIP");
        settings.icon = OptionsWindow.class.
        	getResource("/com/lf/commons/resource/preferences_16.png");
		settings.width = 190;
		settings.height = 190;
		settings.dockRow = 1;
		settings.closable = true;
		settings.name = OptionsWindow.class.getSimpleName();
		// The orientation value is passed through to OptionsPanel unchanged.
		super.setOrientation(1);

    	helpUrl = CommonsContext.getSinkMessage("COMMONS_HELP_ID_MULTIVIEW_OPTIONS_WINDOW");
	}

	// Override this because we need to enforce that only the
	// OptionsView subclasses are added here
	@Override
	public synchronized String addPanel(OptionItem panel)
	{
		// Other OptionItem types are refused with IllegalArgumentException; the method is
		// synchronized, so the check and the addition run under the window's lock.
		if (!(panel instanceof OptionsView))
			throw new IllegalArgumentException(
				"Views must be of the type OptionsView here!");

		return super.addPanel(panel);
	}

	@Override
	public void configureUnit(String prefix, PropertyConfiguration config)
	{
		super.configureUnit(prefix, config);

		// For prefix "main" the key is "main:visibleID". A missing or unusable value, or a failing
		// showPanel, is swallowed, leaving the panel as the base restore left it.
		try {super.showPanel((String) config.getValue(
			prefix + ":" + VISIBLE_ID_KEY, String.class));}catch(Exception ignore){}
	}

	@Override
	public void storeUnit(String prefix, PropertyConfiguration config)
	{
		super.storeUnit(prefix, config);

		try
		{
			// Any failure while finding or storing the key is ignored, and the base state already
			// written above stays saved.
			String visibleID = super.findShowingKey();
			config.put(prefix + ":" + VISIBLE_ID_KEY, visibleID);
		}
		catch (Exception ignore){}
	}

	// --------------------------------------------------------------------
	// Special convenience methods for runtime adjustable behavior
	// --------------------------------------------------------------------
	
	public void setTitle(String title)
	{
		// These setters only change the settings object; nothing here repaints the panel or
		// reapplies the settings.
		settings.title = title;	
	}

	public void setTooltip(String tooltip)
	{
		settings.tooltip = tooltip;
	}

	public void setIconUrl(URL iconUrl)
	{
		settings.icon = iconUrl;
	} 
}
