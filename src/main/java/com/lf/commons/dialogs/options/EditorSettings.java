package com.lf.commons.dialogs.options;

import com.lf.commons.config.PropertyConfiguration;

/**
 * Editor settings: the maximum number of open tabs, whether the open resources are restored, and
 * whether closing asks to save. They are stored in the project settings under the option unit's
 * index ("index:key").
 */
public class EditorSettings {

	/** Resources open when the editor was stored are not reopened. */
	public static final int NO_RESOURCES = 1;
	/** Resources open when the editor was stored are reopened. */
	public static final int RESTORE_RESOURCES = 2;
	/**
	 * Open resources are restored unless another mode is chosen.
	 */
	public static final int DEFAULT_RESOURCE_MODE = RESTORE_RESOURCES;

	/** On close, one dialog lists the modified resources, all preselected for saving. */
	public static final int PRESELECT = 1;
	/** On close, modified resources are not saved and nothing is asked. */
	public static final int NEVER_PROMPT = 2;
	/** On close, each modified resource is asked for. */
	public static final int PROMPT_EACH = 3;

	private EditorSettings() {
	}

	/**
	 * The stored value is returned without any range check.
	 */
	public static int getMaxTabs(int unitIndex, PropertyConfiguration config, int defaultValue) {
		return getInt(unitIndex, config, "maxTabs", defaultValue);
	}

	public static int getResourceMode(int unitIndex, PropertyConfiguration config, int defaultValue) {
		return getInt(unitIndex, config, "resourceMode", defaultValue);
	}

	public static int getCloseMode(int unitIndex, PropertyConfiguration config, int defaultValue) {
		return getInt(unitIndex, config, "closeMode", defaultValue);
	}

	/**
	 * The key joins the unit index and the setting name, so unit 3 and maxTabs give "3:maxTabs";
	 * any exception while reading returns defaultValue instead.
	 */
	private static int getInt(int unitIndex, PropertyConfiguration config, String key, int defaultValue) {
		try {
			return config.getIntOrDefault(unitIndex + ":" + key, defaultValue);
		} catch (Exception ex) {
			return defaultValue;
		}
	}
}
