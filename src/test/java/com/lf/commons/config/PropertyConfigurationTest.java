/*
 * Checks PropertyConfiguration's typed values. Under each compression mode, a stored file must
 * load back with dates, colors with alpha, string arrays, locales, nested configurations, nulls,
 * ints, booleans, and keys or values holding = and #. The other tests check three more things. An
 * empty array and an array of one empty string must differ. getValue must throw
 * IllegalArgumentException where getValueOrDefault falls back. Ordered mode must keep insertion
 * order.
 */
package com.lf.commons.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lf.commons.i18n.LocaleId;

import java.awt.Color;
import java.io.File;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

class PropertyConfigurationTest {

	@TempDir
	File dir;

	@ParameterizedTest
	@ValueSource(strings = { PropertyConfiguration.COMPRESSION_NONE, PropertyConfiguration.COMPRESSION_GZIP,
			PropertyConfiguration.COMPRESSION_DEFLATE })
	void typedValuesSurviveStoreAndLoad(String compression) throws Exception {
		PropertyConfiguration nested = new PropertyConfiguration();
		nested.setInt("inner", 7);
		Date date = new Date(1234567890123L);
		// The lines hold a comma, a backslash, an empty string and non-ASCII letters, which are
		// the cases an array encoding has to escape or keep.
		String[] lines = { "a,b", "c\\d", "", "\u00e9t\u00e9" };

		PropertyConfiguration config = new PropertyConfiguration();
		config.setCompression(compression);
		config.setObject("date", date);
		config.setObject("color", new Color(10, 20, 30, 40));
		config.setObject("lines", lines);
		config.setObject("locale", new LocaleId("eng", "US"));
		config.setObject("nested", nested);
		// The null value must load back as null from getValue, whereas an absent key throws.
		config.setObject("missing", null);
		config.setInt("count", -5);
		config.setBoolean("flag", true);
		config.put("text", "x = y # z");
		// The key itself holds = and spaces, so the stored file must escape the key, not only the
		// value.
		config.put("a = b", "c");
		File file = new File(dir, "settings.conf");
		config.storeToFile(file);

		PropertyConfiguration loaded = new PropertyConfiguration();
		loaded.loadFromFile(file);
		// The fresh configuration is given no compression setting, so the mode must come from the
		// file itself.
		assertEquals(compression, loaded.getCompression());
		assertEquals(date, loaded.getValue("date", Date.class));
		assertEquals(new Color(10, 20, 30, 40), loaded.getValue("color", Color.class));
		// Color equality already covers alpha; this line checks the alpha of 40 on its own.
		assertEquals(40, loaded.getValue("color", Color.class).getAlpha());
		assertArrayEquals(lines, loaded.getValue("lines", String[].class));
		assertEquals(new LocaleId("eng", "US"), loaded.getValue("locale", LocaleId.class));
		assertEquals(7, loaded.getValue("nested", PropertyConfiguration.class).getInt("inner"));
		assertNull(loaded.getValue("missing", String.class));
		assertEquals(-5, loaded.getInt("count"));
		assertEquals(true, loaded.getBoolean("flag"));
		assertEquals("x = y # z", loaded.getValue("text", String.class));
		assertEquals("c", loaded.getValue("a = b", String.class));
	}

	@Test
	void emptyArrayAndArrayOfOneEmptyStringStayApart() {
		PropertyConfiguration config = new PropertyConfiguration();
		// Both arrays are set and read back in memory, with no file in between.
		config.setObject("none", new String[0]);
		config.setObject("blank", new String[] { "" });
		assertEquals(0, config.getValue("none", String[].class).length);
		assertArrayEquals(new String[] { "" }, config.getValue("blank", String[].class));
	}

	@Test
	void missingOrUnconvertibleValueThrowsAndDefaultIsUsed() {
		PropertyConfiguration config = new PropertyConfiguration();
		config.put("number", "not a number");
		// An absent key throws for any requested type, String included. Only getValueOrDefault
		// turns absence or a failed conversion into the default.
		assertThrows(IllegalArgumentException.class, () -> config.getValue("absent", Integer.class));
		assertThrows(IllegalArgumentException.class, () -> config.getValue("absent", String.class));
		assertEquals("def", config.getValueOrDefault("absent", String.class, "def"));
		assertThrows(IllegalArgumentException.class, () -> config.getValue("number", Integer.class));
		assertEquals(Integer.valueOf(3), config.getValueOrDefault("number", Integer.class, 3));
	}

	@Test
	void orderedConfigurationKeepsInsertionOrder() {
		PropertyConfiguration config = new PropertyConfiguration();
		// In ordered mode, a key that is removed and put again moves to the end, as the expected
		// zeta, alpha, beta, mid shows.
		config.setOrdered(true);
		String[] keys = { "zeta", "alpha", "mid", "beta" };
		for (String k : keys)
			config.put(k, k);
		config.remove("mid");
		config.put("mid", "again");
		java.util.List order = Collections.list(config.keys());
		assertEquals(java.util.Arrays.asList("zeta", "alpha", "beta", "mid"), order);
	}
}
