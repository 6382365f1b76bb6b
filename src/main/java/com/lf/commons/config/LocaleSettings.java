package com.lf.commons.config;

/**
 * The locale related settings of a project (language, formats); an ordinary
 * {@link PropertyConfiguration} that units are configured from like the main settings.
 */
public class LocaleSettings extends PropertyConfiguration
{
	public LocaleSettings()
	{
		// Behaves exactly like a PropertyConfiguration; only the type differs.
		super();
	}
}
