package com.lf.commons.model;

import com.lf.commons.config.LocaleSettings;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.support.ProductInfo;

import java.io.File;
import java.util.Vector;

/**
 * The running program's project: its settings, the units registered with it, the file
 * filters (resources) it knows, product information and temporary folder.  A unit is
 * configured from the settings when registered and stores into them when unregistered.
 * The program's start class provides the concrete project.
 */
public abstract class AbstractProject {

	protected PropertyConfiguration settings;
	protected LocaleSettings localeSettings;
	protected ProductInfo productInfo;
	protected File tempDir;
	protected boolean newProject;
	/** Registered unit ids and units, in registration order (same index). */
	protected final Vector unitIds = new Vector(0);
	/**
	 * Both vectors change together, only while holding the lock on units.
	 */
	protected final Vector units = new Vector(0);
	/** Known file filters. */
	protected final Vector resources = new Vector(0);

	/**
	 * Null settings, locale settings or temp folder are replaced by new ones or the system temp
	 * folder. A null productInfo is kept as null.
	 */
	protected AbstractProject(PropertyConfiguration settings, LocaleSettings localeSettings, ProductInfo productInfo,
			File tempDir, boolean newProject) {
		this.settings = settings != null ? settings : new PropertyConfiguration();
		this.localeSettings = localeSettings != null ? localeSettings : new LocaleSettings();
		this.productInfo = productInfo;
		this.tempDir = tempDir != null ? tempDir : new File(System.getProperty("java.io.tmpdir"));
		this.newProject = newProject;
	}

	public PropertyConfiguration getSettings() {
		return settings;
	}

	public LocaleSettings getLocale() {
		return localeSettings;
	}

	public ProductInfo getProductInfo() {
		return productInfo;
	}

	public boolean isNewProject() {
		return newProject;
	}

	public File getTempDir() {
		return tempDir;
	}

	/**
	 * Registers the unit under the id and tells it so.  If the settings hold values of the id
	 * the unit is configured from them, else the settings receive the unit's current state.
	 */
	public void registerUnit(String id, ProjectUnit unit) {
		synchronized (units) {
			// Registering a unit again, found by equals, moves it to the end under the new id
			// instead of adding it twice.
			int i = units.indexOf(unit);
			if (i >= 0) {
				unitIds.removeElementAt(i);
				units.removeElementAt(i);
			}
			unitIds.addElement(id);
			units.addElement(unit);
		}
		// The unit callbacks run after the lock is released.
		if (hasSettings(id))
			unit.configureUnit(id, settings);
		else
			unit.storeUnit(id, settings);
		unit.unitRegistered(this, id);
	}

	/** Stores the unit into the settings and unregisters it. */
	public void unregisterUnit(ProjectUnit unit) {
		unregisterUnit(unit, true);
	}

	/**
	 * Unregisters the unit.  With {@code keep} its state is stored into the settings, else the
	 * settings keep the values stored last.
	 */
	public void unregisterUnit(ProjectUnit unit, boolean keep) {
		String id;
		synchronized (units) {
			int i = units.indexOf(unit);
			// An unknown unit is ignored and gets no callbacks.
			if (i < 0)
				return;
			id = (String) unitIds.elementAt(i);
			unitIds.removeElementAt(i);
			units.removeElementAt(i);
		}
		if (keep)
			unit.storeUnit(id, settings);
		unit.unitUnregistered(this, id);
	}

	/** True if the settings hold a value of the id (the id itself or keys below it). */
	protected boolean hasSettings(String id) {
		for (java.util.Enumeration e = settings.keys(); e.hasMoreElements();) {
			String k = (String) e.nextElement();
			// Matches "id", "id.x" and "id:x" but not a longer name: for id "a", the key "ab"
			// gives false.
			if (k.equals(id) || k.startsWith(id + '.') || k.startsWith(id + ':'))
				return true;
		}
		return false;
	}

	/** The first registered unit of the given type; {@code null} if none. */
	public ProjectUnit getUnit(Class type) {
		int i = findOptionUnitId(type);
		return i >= 0 ? (ProjectUnit) units.elementAt(i) : null;
	}

	public boolean containsUnit(ProjectUnit unit) {
		return units.contains(unit);
	}

	/** Stores every registered unit into the settings. */
	public void storeUnits() {
		Vector ids, list;
		synchronized (units) {
			// The copies let storeUnit run without the lock, and registrations made meanwhile do
			// not disturb the loop.
			ids = new Vector(unitIds);
			list = new Vector(units);
		}
		for (int i = 0; i < list.size(); i++)
			((ProjectUnit) list.elementAt(i)).storeUnit((String) ids.elementAt(i), settings);
	}

	/** The index of the first registered unit of the given type, -1 if none. */
	public int findOptionUnitId(Class type) {
		synchronized (units) {
			for (int i = 0; i < units.size(); i++)
				if (type.isInstance(units.elementAt(i)))
					return i;
		}
		return -1;
	}

	public void addResource(PatternFileFilter filter) {
		// Null filters and filters already known by equals are ignored.
		if (filter != null && !resources.contains(filter))
			resources.addElement(filter);
	}

	/**
	 * The known file filter whose help text or description is the given text; {@code null} if
	 * none.
	 */
	public PatternFileFilter findResource(String text) {
		if (text == null)
			return null;
		// The first filter in insertion order wins. Each filter's help text is checked before its
		// description.
		for (int i = 0; i < resources.size(); i++) {
			PatternFileFilter f = (PatternFileFilter) resources.elementAt(i);
			if (text.equals(f.getHelpText()) || text.equals(f.getDescription()))
				return f;
		}
		return null;
	}

	/**
	 * Checks the project's state, storing what must be kept; ends the program if {@code exit}.
	 * 
	 * @param exit	end the program
	 * @param store	store the units into the settings first
	 */
	public abstract void checkState(boolean exit, boolean store);
}
