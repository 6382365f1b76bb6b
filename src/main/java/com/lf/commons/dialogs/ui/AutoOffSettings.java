package com.lf.commons.dialogs.ui;

import com.lf.commons.config.PropertyConfiguration;

/**
 * Settings of the automatic power-off: the system commands for standby, log-off, reboot and
 * shutdown, whether standby exits the program, and the seconds the confirmation waits. They are
 * stored in the project settings under the option unit's index ("index:key").
 */
public class AutoOffSettings {

	/**
	 * Holds only static accessors, so it is never instantiated.
	 */
	private AutoOffSettings() {
	}

	public static String getStandbyCommand(int unitIndex, PropertyConfiguration config, String defaultValue) {
		return getString(unitIndex, config, "standbyCommand", defaultValue);
	}

	public static String getLogoffCommand(int unitIndex, PropertyConfiguration config, String defaultValue) {
		return getString(unitIndex, config, "logoffCommand", defaultValue);
	}

	public static String getRebootCommand(int unitIndex, PropertyConfiguration config, String defaultValue) {
		return getString(unitIndex, config, "rebootCommand", defaultValue);
	}

	public static String getShutdownCommand(int unitIndex, PropertyConfiguration config, String defaultValue) {
		return getString(unitIndex, config, "shutdownCommand", defaultValue);
	}

	/**
	 * Any exception thrown while reading the flag gives the passed default, so callers always get
	 * a value.
	 */
	public static boolean isStandbyExit(int unitIndex, PropertyConfiguration config, boolean defaultValue) {
		try {
			return config.getBooleanOrDefault(unitIndex + ":standbyExit", defaultValue);
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	/**
	 * The value is in seconds; any exception while reading or converting it gives defaultSeconds
	 * instead.
	 */
	public static int getAutoOffTimeout(int unitIndex, PropertyConfiguration config, int defaultSeconds) {
		try {
			return config.getIntOrDefault(unitIndex + ":autoOffTimeout", defaultSeconds);
		} catch (Exception ex) {
			return defaultSeconds;
		}
	}

	/**
	 * Keys are the unit index, a colon and the name, e.g. unit 2 and "rebootCommand" read
	 * "2:rebootCommand". Any exception gives the default.
	 */
	private static String getString(int unitIndex, PropertyConfiguration config, String key, String defaultValue) {
		try {
			return (String) config.getValueOrDefault(unitIndex + ":" + key, String.class, defaultValue);
		} catch (Exception ex) {
			return defaultValue;
		}
	}
}
