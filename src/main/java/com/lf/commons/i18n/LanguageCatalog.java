package com.lf.commons.i18n;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.CommonUtils;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>
 * This class centralizes the information known about languages, identified by their
 * ISO-639 codes and names. The data is loaded from the <i>languages.conf</i> resource
 * of the current locale; tables for other locales are loaded on demand.
 * </p>
 * <p>
 * Not all languages have a two letter ISO-639-1 code, which is why there will not be as many two
 * letter codes as there are for three letter codes.
 * </p>
 */
public class LanguageCatalog {

	protected Hashtable namesByCode, /* iso1 codes -> name elements */
	   namesByIso2, /* all iso-639-2 codes -> name elements */
	   codesByName, /* name elements -> iso1 codes */
	   iso1ByIso2, /* all iso2 codes -> iso1 codes */
	   iso2ByName, /* name elements -> iso2 codes */
	   iso2ByIso1, /* all iso1 codes -> iso2 codes */
	   localeTables; /* locale -> (codes -> name elements) of that locale */

	protected LocaleId currentLocale;
	protected String resourceBase;

	public LanguageCatalog() {
		loadLanguages();
	}

	/**
	 * Reads LANG_1_*, LANG_2_*, ... from the current locale's languages.conf until the first index
	 * without a LANG_n_NAME entry. A gap in the numbering ends the list.
	 */
	protected void loadLanguages() {
		currentLocale = CommonsContext.getInstance().getDefaultLocale();

		this.namesByCode = new Hashtable(0);
		this.namesByIso2 = new Hashtable(0);
		this.iso2ByName = new Hashtable(0);
		boolean done;
		int current;
		PropertyConfiguration rc;

		try {
			rc = new PropertyConfiguration();
			current = 1;
			done = false;
			rc.load(CommonsContext.class.getResourceAsStream("i18n/" + currentLocale + "/languages.conf"));
		}
		catch (Exception exc) {
			// A missing resource reaches load as null and ends up here, so construction fails if
			// the current locale has no languages.conf.
			throw new RuntimeException("Resource file could not be imported!");
		}

		String[] names, codes;
		String d;
		while (!done) {
			try {
				d = (String)rc.getTypedValue("LANG_" + current + "_NAME",
				   String.class.getName());
				StringTokenizer names_parser = new StringTokenizer(d, ";");
				names = new String[names_parser.countTokens()];
				int i = 0;
				while (names_parser.hasMoreTokens()) {
					names[i] = names_parser.nextToken().trim();
					++i;
				}
			}
			catch (Exception exc) {
				done = true;
				continue;
			}

			try {
				d = (String)rc.getTypedValue("LANG_" + current + "_ISO639-1",
				   String.class.getName());
				// A missing or unreadable ISO639-1 entry is skipped, so namesByCode only holds
				// languages with a two letter code. The same names array is shared by every table
				// entry of this language.
				namesByCode.put(d, names);
			}
			catch (Exception exc) {
				// do nothing
			}

			try {
				d = (String)rc.getTypedValue("LANG_" + current + "_ISO639-2",
				   String.class.getName());
				StringTokenizer codes_parser = new StringTokenizer(d, "/");
				codes = new String[codes_parser.countTokens()];
				int i = 0;
				while (codes_parser.hasMoreTokens()) {
					codes[i] = codes_parser.nextToken().trim();
					// Each code of a slash separated list such as "a/b" becomes its own key, all
					// pointing to the same names array.
					namesByIso2.put(codes[i], names);
					++i;
				}
			}
			catch (Exception exc) {
				// An entry with a name but no ISO639-2 value stops loading the whole catalog.
				throw new RuntimeException("No ISO 639-2 code found for language " + names[0] + '!');
			}

			try {
				for (int i = 0; i < names.length; ++i) {
					// Every synonym maps to the same codes array. A name used by two languages
					// keeps the codes of the later one.
					iso2ByName.put(names[i], codes);
				}
			}
			catch (Exception exc) {
				// do nothing
			}

			++current;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Tables may still be null if the lazy maps were never built. The nested locale tables are
		// cleared before the outer map.
		if (namesByCode != null) {
			namesByCode.clear();
		}
		if (namesByIso2 != null) {
			namesByIso2.clear();
		}
		if (codesByName != null) {
			codesByName.clear();
		}
		if (iso2ByName != null) {
			iso2ByName.clear();
		}
		if (iso1ByIso2 != null) {
			iso1ByIso2.clear();
		}
		if (iso2ByIso1 != null) {
			iso2ByIso1.clear();
		}
		if (localeTables != null) {
			Enumeration _en = localeTables.keys();
			Hashtable _tbl;

			while (_en.hasMoreElements()) {
				_tbl = (Hashtable)localeTables.get(_en.nextElement());
				_tbl.clear();
			}
			localeTables.clear();
		}
	}

	/**
	 * <b>Description:</b><br>
	 * This function returns the names that identify the language having a 2
	 * letter ISO-639-1 code. For a locale other than the current one, a 3 letter
	 * ISO-639-2 code is accepted as well.
	 * @param iso2_code is the ISO-639 code.
	 * @return String array of language names.<br>
	 *         <i>null</i> if no such language was found.
	 * @pre iso2_code is not <i>null</i>.
	 * @post The return value is an array of names that can be used to
	 *       describe the language associated with the ISO code.
	 * @excpt NullPointerException<br>
	 *	      The function was called with <b>a</b> parameter of value <i>null</i>.
	 */
	public String[] getNames(String iso2_code, LocaleId locale) {
		Hashtable table = null;
		if ((locale == null) || locale.equals(currentLocale)) {
			return (String[])namesByCode.get(iso2_code);
		}
		else {
			// try to load language table for <locale>
			try {
				// localeTables is only created here, on the first call for another locale: the get
				// throws NullPointerException while it is null, and the catch installs an empty
				// table. table stays null in that case.
				table = (Hashtable)localeTables.get(locale);
			}
			catch (Exception _exc) {
				localeTables = new Hashtable(0);
			}

			try {
				// A table missing for this locale shows up as a NullPointerException here, so the
				// catch below does the lazy load. A null code on a loaded table throws the same
				// way and reaches the catch with table set, so the retry rethrows it.
				return (String[])table.get(iso2_code);
			}
			catch (Exception _exc) {
				if (table == null) {
					table = loadLocaleTable(locale);
					if (table == null) {
						return null;
					}
				}
				return (String[])table.get(iso2_code);
			}
		}
	}

	/**
	 * Builds one table for another locale that is keyed by both ISO 639-2 and ISO 639-1 codes. It
	 * uses the locale's own languages.conf, or else that of the first variant that loads. It is
	 * cached under the locale and under every variant.
	 */
	protected Hashtable loadLocaleTable(LocaleId locale) {
		PropertyConfiguration rc;
		rc = new PropertyConfiguration();
		Vector _variants = LocalizationUtils.findLocaleVariants(locale);
		String _nativeLanguage;
		int _cnt = _variants.size();

		// load the language table of the locale itself, else of its first available variant
		try {
			_nativeLanguage = "i18n/" + locale.toString() + "/languages.conf";
			rc.load(CommonsContext.class.getResourceAsStream(_nativeLanguage));
		}
		catch (Exception _exc) {
			// do nothing
		}

		// An empty configuration means the locale's own resource failed to load, so the variants
		// are tried in order.
		if (rc.getEntries().isEmpty()) {
			for (int i = 0; i < _cnt; i++) {
				try {
					_nativeLanguage = "i18n/" + ((LocaleId)_variants.elementAt(i)).toString() + "/languages.conf";
					rc.load(CommonsContext.class.getResourceAsStream(_nativeLanguage));
					break;
				}
				catch (Exception _exc) {
					// do nothing
				}
			}
		}

		if (rc.getEntries().isEmpty()) {
			// neither desired nor related locale available in locale tree
			return null;
		}

		Hashtable table = new Hashtable(0);
		boolean done = false;
		int current = 1;
		String[] names, codes;
		String d, iso1;

		while (! done) {
			d = null;
			iso1 = null;

			try {
				iso1 = (String)rc.getTypedValue("LANG_" + current + "_ISO639-1",
				   String.class.getName());
			}
			catch (Exception exc) {
				// do nothing
			}

			try {
				d = (String)rc.getTypedValue("LANG_" + current + "_ISO639-2",
				   String.class.getName());
				StringTokenizer codes_parser = new StringTokenizer(d, "/");
				// One extra slot is reserved for the two letter code. For "x/y" plus an ISO639-1
				// code the array is {x, y, iso1}, so both code lengths lead to the same names.
				codes = new String[codes_parser.countTokens() + ((iso1 != null) ? 1 : 0)];
				int i = 0;
				while (codes_parser.hasMoreTokens()) {
					codes[i] = codes_parser.nextToken().trim();
					i++;
				}
				if (iso1 != null) {
					codes[codes.length - 1] = iso1;
				}
			}
			catch (Exception exc) {
				// Here the first index without an ISO639-2 entry ends the list, unlike
				// loadLanguages, which stops at the first index without a name.
				done = true;
				continue;
			}

			try {
				d = (String)rc.getTypedValue("LANG_" + current + "_NAME",
				   String.class.getName());
				StringTokenizer names_parser = new StringTokenizer(d, ";");
				names = new String[names_parser.countTokens()];
				int i = 0;
				while (names_parser.hasMoreTokens()) {
					names[i] = names_parser.nextToken().trim();
					i++;
				}
			}
			catch (Exception e) {
				throw new RuntimeException("No translation found for locale " + locale + '!');
			}

			for (int i = 0; i < codes.length; ++i) {
				table.put(codes[i], names);
			}

			current++;
		}

		// The variants share this table object, so a later lookup for any of them skips loading
		// even though the table may come from another variant's file.
		localeTables.put(locale, table);
		for (int i = 0; i < _cnt; i++) {
			localeTables.put(_variants.elementAt(i), table);
		}
		return table;
	}

	/**
	 * <b>Description:</b><br>
	 * This function returns the names that identify the language having a 3
	 * letter ISO-639-2 code. For a locale other than the current one, a 2 letter
	 * ISO-639-1 code is accepted as well.
	 * @param iso2_code is the ISO-639 code.
	 * @return String array of language names.<br>
	 *         <i>null</i> if no such language was found.
	 * @pre iso2_code is not <i>null</i>.
	 * @post The return value is an array of names that can be used to
	 *       describe the language associated with the ISO code.
	 * @excpt NullPointerException<br>
	 *		  The function was called with <b>a</b> parameter of value <i>null</i>.
	*/
	public String[] getNamesByIso2(String iso2_code, LocaleId locale) {
		Hashtable table = null;
		if ((locale == null) || locale.equals(currentLocale)) {
			return (String[])namesByIso2.get(iso2_code);
		}
		else {
			// try to load language table for <locale>
			try {
				table = (Hashtable)localeTables.get(locale);
			}
			catch (Exception _exc) {
				localeTables = new Hashtable(0);
			}

			try {
				return (String[])table.get(iso2_code);
			}
			catch (Exception _exc) {
				if (table == null) {
					table = loadLocaleTable(locale);
					if (table == null) {
						return null;
					}
				}
				return (String[])table.get(iso2_code);
			}
		}
	}

	/**
	 * <b>Description:</b><br>
	 * This function returns the 2 letter ISO-639 code for a given language
	 * name.
	 * @param name is the name of the language.
	 * @return The 2 letter ISO-639 code or <i>null</i>, if the given language does not
	 *        have a 2 letter ISO-639 code or if the name does not match any
	 *        existing language name.
	 * @pre The parameter is not <i>null</i>, does not contain an empty string and
	 *       matches with the name of an existing language.
	 * @post If not <i>null</i>, the value returned is the 2 letter ISO-639 code belonging
	 *       to the language identified by the name. 
	 * @excpt NullPointerException<br>
	 *		  The function was called with <b>a</b> parameter of value <i>null</i>.
	*/
	public String getIso1Code(String name, LocaleId locale) {
		Hashtable table = null;
		if ((locale == null) || locale.equals(currentLocale)) {
			try {
				// codesByName starts as null. The NullPointerException on the first call triggers
				// building the reverse map from namesByCode.
				return (String)codesByName.get(name);
			}
			catch (Exception exc) {
				if (codesByName == null) {
					codesByName = new Hashtable(0);
					String key;
					String[] element;
					Enumeration e = namesByCode.keys();
					while (e.hasMoreElements()) {
						key = (String)e.nextElement();
						element = (String[])namesByCode.get(key);
						for (int i = 0; i < element.length; ++i) {
							codesByName.put(element[i], key);
						}
					}
				}
				return (String)codesByName.get(name);
			}
		}
		else { // check other locales
			// try to load language table for <locale>
			if (name == null) {
				throw new NullPointerException();
			}
			try {
				table = (Hashtable)localeTables.get(locale);
			}
			catch (Exception _exc) {
				localeTables = new Hashtable(0);
			}
			if (table == null) {
				table = loadLocaleTable(locale);
				if (table == null) {
					return null;
				}
			}
			String _elem;
			String[] _names;
			Enumeration e = table.keys();
			while (e.hasMoreElements()) {
				_elem = (String)e.nextElement();
				// Only two letter keys are checked. In locale tables these come from ISO639-1
				// entries, while the ISO 639-2 keys have three letters.
				if (_elem.length() == 2) {
					_names = (String[])table.get(_elem);
					for (int i = 0; i < _names.length; ++i) {
						if (_names[i].equals(name)) {
							return _elem;
						}
					}
				}
			}
			return null;
		}
	}

	/**
	 * <b>Description:</b><br>
	 * This function returns the 2 letter ISO-639-1 code of the language having
	 * the given 3 letter ISO-639-2 code.
	 * @param iso_code is the three letter ISO-639 code of the language
	 *                for which we try to find a two letter code.
	 * @return The two letter ISO-639 code or <i>null</i>, if the given language does not
	 *        have such a code or if the code does not match any
	 *        existing language.
	 * @pre The parameter is not <i>null</i>.
	 * @excpt NullPointerException<br>
	 *	      The function was called with <b>a</b> parameter of value <i>null</i>.
	*/
	public String getIso1FromIso2(String iso_code) {
		try {
			return (String)iso1ByIso2.get(iso_code);
		}
		catch (Exception exc) {
			if (iso1ByIso2 == null) {
				iso1ByIso2 = new Hashtable(0);
				Enumeration e1, e2;
				String key1, key2, name;
				// Built lazily on the first call. A name shared by the first names of two
				// languages can map one ISO 639-2 code to either ISO 639-1 code.
				String[] elems1, elems2;
				e1 = namesByCode.keys();
				while (e1.hasMoreElements()) {
					key1 = (String)e1.nextElement();
					elems1 = (String[])namesByCode.get(key1);
					name = elems1[0];
					int hits = 0;
					e2 = namesByIso2.keys();
					while (e2.hasMoreElements()) {
						key2 = (String)e2.nextElement();
						elems2 = (String[])namesByIso2.get(key2);
						for (int i = 0; i < elems2.length; ++i) {
							if (elems2[i].equals(name)) {
								iso1ByIso2.put(key2, key1);
								++hits;
							}
						}
						// The scan of ISO 639-2 codes stops after two matches, so a language with
						// more than two such codes has only the first two, in hash order, mapped
						// back.
						if (hits == 2) {
							break;
						}
					}
				}
			}
			return (String)iso1ByIso2.get(iso_code);
		}
	}

	/**
	 * <b>Description:</b><br>
	 * This function returns the three letter ISO-639 codes for a given language
	 * name.
	 * @param name is the name of the language.
	 * @return The three letter ISO-639 codes or <i>null</i>, if the name
	 *        does not match any existing language name.
	 * @pre The parameter is not <i>null</i>, does not contain an empty string and
	 *       matches with the name of an existing language.
	 * @post If not <i>null</i>, the value returned is a list of the 3 letter ISO-639
	 *       codes belonging to the language identified by the name. 
	 * @excpt NullPointerException<br>
	 *		  The function was called with <b>a</b> parameter of value <i>null</i>.
	*/
	public String[] getIso2Codes(String name, LocaleId locale) {
		Hashtable table = null;
		if ((locale == null) || locale.equals(currentLocale)) {
			return (String[])iso2ByName.get(name);
		}
		else { // check other locales
			// try to load language table for <locale>
			if (name == null) {
				throw new NullPointerException();
			}
			try {
				table = (Hashtable)localeTables.get(locale);
			}
			catch (Exception _exc) {
				localeTables = new Hashtable(0);
			}
			if (table == null) {
				table = loadLocaleTable(locale);
				if (table == null) {
					return null;
				}
			}
			String _elem;
			String[] _names;
			Enumeration e = table.keys();
			while (e.hasMoreElements()) {
				_elem = (String)e.nextElement();
				if (_elem.length() == 3) {
					_names = (String[])table.get(_elem);
					for (int i = 0; i < _names.length; ++i) {
						if (_names[i].equals(name)) {
							// The match is mapped back through the current locale's tables, so the
							// result lists the current locale's full code set. It is null when the
							// code is not known there.
							_names = (String[])namesByIso2.get(_elem);
							if (_names != null) {
								return (String[])iso2ByName.get(_names[0]);
							}
							else {
								return null;
							}
						}
					}
				}
			}
			return null;
		}
	}

	/**
	 * <b>Description:</b><br>
	 * This function returns the three letter ISO-639 codes for a given language
	 * identified by its 2 letter code.
	 * @param iso1_code is the 2 letter code of the language
	 *                for which we try to find the three letter codes.
	 * @return The three letter ISO-639 codes or <i>null</i>, if the code
	 *        does not match any existing language.
	 * @pre The parameter is not <i>null</i>, does not contain an empty string and
	 *       matches the letters of an existing ISO-639 language code.
	 * @post If not <i>null</i>, the value returned is a list of the 3 letter ISO-639
	 *       codes belonging to the language identified by the code. 
	 * @excpt NullPointerException<br>
	 *		  The function was called with <b>a</b> parameter of value <i>null</i>.
	*/
	public String[] getIso2CodesByIso1(String iso1_code) {
		try {
			return (String[])iso2ByIso1.get(iso1_code);
		}
		catch (Exception exc) {
			if (iso2ByIso1 == null) {
				iso2ByIso1 = new Hashtable(0);
				Enumeration e1;
				String key1, name;
				String[] elems1, elems2;
				e1 = namesByCode.keys();
				while (e1.hasMoreElements()) {
					key1 = (String)e1.nextElement();
					elems1 = (String[])namesByCode.get(key1);
					name = elems1[0];
					// elems1[0] is the language's first name. The value is null if iso2ByName has
					// no entry for it.
					elems2 = (String[])iso2ByName.get(name);
					iso2ByIso1.put(key1, elems2);
				}
			}
			return (String[])iso2ByIso1.get(iso1_code);
		}
	}

	/**
	 * <b>Description:</b><br>
	 * This function returns a vector containing
	 * the names of languages having a two letter ISO-639 code, using the first synonym name.
	 * The result vector elements are sorted.
	 * @param join_names tells us whether to include all synonyms of each
	 *                  name. <i>true</i> means that we join all synonyms to
	 *                  a single entry.
	 * @return A vector that contains the language names.
	 * @pre -
	 * @excpt -
	*/
	public Vector listNames(boolean join_names, LocaleId locale) {
		Hashtable table = null;
		Vector result = new Vector(0);
		if ((locale == null) || locale.equals(currentLocale)) {
			Enumeration e = namesByCode.elements();
			String[] element;

			while (e.hasMoreElements()) {
				element = (String[])e.nextElement();
				StringBuilder entry = new StringBuilder(0);
				if ((join_names) && (element.length > 0)) {
					for (int i = 0; i < element.length; ++i) {
						if (i > 0) {
							entry.append("; ");
						}
						entry.append(element[i]);
					}
				}
				else {
					// This assumes at least one name. An empty NAME value gives a zero length
					// array and this line throws.
					entry.append(element[0]);
				}
				result.addElement(entry.toString());
			}
		}
		else {
			// try to load language table for <locale>
			try {
				table = (Hashtable)localeTables.get(locale);
			}
			catch (Exception _exc) {
				localeTables = new Hashtable(0);
			}
			if (table == null) {
				table = loadLocaleTable(locale);
				if (table == null) {
					return result;
				}
			}

			Enumeration e = namesByCode.keys();
			String[] element;

			while (e.hasMoreElements()) {
				// Only languages with a two letter code in the current locale are listed, looked
				// up in the other locale's table. Codes that table lacks are skipped.
				element = (String[])table.get(e.nextElement());
				if (element == null) {
					continue;
				}
				StringBuilder entry = new StringBuilder(0);
				if ((join_names) && (element.length > 0)) {
					for (int i = 0; i < element.length; ++i) {
						if (i > 0) {
							entry.append("; ");
						}
						entry.append(element[i]);
					}
				}
				else {
					entry.append(element[0]);
				}
				result.addElement(entry.toString());
			}
		}
		// sort elements
		Collections.sort(result);
		return result;
	}

	/**
	 * <b>Description:</b><br>
	 * This function returns a vector containing
	 * all display names of supported languages, using the first synonym name.
	 * The result vector elements are sorted.
	 * @param join_names tells us whether to include all synonyms of each
	 *                  name. <i>true</i> means that we join all synonyms to
	 *                  a single entry.
	 * @return A vector that contains all language display names.
	 * @pre -
	 * @post If not empty, the function has returned a vector of unique language names.
	 * @excpt -
	*/
	public Vector listDisplayNames(boolean join_names, LocaleId locale) {
		Hashtable unique = new Hashtable(0);
		StringBuilder entry;
		Hashtable table = null;

		if ((locale == null) || locale.equals(currentLocale)) {
			Enumeration e = namesByIso2.elements();
			String[] element;

			while (e.hasMoreElements()) {
				element = (String[])e.nextElement();
				entry = new StringBuilder(0);
				if ((join_names) && (element.length > 0)) {
					for (int i = 0; i < element.length; ++i) {
						if (i > 0) {
							entry.append("; ");
						}
						entry.append(element[i]);
					}
				}
				else {
					entry.append(element[0]);
				}
				// Keying by the text drops duplicates, because several ISO 639-2 codes of one
				// language share one names array.
				unique.put(entry.toString(), entry.toString());
			}
		}
		else {
			// try to load language table for <locale>
			try {
				table = (Hashtable)localeTables.get(locale);
			}
			catch (Exception _exc) {
				localeTables = new Hashtable(0);
			}
			if (table == null) {
				table = loadLocaleTable(locale);
				if (table == null) {
					return new Vector(0);
				}
			}

			Enumeration e = namesByIso2.keys();
			String[] element;
			while (e.hasMoreElements()) {
				element = (String[])table.get(e.nextElement());
				if (element == null) {
					continue;
				}
				entry = new StringBuilder(0);
				if ((join_names) && (element.length > 0)) {
					for (int i = 0; i < element.length; ++i) {
						if (i > 0) {
							entry.append("; ");
						}
						entry.append(element[i]);
					}
				}
				else {
					entry.append(element[0]);
				}
				unique.put(entry.toString(), entry.toString());
			}
		}
		Vector result = new Vector(0);
		Enumeration e = unique.keys();
		while (e.hasMoreElements()) {
			result.addElement((String)e.nextElement());
		}
		// sort elements
		Collections.sort(result);
		unique.clear();

		return result;
	}

	/**
	 * <b>Description:</b><br>
	 * This functions returns a vector containing all two letter ISO-639
	 * codes.
	 * @return a vector with all two letter codes.
	 * @pre -
	 * @excpt -
	*/
	public Vector listIso1Codes() {
		Vector result = new Vector(0);
		Enumeration e = namesByCode.keys();
		while (e.hasMoreElements()) {
			result.addElement((String)e.nextElement());
		}
		// sort elements
		Collections.sort(result);
		return result;
	}

	/**
	 * <b>Description:</b><br>
	 * This functions returns a vector containing all three letter ISO-639
	 * codes.
	 * @param join_names tells us whether to include all synonym codes of each
	 *                  name. <i>true</i> means that we join all synonym codes to
	 *                  a single entry.
	 * @return a vector with all three letter codes.
	 * @pre -
	 * @excpt -
	*/
	public Vector listIso2Codes(boolean join_names) {
		Hashtable unique = new Hashtable(0);
		Enumeration e = iso2ByName.elements();
		String[] element;
		while (e.hasMoreElements()) {
			element = (String[])e.nextElement();
			StringBuilder entry = new StringBuilder(0);
			if ((join_names) && (element.length > 0)) {
				for (int i = 0; i < element.length; ++i) {
					if (i > 0) {
						entry.append('/');
					}
					entry.append(element[i]);
				}
			}
			else {
				entry.append(element[0]);
			}
			unique.put(entry.toString(), entry.toString());
		}

		Vector result = new Vector(0);
		e = unique.keys();
		while (e.hasMoreElements()) {
			result.addElement((String)e.nextElement());
		}
		// sort elements
		Collections.sort(result);
		unique.clear();
		return result;
	}

	/**
	 * <b>Description:</b><br>
	 * This function returns the current locale of this catalog.
	 * @return LocaleId object of the current locale
	 * @pre -
	 * @excpt -
	 */
	public LocaleId getCurrentLocale() {
		return currentLocale;
	}

	/**
	 * <b>Description:</b><br>
	 * This function returns a list of all available locales.
	 * @param author_only flag passed on to the context when requesting the
	 *                   supported locales.
	 * @return a vector containing all available locales
	 * @pre -
	 * @excpt -
	*/
	public Vector listAvailableLocales(boolean author_only) {
		return CommonsContext.getInstance().getSupportedLocales(author_only);
	}

	/**
	 * <b>Description:</b><br>
	 * This function returns the other 3 letter ISO-639-2 codes of the language
	 * having the given ISO-639-2 code.
	 * @param iso2_code is the 3 letter ISO-639-2 code.
	 * @return String array of the other codes.<br>
	 *         <i>null</i> if no such language or no other code was found.
	 * @pre iso2_code is not <i>null</i>.
	 * @excpt NullPointerException<br>
	 *	      The function was called with <b>a</b> parameter of value <i>null</i>.
	 */
	public String[] getSiblingIso2Codes(String iso2_code) {
		String[] _names = (String[])namesByIso2.get(iso2_code);
		if (_names == null) {
			return null;
		}
		String[] _elements = (String[])iso2ByName.get(_names[0]);
		if (_elements == null) {
			return null;
		}
		String[] _res = new String[0];
		for (int i = 0; i < _elements.length; ++i) {
			if (! _elements[i].equals(iso2_code)) {
				// The order of the result follows iso2ByName's codes array, which keeps the order
				// from the configuration file.
				_res = (String[])CommonUtils.appendToArray(_res, _elements[i]);
			}
		}
		if (_res.length == 0) {
			return null;
		}
		else {
			return _res;
		}
	}

	/**
	 * <b>Description:</b><br>
	 * This function returns the other names of the language having the given name.
	 * @param code is a name of the language.
	 * @return String array of the other language names.<br>
	 *         <i>null</i> if no such language or no other name was found.
	 * @pre code is not <i>null</i>.
	 * @excpt NullPointerException<br>
	 *	      The function was called with <b>a</b> parameter of value <i>null</i>.
	 */
	public String[] getSynonyms(String code, LocaleId locale) {
		Hashtable table = null;
		String[] _names, _elements;
		String[] _res = null;
		if ((locale == null) || locale.equals(currentLocale)) {
			_names = (String[])iso2ByName.get(code);
			if (_names == null) {
				return null;
			}
			// iso2ByName values are codes, so _names[0] is the language's first ISO 639-2 code,
			// and this lookup returns the language's full names array.
			_elements = (String[])namesByIso2.get(_names[0]);
			if (_elements == null) {
				return null;
			}
			_res = new String[0];
			for (int i = 0; i < _elements.length; ++i) {
				if (! _elements[i].equals(code)) {
					_res = (String[])CommonUtils.appendToArray(_res, _elements[i]);
				}
			}
			if (_res.length == 0) {
				return null;
			}
			else {
				return _res;
			}
		}
		else {
			// try to load language table for <locale>
			try {
				table = (Hashtable)localeTables.get(locale);
			}
			catch (Exception _exc) {
				localeTables = new Hashtable(0);
			}

			if (table == null) {
				table = loadLocaleTable(locale);
				if (table == null) {
					return null;
				}
			}
			// find the first name list of the locale table that contains <code>
			Enumeration e = table.elements();
			boolean _found;
			while (e.hasMoreElements()) {
				_names = (String[])e.nextElement();
				_found = false;
				for (int i = 0; i < _names.length; ++i) {
					if (_names[i].equals(code)) {
						_found = true;
					}
				}
				if (_found) {
					// get the other names of located element
					_res = new String[0];
					for (int i = 0; i < _names.length; ++i) {
						if (! _names[i].equals(code)) {
							_res = (String[])CommonUtils.appendToArray(_res, _names[i]);
						}
					}
					if (_res.length == 0) {
						return null;
					}
					else {
						return _res;
					}
				}
			}
			return null;
		}
	}

}
