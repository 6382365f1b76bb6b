package com.lf.commons.core.i18n.eng_US;

import com.lf.commons.i18n.LocaleId;
import com.lf.commons.i18n.spi.Localization;

/**
 * The English (US) localization of the commons module: marks the folder that holds its
 * texts.conf, message codes, languages.conf and release notes.
 */
public class Localization_eng_US implements Localization {

	public Localization_eng_US() {
	}

	@Override
	public LocaleId getLocale() {
		// The language part is the three-letter code "eng", as in the package name eng_US.
		return new LocaleId("eng", "US");
	}
}
