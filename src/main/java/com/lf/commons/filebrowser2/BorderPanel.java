package com.lf.commons.filebrowser2;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.model.ComponentBinder;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * An extra bar shown below a file table, holding option components. Its named components keep
 * their state in the settings.
 */
public class BorderPanel extends JPanel implements ProjectUnit {

	public BorderPanel() {
		// Left-aligned, 5 pixels apart horizontally, with no vertical gap.
		super(new FlowLayout(FlowLayout.LEFT, 5, 0));
	}

	/** The number of components in the bar */
	public int getCount() {
		return getComponentCount();
	}

	public void configureUnit(String id, PropertyConfiguration config) {
		for (Component c : getComponents()) {
			// Unnamed components are skipped, so only components given a name keep their state.
			if (c.getName() != null) {
				ComponentBinder.restoreComponent(id, config, c, c.getName());
			}
		}
	}

	public void storeUnit(String id, PropertyConfiguration config) {
		for (Component c : getComponents()) {
			if (c.getName() != null) {
				ComponentBinder.saveComponent(id, config, c, c.getName());
			}
		}
	}

	public void unitRegistered(AbstractProject project, String id) {
	}

	public void unitUnregistered(AbstractProject project, String id) {
	}
}
