/*
 * Generates arrays of random but plausible test values (names, addresses, phone numbers, e-mail
 * addresses, codes, dates and so on) from fixed public pools built once when the class loads.
 * Every random… method takes a count and a percentComplete and returns an array of that length;
 * each slot is filled independently with a pool pick, or a template filled with random digits, or
 * else left as "" (null for dates). Translations and country codes come from a TextTranslator or
 * LanguageCatalog created on each call, not from the static pools. The constructor throws outside
 * design time, so callers use the static members directly.
 */
package com.lf.commons.db.export;

import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.i18n.LanguageCatalog;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.i18n.TextTranslator;
import com.lf.commons.support.CommonUtils;

import java.beans.Beans;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.Vector;

public class RandomTestData {
	
	public static String[] maleFirstNames = { "Axel", "Christian", "Oliver",
			"Paul", "Thomas", "Ali", "Franz", "Radjan", "Peter", "Karl-Theodor",
			"Ganja", "Yuri", "Ogashi", "Alfredo", "Sergej", "Ivan"
	}; 	
	/**
	 * Together with maleFirstNames, this is merged into firstNames by the static block below; both
	 * arrays must be declared above that block, or it would read them while still null.
	 */
	public static String[] femaleFirstNames = { "Berta", "Paula", "Sarah",
			"Michelle", "Sandra", "Jessica", "Kunigunde", "Ishi", "Jane",
			"Jeanette", "Claudia", "Hildegard", "Deanna", "Anja", "Monica",
			"Yasemin"
	}; 	
	public static String[] firstNames = null;
	static {
		// firstNames starts as the male array and is replaced by the result of
		// CommonUtils.appendToArray once per female name, so the male names come first in the
		// combined pool.
		firstNames = maleFirstNames;
		for (String name : femaleFirstNames)
			firstNames = (String[]) CommonUtils.appendToArray(firstNames, name);
	}	
	public static String[] lastNames = { "Meyer", "Stone",
			"von Schwartz", "Roschenko", "Goldstone", "Black", "Neumann",
			"Pierre", "Ubala", "Aziz", "Oglu", "Svensson", "Garcia", "Mendez",
			"Takahachi", "Bender", "Oggelby", "Thunders-Myers", "Kronenberg",
			"Svoboda"
	};
	public static String[] titles = { "Dr.", "PHD", "MD", "Professor", "Graf",
			"Baron", "Freiherr", "MSc", "BSc", "Dr. Dr."
	};
	public static String[] companyNames = { "ZicZac Corp.", "Dr. Stiftler AG",
			"Turteldrom GmbH", "Andachtskirche e.V.", "Medienpark",
			"Skandiline B.V.", "Titanics Inc.", "Saint Michel & Fils",
			"Bruder & Soehne", "Church of Holy Ghost" };
	/**
	 * "PO Box" appears twice, so it is drawn twice as often as each of the other street names.
	 */
	public static String[] streetNames = { "Habichtswall", "Penny Lane", "Main Street",
		 "Hauptstraße", "Am Kamp", "Route 66 No.", "Columbia Drive", "Rue Saint Michelin",
		 "PO Box", "Postfach", "PO Box", "Rue de Paradis", "Op den Grachten", "Lake"
	} ;
	/**
	 * Each "%NO%" is a placeholder that randomPostalCodes replaces with a random number, for
	 * example "SWE-%NO%" with 1234 becomes "SWE-1234".
	 */
	public static String[] postalCodes = { "D-%NO%", "A-%NO%", "DK-%NO%",
			"%NO%", "AUS-%NO%", "SWE-%NO%", "RUS %NO%", "%NO%", "ESP %NO%",
			"%NO%"
	}; 	
	public static String[] cities = { "Madrid", "Sevilla", "Bissendorf", 
		"Schweinsalp", "Montreal", "Hintertupfingen", "Torino",
			"Lagos", "Sanaa", "Dublin", "Melbourne", "New Brunswick", 
			"Moscow", "Danzig", "La Madeleine"
	};
	public static String[] regions = { "Niedersachsen", "Thüringen",
			"Nowarskaja", "Michigan", "Ohio", "Essex", "The Shire", "Wales",
			"Departement V", "South Carolina", "New York", "Texas", "Amazonas",
			"Basque"
	};
	/**
	 * Templates for randomPhoneNumbers; "%NO%" becomes two random numbers joined by a dash, and
	 * the bare "%NO%" entries yield numbers with no country prefix.
	 */
	public static String[] phoneCountryCodes = { "+49-%NO%", "+7-%NO%", 
		"+374-%NO%", "+1-242-%NO%", "+27-%NO%", "+269-%NO%", "+36-%NO%", 
		"%NO%", "%NO%", "+371-%NO%"	
	};
	/**
	 * Each entry already starts with "@", so randomEmailAddresses only prefixes a name to form an
	 * address.
	 */
	public static String[] emailDomains = { "@gmx.de", "@dotcom.com", 
		"@gazetta.org", "@libero.com.pl", "@aol.com", "@plx.com", "@bigconsultants.com",
		"@sanbernardino.es", "@gilbert.fr", "@monty.co.uk", "@seals.gov", "@kiki.il",
		"@panamera.br", "@mail.super.com"};
	public static String[] websites = { "http://www.gmx.de", "http://www.suse.com", 
		"http://www.gazetta.org", "http://www.libero.com.pl", "http://www.aol.com", 
		"http://www.plx.com", "http://www.bigconsultants.com",
		"http://www.sanbernardino.es", "http://www.gilbert.fr", 
		"http://www.monty.co.uk", "http://www.seals.gov", "http://www.kiki.il",
		"http://www.panamera.br", "http://www.super.com"};
	public static String[] usernames = {
		"alistaircrompton", "matze511", "binsche17", "selmo", "pendrix", "soventol_x",
		"marina_p", "mister_x", "rumpelstilzchen", "arno", "drdoom",
		"pissnelke", "chattermaster", "daniela_k", "laboom", "larue"
	};
	/**
	 * The "" entry means a slot chosen for filling can still come out empty.
	 */
	public static String[] comments = {
		"No comment", "Needs still to pay", "First-class customer", "Phone again on Monday",
		"Send support plan", "Needs support", "Last contact was 2007-12-14", "Needs written quote to make deal",
		"Ignore", "Do not give away telephone numbers!", "", "Nice person", "Likes our products"
	};		
	public static String[] projectNames = {
		"digester", "p-indexer", "lima", "commons", "javainfo", "jarinfo", "premium_silver",
		"premium_gold", "productxyz", "battman"	
	};

	public static String[] jobTitles = {
		"CEO", "CFO", "CTO", "Senior Developer", "Geschäftsführer", 
		"Developer", "Consultant", "Manager", "Director", "Staff",
		"Secretary", "Employee", "Junior Developer", "1st Level Support",
		"2nd Level Support", "Administrator"
	};
		
	/**
	 * Computed once through DatabaseHelper.actionCode when the class loads, so every call to
	 * randomCodes(int, int) draws from these same sixteen strings.
	 */
	public static String[] randomCodes = {
		DatabaseHelper.actionCode(1),
		DatabaseHelper.actionCode(1),
		DatabaseHelper.actionCode(1),
		DatabaseHelper.actionCode(1),
		DatabaseHelper.actionCode(1),
		DatabaseHelper.actionCode(1),
		DatabaseHelper.actionCode(1),
		DatabaseHelper.actionCode(1),
		DatabaseHelper.actionCode(1),
		DatabaseHelper.actionCode(1),
		DatabaseHelper.actionCode(1),
		DatabaseHelper.actionCode(2),
		DatabaseHelper.actionCode(4),
		DatabaseHelper.actionCode(1),
		DatabaseHelper.actionCode(1),
		DatabaseHelper.actionCode(1)
	};
	
	/**
	 * Throws unless Beans.isDesignTime() reports design time, so ordinary code cannot create
	 * instances.
	 */
	public RandomTestData() throws InstantiationException {
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Draws from the merged firstNames pool, so male and female names both appear.
	 */
	public static String[] randomFirstNames(int count, int percentComplete) {
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		String[] result = new String[count]; 
		// Each slot is filled when a draw from 0..count-1 is below withoutEmpty. For example,
		// count 10 and percentComplete 50 give withoutEmpty 5, so draws 0..4 fill a slot, a chance
		// of 5 in 10 each. At 100 every slot is filled, at 0 none, and unfilled slots get "" rather
		// than null.
		for (int i = 0; i < count; i++)
			if (new Random().nextInt(count) < withoutEmpty)
				result[i] = firstNames[new Random().nextInt(firstNames.length)];
			else
				result[i] = "";
		return result;
	}

	public static String[] randomLastNames(int count, int percentComplete) {
		// The same fill rule as randomFirstNames: with percentComplete 100 or more every slot is
		// filled, and a count of 0 returns an empty array without calling nextInt.
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		String[] result = new String[count]; 
		for (int i = 0; i < count; i++)
			if (new Random().nextInt(count) < withoutEmpty)
				result[i] = lastNames[new Random().nextInt(lastNames.length)];
			else
				result[i] = "";
		return result;
	}

	public static String[] randomTitles(int count, int percentComplete) {
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		String[] result = new String[count]; 
		for (int i = 0; i < count; i++)
			if (new Random().nextInt(count) < withoutEmpty)
				result[i] = titles[new Random().nextInt(titles.length)];
			else
				result[i] = "";
		return result;
	}

	public static String[] randomCompanyNames(int count, int percentComplete) {
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		String[] result = new String[count]; 
		for (int i = 0; i < count; i++)
			if (new Random().nextInt(count) < withoutEmpty)
				result[i] = companyNames[new Random().nextInt(companyNames.length)];
			else
				result[i] = "";
		return result;
	}

	/**
	 * Because of the duplicate "PO Box" entry, a filled slot is "PO Box" with a chance of 2 in 14.
	 */
	public static String[] randomStreetNames(int count, int percentComplete) {
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		String[] result = new String[count]; 
		for (int i = 0; i < count; i++)
			if (new Random().nextInt(count) < withoutEmpty)
				result[i] = streetNames[new Random().nextInt(streetNames.length)];
			else
				result[i] = "";
		return result;
	}

	/**
	 * Picks a template from postalCodes for each filled slot and puts a fresh random number in
	 * place of its placeholder.
	 */
	public static String[] randomPostalCodes(int count, int percentComplete) {
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		String[] result = new String[count]; 
		for (int i = 0; i < count; i++)
			if (new Random().nextInt(count) < withoutEmpty) {
				// Create post codes from format
				result[i] = postalCodes[new Random().nextInt(postalCodes.length)];
				// nextInt(99999) gives 0 to 99998 with no zero padding, so 42 produces "D-42" and
				// the code length varies.
				int n = new Random().nextInt(99999);
				// The pattern has no regex metacharacters apart from the group, so it simply
				// replaces every literal "%NO%".
				result[i] = result[i].replaceAll("(%NO%)", String.valueOf(n));
			} else
				result[i] = "";
		return result;
	}

	public static String[] randomCities(int count, int percentComplete) {
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		String[] result = new String[count]; 
		for (int i = 0; i < count; i++)
			if (new Random().nextInt(count) < withoutEmpty)
				result[i] = cities[new Random().nextInt(cities.length)];
			else
				result[i] = "";
		return result;
	}

	public static String[] randomRegions(int count, int percentComplete) {
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		String[] result = new String[count]; 
		for (int i = 0; i < count; i++)
			if (new Random().nextInt(count) < withoutEmpty)
				result[i] = regions[new Random().nextInt(regions.length)];
			else
				result[i] = "";
		return result;
	}

	/**
	 * Generates a 2-dimensional array of random translator entries: index [1]
	 * holds an entry taken from the translator, index [0] the result of
	 * looking that entry up for the given locale.
	 */
	public static	String[][] randomTranslations(int count, LocaleId locId, 
		int percentComplete) {
		
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		// A new translator is created on every call and its whole entry list is read before any
		// slot is filled.
		TextTranslator t = new TextTranslator();
		// If the list is empty and a slot is chosen for filling, nextInt(0) throws
		// IllegalArgumentException.
		Vector translations = t.listEntries();
		String[][] result = new String[count][2]; 
		
		for (int i = 0; i < count; i++) {
			if (new Random().nextInt(count) < withoutEmpty) {
				int rnd = new Random().nextInt(translations.size());
				result[i][1] = (String)translations.elementAt(rnd);
				// The randomly chosen entry is used as the key for lookup in the given locale, so
				// both columns of a row belong together.
				result[i][0] = t.lookup((String)result[i][1], locId);			
			} else {
				// Both columns are set to "" so no row contains null.
				result[i][1] = "";
				result[i][0] = "";
			}
		}
			
		return result;
		
	}

	public static	String[] randomCountries(int count, int percentComplete, boolean twoChar) {
		
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		// twoChar is passed straight to listIso2Codes; an empty result throws on the first filled
		// slot, as with translations.
		Vector countries = new LanguageCatalog().listIso2Codes(twoChar);
		String[] result = new String[count]; 
		
		for (int i = 0; i < count; i++) {
			if (new Random().nextInt(count) < withoutEmpty) {
				result[i] = (String)countries.elementAt(new Random().nextInt(countries.size()));
			} else {
				result[i] = "";
			}
		}
			
		return result;
		
	}

	public static	String[] randomPhoneNumbers(int count, int percentComplete) {
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		String[] result = new String[count]; 
		for (int i = 0; i < count; i++)
			if (new Random().nextInt(count) < withoutEmpty) {
				// Create fake phone number
				result[i] = phoneCountryCodes[new Random().nextInt(phoneCountryCodes.length)];
				// n1 ranges over 0 to 99998 and n2 over 0 to 99999998, neither zero padded.
				int n1 = new Random().nextInt(99999);
				int n2 = new Random().nextInt(99999999);
				// For example "+49-%NO%" with n1 511 and n2 1234567 becomes "+49-511-1234567"; a
				// bare "%NO%" template becomes "511-1234567".
				result[i] = result[i].replaceAll("(%NO%)", 
					String.valueOf(n1)+'-'+String.valueOf(n2));
			} else
				result[i] = "";
		return result;		
	}

	public static	String[] randomEmailAddresses(int count, int percentComplete) {
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		String[] result = new String[count]; 
		for (int i = 0; i < count; i++)
			if (new Random().nextInt(count) < withoutEmpty) {
				// Create fake e-mail address
				String firstName = firstNames[new Random().nextInt(firstNames.length)];
				firstName = firstName.toLowerCase();
				result[i] = firstName + emailDomains[new Random().nextInt(emailDomains.length)];
			} else
				result[i] = "";
		return result;		
	}

	/**
	 * Picks whole entries from usernames; the same name can appear in several slots, since draws
	 * are independent.
	 */
	public static	String[] randomUsernames(int count, int percentComplete) {
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		String[] result = new String[count]; 
		for (int i = 0; i < count; i++)
			if (new Random().nextInt(count) < withoutEmpty) {
				// Pick fake user name
				result[i] = usernames[new Random().nextInt(usernames.length)];
			} else
				result[i] = "";
		return result;		
	}

	/**
	 * Because comments contains "", the share of empty results is higher than percentComplete
	 * alone suggests.
	 */
	public static	String[] randomComments(int count, int percentComplete) {
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		String[] result = new String[count]; 
		for (int i = 0; i < count; i++)
			if (new Random().nextInt(count) < withoutEmpty) {
				// Create fake comment
				result[i] = comments[new Random().nextInt(comments.length)];
			} else
				result[i] = "";
		return result;		
	}

	public static	String[] randomProjectNames(int count, int percentComplete) {
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		String[] result = new String[count]; 
		for (int i = 0; i < count; i++)
			if (new Random().nextInt(count) < withoutEmpty) {
				// Pick fake project name
				result[i] = projectNames[new Random().nextInt(projectNames.length)];
			} else
				result[i] = "";
		return result;		
	}

	/**
	 * Answers by membership in maleFirstNames, so a name from randomFirstNames can be sorted by
	 * gender afterwards; "" and names from neither pool are false here and in isFemaleFirstName.
	 */
	public static boolean isMaleFirstName(String name) {
		return (CommonUtils.arrayContains(name, maleFirstNames));
	}

	public static boolean isFemaleFirstName(String name) {
		return (CommonUtils.arrayContains(name, femaleFirstNames));
	}

	/**
	 * Returns full URLs from websites as they are, with no formatting step.
	 */
	public static	String[] randomWebsites(int count, int percentComplete) {
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		String[] result = new String[count]; 
		for (int i = 0; i < count; i++)
			if (new Random().nextInt(count) < withoutEmpty) {
				// Pick fake website
				result[i] = websites[new Random().nextInt(websites.length)];
			} else
				result[i] = "";
		return result;		
	}


	public static	String[] randomJobTitles(int count, int percentComplete) {
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		String[] result = new String[count]; 
		for (int i = 0; i < count; i++)
			if (new Random().nextInt(count) < withoutEmpty) {
				// Pick fake job title
				result[i] = jobTitles[new Random().nextInt(jobTitles.length)];
			} else
				result[i] = "";
		return result;		
	}
	
	/**
	 * Draws from the sixteen strings fixed at class load, not from new DatabaseHelper calls.
	 */
	public static	String[] randomCodes(int count, int percentComplete) {
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		String[] result = new String[count]; 
		for (int i = 0; i < count; i++)
			if (new Random().nextInt(count) < withoutEmpty) {
				// Pick fake code
				result[i] = randomCodes[new Random().nextInt(randomCodes.length)];
			} else
				result[i] = "";
		return result;	

	}

	public static Date[] randomDates(int count, final Date since,
		final Date until, int percentComplete) {
		
		// The span in whole seconds, for example 86400 when until is one day after since; until
		// must be at least one second after since or nextInt throws, and spans beyond the int
		// range are clamped to Integer.MAX_VALUE seconds.
		int maxRandomValue = (int)((until.getTime() / 1000.0) - (since.getTime() / 1000.0));
		int withoutEmpty = (int)((double)count * percentComplete / 100);
		
		GregorianCalendar fromCal = new GregorianCalendar();
		fromCal.setTimeInMillis(since.getTime());

		GregorianCalendar toCal = new GregorianCalendar();
		toCal.setTimeInMillis(until.getTime());
		
		Date[] result = new Date[count];
		for (int i = 0; i < count; i++) {
			// An offset is drawn for every slot, filled or not, and lies in 0 to maxRandomValue -
			// 1, so with a one-day span the latest date is since plus 86399 seconds and until
			// itself is never returned.
			int dateValue = new Random().nextInt(maxRandomValue);
			if (new Random().nextInt(count) < withoutEmpty) {
				// Offset in seconds, converted to milliseconds as long to avoid overflow
				result[i] = new Date(since.getTime() + dateValue * 1000L);
			} else {
				// Empty slots are null here rather than "", so callers must check each element
				// before use.
				result[i] = null;				
			}
		}
		
		return result;
		
	}

	
}
