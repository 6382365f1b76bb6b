package com.lf.commons.config;

/**
 * Told when settings changed.
 */
public interface SettingsListener
{
	/**
	 * Receives the whole configuration that changed, not just the changed keys.
	 */
	void settingsChanged(PropertyConfiguration settings);
}
