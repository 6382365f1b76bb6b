package com.lf.commons.docking;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;

import java.beans.Beans;

/**
 * Configurateur de l'état d'un groupe de fenêtres (WindowBar).
 */
public class UnitConfigurer implements ProjectUnit {

	/* Constantes */

	/** Key suffix for top dock windows */
	protected static final String KEY_TOP = "top";
	/** Key suffix for left dock windows */
	protected static final String KEY_LEFT = "left";
	/** Key suffix for bottom dock windows */
	protected static final String KEY_BOTTOM = "bottom";
	/** Key suffix for right dock windows */
	protected static final String KEY_RIGHT = "right";
	/** Key suffix for windows order */
	protected static final String KEY_SEQUENCE = "sequence";
	/** Key suffix for active docking window */
	protected static final String KEY_ACTIVE = "active";

	/* Membres privés */

	private WindowBar model = null;


	/**
	 * Construction du configurateur.
	 * <br>Utilisé pour les besoins du concepteur graphique uniquement.
	 * 
	 * @throws InstantiationException hors du mode conception
	 */
	public UnitConfigurer() throws InstantiationException {

		// Only a GUI designer may build an instance without a WindowBar; at run time every method
		// would dereference a null model.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");

	}


	/**
	 * Construction d'un configurateur de l'état d'un modèle de fenêtres (WindowBar).
	 * 
	 * @param dockModel le modèle de gestionnaire de fenêtres à configurer
	 */
	public UnitConfigurer(WindowBar dockModel) {

		// Not checked for null; configureUnit and storeUnit assume a non-null model.
		model = dockModel;

	}



	/** from ProjectUnit */
	@Override
	public void unitRegistered(AbstractProject project, String name) {

	}


	/**
	 * Unregister this unit on project.
	 * 
	 * @param project the project which owns the specified unit.
	 * @param name the identifier attached to the unit
	 */
	@Override
	public void unitUnregistered(AbstractProject project, String name) {

	}


	/**
	 * Restaure l'état du groupe de fenêtres par ses configurations.
	 * 
	 * @param key the unique identifier to the unit, used as prefix of the stored keys
	 * @param config the global property configuration controlled by the caller
	 */
	@Override
	public void configureUnit(String key, PropertyConfiguration config) {

		// Read the top windows set
		try {
			// Keys are the unit key plus a side suffix, for example "dock:top". Each side is
			// passed to reorderButtons as 1 top, 2 left, 3 bottom, 4 right, the same numbers
			// storeUnit passes to getWindowsAt.
			String entryKey = key + ':' + KEY_TOP;
			if (config.containsKey(entryKey)) {
				String[] ids = (String[])config.getValue(entryKey, String[].class);
				// Each side is read in its own try block, so a missing or malformed entry leaves
				// that side as it is without stopping the others.
				model.reorderButtons(ids, 1);
			}
		} catch (Exception e) {
			// do nothing
		}

		// Read the left windows set
		try {
			String entryKey = key + ':' + KEY_LEFT;
			if (config.containsKey(entryKey)) {
				String[] ids = (String[])config.getValue(entryKey, String[].class);
				model.reorderButtons(ids, 2);
			}
		} catch (Exception e) {
			// do nothing
		}
		
		// Read the bottom windows set
		try {
			String entryKey = key + ':' + KEY_BOTTOM;
			if (config.containsKey(entryKey)) {
				String[] ids = (String[])config.getValue(entryKey, String[].class);
				model.reorderButtons(ids, 3);
			}
		} catch (Exception e) {
			// do nothing
		}
		
		// Read the right windows set
		try {
			String entryKey = key + ':' + KEY_RIGHT;
			if (config.containsKey(entryKey)) {
				String[] ids = (String[])config.getValue(entryKey, String[].class);
				model.reorderButtons(ids, 4);
			}
		} catch (Exception e) {
			// do nothing
		}

		// Read the windows order
		try {
			// The press sequence is restored after the four sides have been reordered.
			String entryKey = key + ':' + KEY_SEQUENCE;
			if (config.containsKey(entryKey)) {
				String[] ids = (String[])config.getValue(entryKey, String[].class);
				model.setPressedSequence(ids);
			}
		} catch (Exception e) {
			// do nothing
		}

		// Add the floating windows to menu
		for (DockUnit unit : model.getAllWindows())
			if (unit.isDockable() && unit.isFloating())
				model.menuHandler.floatItem(unit);

		// Read the active window
		try {
			// The active window is selected last, after the menu has been filled with the floating
			// dockable windows.
			String entryKey = key + ':' + KEY_ACTIVE;
			if (config.containsKey(entryKey)) {
				String id = (String)config.getValue(entryKey, String.class);
				model.selectWindow(id);
			}
		} catch (Exception e) {
			// do nothing
		}

	}


	/**
	 * Store the current docking panel state to properties.
	 * 
	 * @param key the unique identifier to the unit, used as prefix of the stored keys
	 * @param config the global property configuration controlled by the caller
	 */
	@Override
	public void storeUnit(String key, PropertyConfiguration config) {

		// Store the docking windows names of each side
		DockUnit[] units = model.getWindowsAt(1);
		// Windows are saved by getName2, so restoring relies on those names staying the same
		// between runs.
		String[] ids = new String[units.length];
		for (int i=0; i < units.length; i++)
			ids[i] = units[i].getName2();
		config.setObject(key + ':' + KEY_TOP, ids);

		units = model.getWindowsAt(2);
		ids = new String[units.length];
		for (int i=0; i < units.length; i++)
			ids[i] = units[i].getName2();
		config.setObject(key + ':' + KEY_LEFT, ids);

		units = model.getWindowsAt(3);
		ids = new String[units.length];
		for (int i=0; i < units.length; i++)
			ids[i] = units[i].getName2();
		config.setObject(key + ':' + KEY_BOTTOM, ids);

		units = model.getWindowsAt(4);
		ids = new String[units.length];
		for (int i=0; i < units.length; i++)
			ids[i] = units[i].getName2();
		config.setObject(key + ':' + KEY_RIGHT, ids);

		// Store the windows order
		String[] sequence = model.getIdSequence();		
		config.setObject(key + ':' + KEY_SEQUENCE, sequence);

		// Store the active window (values are name identifiers)
		DockUnit unit = model.getSelectedWindow();
		// Stores null when no window is selected. configureUnit still calls selectWindow if the
		// key exists.
		config.setObject(key + ':' + KEY_ACTIVE, (unit != null ? unit.getName2() : null));

	}



}
