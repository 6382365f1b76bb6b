package com.lf.commons.i18n;

import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Identifies a locale by its ISO 639 language code (two or three letters, for example "eng"),
 * an optional country code and variant.  Its text form is {@code eng_US}.
 */
public class LocaleId implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Language of 2 or 3 letters, then an optional country of 2 letters or 3 digits, then an
	 * optional variant, separated by "_" or "-". "eng_US" gives eng and US, "es-419" gives es and
	 * 419. The whole text must match.
	 */
	private static final Pattern FORM = Pattern.compile("([a-zA-Z]{2,3})(?:[_-]([a-zA-Z]{2}|[0-9]{3}))?(?:[_-]([a-zA-Z0-9]+))?");

	protected final String language;
	protected final String country;
	protected final String variant;

	public LocaleId(String language, String country) {
		this(language, country, null);
	}

	public LocaleId(String language, String country, String variant) {
		if (language == null || language.length() == 0)
			throw new IllegalArgumentException("Language code required");
		// Case is normalized with the root locale, so "ENG_us" and "eng_US" are the same id on
		// every default locale. An empty country or variant becomes null.
		this.language = language.toLowerCase(Locale.ROOT);
		this.country = (country == null || country.length() == 0) ? null : country.toUpperCase(Locale.ROOT);
		this.variant = (variant == null || variant.length() == 0) ? null : variant;
	}

	/** Parses a text such as {@code eng_US}; {@code null} if the text is not of that form. */
	public static LocaleId parse(String text) {
		if (text == null)
			return null;
		// Surrounding blanks are ignored.
		Matcher m = FORM.matcher(text.trim());
		if (!m.matches())
			return null;
		return new LocaleId(m.group(1), m.group(2), m.group(3));
	}

	/** As {@link #parse(String)}, but an invalid text throws IllegalArgumentException. */
	public static LocaleId fromString(String text) {
		LocaleId id = parse(text);
		if (id == null)
			throw new IllegalArgumentException("Not a locale id: " + text);
		return id;
	}

	public static LocaleId parseLocaleId(String text) {
		return fromString(text);
	}

	/** The Java locale of the id, with a three-letter language code mapped to its two-letter form. */
	public static Locale toJavaLocale(LocaleId id) {
		String lang = id.language;
		// A linear scan over all ISO languages. A three-letter code that no language maps to stays
		// as it is.
		if (lang.length() == 3) {
			for (String iso : Locale.getISOLanguages()) {
				try {
					if (new Locale(iso).getISO3Language().equals(lang)) {
						lang = iso;
						break;
					}
				} catch (java.util.MissingResourceException e) {
					// no three-letter code for this language
				}
			}
		}
		// Java locales take empty strings, not null, for absent parts.
		return new Locale(lang, id.country != null ? id.country : "", id.variant != null ? id.variant : "");
	}

	public static Locale normalizeLocale(LocaleId id) {
		return toJavaLocale(id);
	}

	/** The full name of the locale (language and country) in the language of {@code in}. */
	public static String getDisplayName(LocaleId id, LocaleId in) {
		// Without a display locale the name is given in English.
		return toJavaLocale(id).getDisplayName(in != null ? toJavaLocale(in) : Locale.ENGLISH);
	}

	public static String localizedIdName(LocaleId id, LocaleId in) {
		return getDisplayName(id, in);
	}

	/** The name of the locale's language in the language of {@code in}. */
	public static String localizedName(LocaleId id, LocaleId in) {
		return toJavaLocale(id).getDisplayLanguage(in != null ? toJavaLocale(in) : Locale.ENGLISH);
	}

	/** The name of the Java locale's language in the language of {@code in}. */
	public static String localizedName(Locale locale, LocaleId in) {
		return locale.getDisplayLanguage(in != null ? toJavaLocale(in) : Locale.ENGLISH);
	}

	/** The ids of the same locale under its other language codes. */
	public static Vector getVariants(LocaleId id) {
		return LocalizationUtils.findLocaleVariants(id);
	}

	public String getLanguageCode() {
		return language;
	}

	/** The text form, for example {@code eng_US}. */
	public String getName() {
		return toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(language);
		// With a variant but no country the country slot stays empty: "eng__X".
		if (country != null || variant != null)
			sb.append('_').append(country != null ? country : "");
		if (variant != null)
			sb.append('_').append(variant);
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		// Compares the normalized text form, which keeps equals consistent with hashCode. "eng"
		// and "en" are different ids even though they name the same language.
		return (o instanceof LocaleId) && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
