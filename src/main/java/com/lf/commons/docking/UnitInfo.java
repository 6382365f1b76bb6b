package com.lf.commons.docking;

import com.lf.commons.support.ClassUtils;
import com.lf.commons.swing.CommandSet;

import java.net.URL;

/**
 * Propriétés du gestionnaire d'un panneau dont les propriétés peuvent être 
 * mémorisées et restaurées.
 */
public class UnitInfo {

	/** The unique identifier of the unit */
	public String name = null;
	/** The title of the unit */
	public String title = null;
	/** The icon associated to the unit */
	public URL icon = null;
	/** The current width of the unit */
	public int width = -1;
	/** The current height of the unit */
	public int height = -1;
	/** The current position of the unit */
	public int x = -1;
	/** Indicates if the unit is visible */
	public boolean visible = false;
	/** Indicates if the unit is closable */
	public boolean closable = false;
	/** Indicates if the unit is maximizable */
	public boolean maximizable = false;
	/** Indicates if the unit is minimizable */
	public boolean minimizable = false;
	/** Indicates if the unit is dockable */
	public boolean dockable = false;
	/** Indicates if the unit is floating */
	public boolean floating = false;
	/** The row identifier where the unit is docked */
	public int dockRow = -1;
	/** The column identifier where the unit is docked */
	public int dockColumn = -1;
	/** The docking weight assigned to the unit */
	public int dockWeight = -1;
	/** The index position where the unit is docked */
	public int dockIndex = -1;
	/** The layout level where the unit is docked */
	public int dockLevel = -1;
	/** The window bar of the unit */
	public WindowBar windowBar = null;
	/** The set of acceptable names to identify the window */
	public String[] aliases = null;
	/** The set of commands specific to the unit */
	public CommandSet[] commands = null;
	/** The tooltip specific to the unit */
	public String tooltip = null;
	
	
	/**
	 * An unnamed unit prints as an empty string instead of "null".
	 */
	@Override
	public String toString() {
		return (name == null ? "" : name);
	}
	
	/**
	 * Vérifie si les propriétés de ce groupe de propriétés
	 * sont équivalentes à celles d'un autre groupe.
	 * 
	 * @param other le groupe de propriétés à comparer
	 * @return true si toutes les propriétés du groupe sont équivalentes, false si non
	 */
	public boolean isSameAs(UnitInfo other) {
		
		// Compares every field, including windowBar and the aliases and commands arrays. Two infos
		// describing the same window may differ if their bars differ.
		return ClassUtils.fieldsEqual(this, other);
		
	}
	

}
