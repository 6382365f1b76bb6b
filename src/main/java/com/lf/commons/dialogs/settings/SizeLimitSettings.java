package com.lf.commons.dialogs.settings;

import com.lf.commons.config.PropertyConfiguration;

/**
 * The size limit of files opened in the editor, as text such as "5M", stored in the project
 * settings under the option unit's index ("index:sizeLimit").
 */
public class SizeLimitSettings {

	private SizeLimitSettings() {
	}

	public static String getSettingValue(int unitIndex, PropertyConfiguration config, String defaultValue) {
		try {
			// Reads "index:sizeLimit", for example "2:sizeLimit" for unit 2; any failure returns
			// defaultValue instead of throwing.
			return (String) config.getValueOrDefault(unitIndex + ":sizeLimit", String.class, defaultValue);
		} catch (Exception ex) {
			return defaultValue;
		}
	}
}
