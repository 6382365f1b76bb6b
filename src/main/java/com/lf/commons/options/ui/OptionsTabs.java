/*
 * A TabbedPanel that accepts only OptionsTab instances and saves the state of its inner tabbedPane
 * along with the base panel's state. Outside design time the constructor fills the panel settings:
 * a localized title and tooltip, a preferences icon, a 190 by 190 size, dock row 1, closability,
 * and the simple class name as the name.
 */
package com.lf.commons.options.ui;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.tabs.TabComponent;
import com.lf.commons.tabs.TabbedPanel;
import com.lf.commons.model.ComponentBinder;

import java.beans.Beans;

public class OptionsTabs extends TabbedPanel
{
	// Construct default object
	public OptionsTabs()
	{
		super();

        if (Beans.isDesignTime()) return;

        settings.title = CommonsContext.getTextForClass(OptionsTabs.class, "TITLE");
        settings.tooltip = CommonsContext.getTextForClass(OptionsTabs.class, "TOOLTIP");
        settings.iconUrl = OptionsTabs.class.
        	getResource("/com/lf/commons/resource/preferences_16.png");
		settings.width = 190;
		settings.height = 190;
		settings.dockRow = 1;
		settings.closable = true;
		settings.name = OptionsTabs.class.getSimpleName();
	}

	// Override this because we need to enforce that only the
	// OptionsTab subclasses are added here
	@Override
	public String addTab(TabComponent tab)
	{
		// Any other TabComponent is refused with IllegalArgumentException before the base class
		// sees it.
		if (!(tab instanceof OptionsTab))
			throw new IllegalArgumentException(
				"Tabs must be of the type OptionsTab here!");

		return super.addTab(tab);
	}

	@Override
	public void configureUnit(String prefix, PropertyConfiguration config)
	{
		// The base state is restored first, then the tabbed pane's state under the same prefix
		// with the name "tabbedPane"; storeUnit writes them in the same order.
		super.configureUnit(prefix, config);
		ComponentBinder.restoreTabbedPane(prefix, config, tabbedPane, "tabbedPane");
	}

	@Override
	public void storeUnit(String prefix, PropertyConfiguration config)
	{
		super.storeUnit(prefix, config);
		ComponentBinder.saveTabbedPane(prefix, config, tabbedPane, "tabbedPane");
	}
}
