package com.lf.commons.cache;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.i18n.LocalizationUtils;
import com.lf.commons.i18n.LocaleId;

import java.beans.Beans;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;

import org.apache.commons.vfs2.FileObject;

/**
 * This class is used as caching proxy for the language caches of a message catalog.<br>
 * {@code resBase} denotes the base name of the message resources
 * (<em>without</em> the language suffix!).<br>
 * {@code keyPrefix} is the key part before the hyphen in the properties files,
 * e.g. "success" for [success-1001].
 * <br><br>
 * The {@code dir} argument can be a VFS-compatible location to 
 * a folder below which the language folders must be located.
 * 
 */

public class MessageCatalog {

	/**
	 * Maps LocaleId to its LanguageCache. resourceBase and locator are used only to resolve a
	 * language on first use.
	 */
	protected Hashtable caches = null;
	protected String keyPrefix = null;
	protected String resourceBase = null;
	protected Object locator = null;
	protected File directory = null;

	public MessageCatalog() throws InstantiationException {
		if(!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * All three arguments are required; a null raises NullPointerException. No language is loaded
	 * here; each one is resolved on its first lookup.
	 */
	public MessageCatalog(final String KEYPREFIX, final String RES_BASE, final Object LOCATOR) {
		super();

		if(KEYPREFIX == null || RES_BASE == null || LOCATOR == null) {
			throw new NullPointerException();
		}

		caches = new Hashtable(0);
		keyPrefix = KEYPREFIX;
		resourceBase = RES_BASE;
		locator = LOCATOR;
	}

	/**
	 * Every locale found below dir is loaded eagerly. Any failure is swallowed, keeping the
	 * locales loaded before it. resourceBase and locator stay null for this instance.
	 */
	public MessageCatalog(final String KEYPREFIX, final File dir) {
		super();

		if(KEYPREFIX == null || dir == null) {
			throw new NullPointerException();
		}

		caches = new Hashtable(0);
		keyPrefix = KEYPREFIX;
		directory = dir;

		try {
			FileObject baseFolder = CommonsContext.getVfsManager().resolveFile(dir.getAbsolutePath());
			Vector locales = LocalizationUtils.findLocales(baseFolder);
			LocaleId locale = null;

			LanguageCache lc = null;
			for(int i = 0; i < locales.size(); i++) {
				locale = (LocaleId) locales.elementAt(i);
				lc = new LanguageCache(locale, keyPrefix, baseFolder);
				lc.loadAll();
				caches.put(locale, lc);
			}
		}
		// do nothing
		catch(Exception e) {
		}
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		super.finalize();

		if(caches != null) {
			caches.clear();
		}
	}

	/**
	 * Loads a message entry.
	 * 
	 * @param key the message entry key
	 * @param language the language's {@code LocaleId} object
	 * @param withKey include entry key in returned text?
	 * @return the message entry text (null if not found) 
	 */
	public synchronized String getMessage(final String key, final LocaleId language, final boolean withKey) {

		// An unknown language gives a null cache, and the resulting exception triggers on-demand
		// creation. A null key raises IllegalArgumentException only in that path; with a cached
		// language it yields null.
		LanguageCache languageCache = (LanguageCache) caches.get(language);

		try {
			return languageCache.getText(key, withKey);
		}
		catch(Exception e) {
			if(key == null) {
				throw new IllegalArgumentException();
			}
			if(languageCache == null) {
				FileObject baseFolder = LocalizationUtils.resolveLocalizationFile(resourceBase, language, locator);
				// An unresolvable folder caches nothing, so resolution is retried on the next
				// call.
				if(baseFolder != null) {
					languageCache = new LanguageCache(language, keyPrefix, baseFolder);
					caches.put(language, languageCache);
					return languageCache.getText(key, withKey);
				}
			}
		}
		return null;
	}

	/**
	 * Loads a message entry and replaces substrings in the text.
	 * 
	 * @param key the message entry key
	 * @param language the language's {@code LocaleId} object
	 * @param withKey include entry key in returned text?
	 * @param pattern the substring to replace
	 * @param replacement the replacement for the substring
	 * @return the message entry text (null if not found) 
	 * @see LanguageCache#getText(String, boolean)
	 * @see #getMessage(String, LocaleId, boolean, String[], String[])
	 */
	public synchronized String getMessage(final String key, final LocaleId language, final boolean withKey, final String pattern, final String replacement) {

		String str = null;
		LanguageCache languageCache = (LanguageCache) caches.get(language);

		try {
			str = languageCache.getText(key, withKey);
		}
		catch(Exception e) {
			if(key == null) {
				throw new IllegalArgumentException();
			}
			if(languageCache == null) {
				FileObject baseFolder = LocalizationUtils.resolveLocalizationFile(resourceBase, language, locator);
				if(baseFolder != null) {
					languageCache = new LanguageCache(language, keyPrefix, baseFolder);
					caches.put(language, languageCache);
					str = languageCache.getText(key, withKey);
				}
			}
		}

		// As with String.replaceAll, pattern is a regular expression; the replacement is taken
		// literally, so values such as nested class names (with '$') are kept as they are.
		return (str != null ? str.replaceAll(pattern, Matcher.quoteReplacement(replacement)) : null);
	}

	/**
	 * Loads a message entry and replaces substrings in the text.
	 * 
	 * @param key the message entry key
	 * @param language the language's {@code LocaleId} object
	 * @param withKey include entry key in returned text?
	 * @param patterns the substrings to replace
	 * @param replacements the replacements for the substrings ({@code patterns.length == replacements.length})
	 * @return the message entry text (null if not found) 
	 * @see LanguageCache#getText(String, boolean)
	 * @see #getMessage(String, LocaleId, boolean, String, String)
	 */
	public synchronized String getMessage(final String key, final LocaleId language, final boolean withKey, final String[] patterns, final String[] replacements) {

		String str = null;
		LanguageCache languageCache = (LanguageCache) caches.get(language);

		try {
			str = languageCache.getText(key, withKey);
		}
		catch(Exception e) {
			if(key == null) {
				throw new IllegalArgumentException();
			}
			if(languageCache == null) {
				FileObject baseFolder = LocalizationUtils.resolveLocalizationFile(resourceBase, language, locator);
				if(baseFolder != null) {
					languageCache = new LanguageCache(language, keyPrefix, baseFolder);
					caches.put(language, languageCache);
					str = languageCache.getText(key, withKey);
				}
			}
		}

		if(str != null) {
			// Pairs are matched by index, and replacements must be at least as long as patterns.
			// Replacements run in order, so later patterns see earlier results.
			for(int i = 0; i < patterns.length; i++) {
				str = str.replaceAll(patterns[i], Matcher.quoteReplacement(replacements[i]));
			}
			return str;
		}
		return null;
	}

	/**
	 * Checks if a language cache is present for the given locale.
	 * 
	 * @param language the language ID to search for
	 * @return true if found, false otherwise
	 */

	public synchronized boolean hasLocale(final LocaleId language) {

		try {
			LanguageCache languageCache = (LanguageCache) this.caches.get(language);
			// A cache without any pages counts as absent.
			return (languageCache != null && languageCache.isLoaded());
		}
		catch(Exception e) {
			return false;
		}
	}

	/**
	 * Returns the available message keys from this message catalog.
	 * 
	 * @param language the locale for which the keys shall be returned
	 * @return a vector containing {@code String} objects for each available message key
	 */
	public synchronized Vector<String> getMessageCodes(final LocaleId language) {

		Vector<String> result = new Vector<String>(0);
		LanguageCache languageCache = null;

		try {
			languageCache = (LanguageCache) this.caches.get(language);
			// Collects the entry names of the pages already cached for this language. An unknown
			// language gives an empty vector; an error midway keeps the entries collected so far,
			// unsorted.
			for(Enumeration es1 = languageCache.pages.keys(); es1.hasMoreElements();) {
				for(Enumeration es2 = ((PropertyConfiguration) languageCache.pages.get(es1.nextElement())).getEntries().keys(); es2.hasMoreElements();) {
					result.add((String) es2.nextElement()); // every inner key
				}
			}
			Collections.sort(result);
		}
		catch(Exception e) {
			// do nothing
		}

		return result;
	}
}
