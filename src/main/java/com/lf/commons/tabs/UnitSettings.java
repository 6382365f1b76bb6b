package com.lf.commons.tabs;

import com.lf.commons.model.AbstractProject;

import java.net.URL;

/**
 * The settings of a {@link TabbedPanel} as a dockable unit.
 */
public class UnitSettings {

	/** The unique name of the unit. */
	public String name = null;
	/** The title of the unit. */
	public String title = null;
	/** The tooltip of the unit. */
	public String tooltip = null;
	/** The icon of the unit. */
	public URL iconUrl = null;
	/** The width of the unit. */
	public int width = -1;
	/** The height of the unit. */
	public int height = -1;
	/** The position of the unit. */
	public int x = -1;
	/** Whether the unit is visible. */
	public boolean visible = false;
	/** Whether the unit may be closed. */
	public boolean closable = false;
	/** Whether the unit may be maximized. */
	public boolean maximizable = true;
	/** Whether the unit may be minimized. */
	public boolean minimizable = true;
	/** Whether the unit may be docked. */
	public boolean dockable = true;
	/** Whether the unit floats. */
	public boolean floating = false;
	/** The dock row of the unit. */
	public int dockRow = -1;
	/** The dock column of the unit. */
	public int dockColumn = -1;
	/** The dock weight of the unit. */
	public int dockWeight = -1;
	/** The dock index of the unit. */
	public int dockIndex = -1;
	/** The dock level of the unit. */
	public int dockLevel = -1;
	/** The project the unit is registered with, <code>null</code> if none. */
	public AbstractProject container = null;
}
