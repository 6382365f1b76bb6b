package com.lf.commons.i18n;

import java.util.Collections;
import java.util.Vector;

/**
 * Translates language codes (ISO 639-2) into language names of a locale, using the
 * {@link LanguageCatalog}.
 */
public class TextTranslator {

	protected LanguageCatalog catalog;

	public TextTranslator() {
		catalog = new LanguageCatalog();
	}

	/** The language codes known, sorted. */
	public Vector listCodes(LocaleId locale) {
		Vector codes = catalog.listIso2Codes(false);
		// Sorted in natural string order of the codes.
		Collections.sort(codes);
		return codes;
	}

	/** The first name of the language in the given locale; the code itself if none. */
	public String translate(String code, LocaleId locale) {
		// A failed lookup or a missing name falls back to the code itself, so an unknown code is
		// shown as it is.
		try {
			String[] names = catalog.getNamesByIso2(code, locale);
			if (names != null && names.length > 0)
				return names[0];
		} catch (Exception e) {
			// unknown code or locale
		}
		return code;
	}

	/** All entries (language codes) that can be looked up. */
	public Vector listEntries() {
		return listCodes(null);
	}

	public String lookup(String entry, LocaleId locale) {
		return translate(entry, locale);
	}
}
