package com.lf.commons.cache;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.i18n.LocaleId;

import java.beans.Beans;
import java.text.DecimalFormat;
import java.util.Hashtable;

import org.apache.commons.vfs2.FileObject;

/**
 * Message cache for a language.
 * The message files are stored in a directory with property-format files, 
 * organized in blocks of 100 numerical keys ({@code 0000-0099}, {@code 0100-0199}, etc.).
 * <br><br>
 * The {@code baseFolder} argument can be a VFS-compatible location to 
 * a folder below which the language folders must be located.
 * {@code keyPrefix} denotes the key part before the hyphen, e.g. {@code "success"} for keys like {@code success-0000}.
 * 
 */

public class LanguageCache {

	/**
	 * Maps a four-digit page start such as "0100" to the PropertyConfiguration loaded for that
	 * block of 100 keys.
	 */
	protected Hashtable pages;
	protected LocaleId language;
	protected String keyPrefix;
	protected FileObject baseFolder;

	public LanguageCache() throws InstantiationException {
		if(!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	public LanguageCache(final LocaleId CID, final String KEYPREFIX, final FileObject BASE_FOLDER) {
		super();

		// All three arguments are required; a null raises IllegalArgumentException.
		if(CID == null || KEYPREFIX == null || BASE_FOLDER == null) {
			throw new IllegalArgumentException();
		}

		pages = new Hashtable(0);
		language = CID;
		keyPrefix = KEYPREFIX;
		baseFolder = BASE_FOLDER;
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		super.finalize();

		if(pages != null) {
			pages.clear();
		}
	}

	/**
	 * Loads the entry value for the given key.
	 * In case of an invalid key, {@code null} is returned.
	 * 
	 * @param KEY the numerical entry key, optionally preceded by the key prefix and a hyphen
	 * @param withKey include key in returned text?
	 * @return the corresponding entry value (null = not found)
	 */
	public synchronized String getText(final String KEY, final boolean withKey) {

		String pageKey = null;
		int key = -1;
		PropertyConfiguration cache = null;
		Object value = null;

		// The whole KEY is tried as a number first, then the digits after the last hyphen. So
		// "142" and "success-0142" both give key 142 and page "0100" (floor(1.42) * 100 = 100).
		try {
			key = Integer.parseInt(KEY);
			pageKey = new DecimalFormat("0000").format(Math.floor(key/100d) * 100d);
		}
		catch(Exception e) {
			try {
				key = Integer.parseInt(KEY.substring(KEY.lastIndexOf('-') + 1));
				pageKey = new DecimalFormat("0000").format(Math.floor(key/100d) * 100d);
			}
			catch(Exception e1) {
				// A null or non-numeric key yields null.
				return null;
			}
		}

		// The key is zero-padded to four digits to match stored names, e.g. 42 becomes
		// success-0042.
		String keyStr = new DecimalFormat("0000").format(key);
		cache = (PropertyConfiguration) pages.get(pageKey);

		// If the page is not cached yet, cache is null and containsKey throws, which leads to
		// on-demand loading below.
		try {
			String prefix = (withKey ? this.keyPrefix + '-' + keyStr + ": " : "");
			if(!cache.containsKey(this.keyPrefix + '-' + keyStr)) {
				return null;
			}
			value = cache.getTypedValue(this.keyPrefix + '-' + keyStr, String.class.getName());
			return prefix + value;
		}
		catch(Exception e) {
			// Loading happens only for a missing page; any other exception with a cached page
			// falls through to null.
			if(cache == null) {
				cache = new PropertyConfiguration();
				try {
					String cacheFileName = baseFolder.getName().getURI() + '/' + pageKey + ".conf";
					FileObject cacheFile = CommonsContext.getVfsManager().resolveFile(cacheFileName);
					cache.load(cacheFile.getContent().getInputStream());
				}
				catch(Exception e1) {
					// do nothing
				}
				// The page is stored even when loading failed, so the file is not read again and
				// keys on that page return null.
				pages.put(pageKey, cache);

				String prefix = (withKey ? this.keyPrefix + '-' + keyStr + ": " : "");
				if(!cache.containsKey(this.keyPrefix + '-' + keyStr)) {
					return null;
				}
				value = cache.getTypedValue(this.keyPrefix + '-' + keyStr, String.class.getName());
				return prefix + value;
			}
		}
		return null;
	}

	/**
	 * Checks if any message pages are cached.
	 * 
	 * @return {@code true} if any cached entities are present; {@code false} otherwise
	 */
	public synchronized boolean isLoaded() {
		// A page stored after a failed load counts as well.
		return !pages.isEmpty();
	}

	/**
	 * Loads all message resources for a language set and stores them in the cache.
	 */

	public synchronized void loadAll() {

		int c = 0;
		String pageKey = null;
		PropertyConfiguration cache = null;

		// Loads 0000, 0100, 0200 and so on from the language subfolder and stops at the first page
		// that cannot be read. Pages after a gap are never loaded.
		while(true) {
			pageKey = new DecimalFormat("0000").format(c);
			cache = new PropertyConfiguration();

			try {
				String cacheFileName = baseFolder.getName().getURI() + '/' + language + '/' + pageKey + ".conf";
				FileObject cacheFile = CommonsContext.getVfsManager().resolveFile(cacheFileName);
				cache.load(cacheFile.getContent().getInputStream());
			}
			catch(Exception xc) {
				break;
			}
			pages.put(pageKey, cache);
			c += 100;
		}
	}
}
