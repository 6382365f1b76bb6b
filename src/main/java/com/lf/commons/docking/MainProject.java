package com.lf.commons.docking;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.model.Settings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The program's project and event registry. Its settings are a PropertyConfiguration read from
 * and stored to a file; the project configures each unit from them when it is registered and
 * stores it into them on save. Events are values kept under their names while the program runs.
 */
public class MainProject extends AbstractProject implements Settings {

	/** The file that holds the settings */
	protected File settingsFile;
	/** Event values by name */
	protected Hashtable<String, Object> events = new Hashtable<String, Object>();

	/**
	 * Reads the settings from the given file; a missing file starts a new project with the
	 * settings of a new installation (Main.DEFAULT_SETTINGS).
	 */
	public MainProject(File settingsFile) throws IOException {
		// The last argument marks a new project when the settings file does not exist; load() only
		// reads and never creates the file, so both see the same state.
		super(load(settingsFile), null, CommonsContext.getInstance().getBuildProperties(), null, !settingsFile.exists());
		this.settingsFile = settingsFile;
	}

	private static PropertyConfiguration load(File file) throws IOException {
		PropertyConfiguration config = new PropertyConfiguration();
		if (file.exists()) {
			config.loadFromFile(file);
		} else {
			// Without a settings file, the bundled defaults are read; if that resource is absent
			// too, the settings start empty.
			InputStream in = MainProject.class.getResourceAsStream(Main.DEFAULT_SETTINGS);
			if (in != null) {
				try {
					config.load(in);
				} finally {
					in.close();
				}
			}
		}
		return config;
	}

	public File getSettingsFile() {
		return settingsFile;
	}

	/** Stores every registered unit into the settings and writes them to the settings file */
	public void save() throws IOException {
		storeUnits();
		// getAbsoluteFile() gives a bare file name its working directory as parent; otherwise
		// getParentFile() would return null.
		File dir = settingsFile.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		settings.storeToFile(settingsFile);
	}

	@Override
	public void checkState(boolean exit, boolean store) {
		if (store) {
			try {
				save();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The save above runs before the exit, so the settings are written first.
		if (exit) {
			System.exit(0);
		}
	}

	/* Settings (event registry) */

	public void loadSection(String key, ProjectUnit projectUnit) {
		projectUnit.configureUnit(key, settings);
	}

	public void loadAll(ProjectUnit projectUnit) {
		// Units are compared by identity, so a unit registered under several ids is configured
		// once for each id.
		for (int i = 0; i < units.size(); i++) {
			if (units.elementAt(i) == projectUnit) {
				projectUnit.configureUnit((String) unitIds.elementAt(i), settings);
			}
		}
	}

	public void remove(String key) {
		events.remove(key);
	}

	/**
	 * setValue removes instead of storing null, so null here only means the key is absent.
	 */
	public Object getValue(String key, Object def) {
		Object value = events.get(key);
		return (value != null) ? value : def;
	}

	public void setValue(String key, Object value) {
		if (value == null) {
			events.remove(key);
		} else {
			events.put(key, value);
		}
	}

	public AbstractProject getSection() {
		return this;
	}
}
