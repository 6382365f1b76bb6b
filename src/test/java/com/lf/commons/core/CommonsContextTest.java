/*
 * Checks the shared context from CommonsContext.getInstance: its starting locale, text and
 * message-code lookup with placeholder replacement, locale validation, build data, and the line
 * layout of LogFormatter. The tests read one singleton, so the locale test relies on no test
 * changing the locale away from the default.
 */
package com.lf.commons.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.i18n.LocaleId;
import com.lf.commons.i18n.ResourceSyncTool;
import com.lf.commons.logging.LogFormatter;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

class CommonsContextTest {

	@Test
	void startsWithEnglishTextsMessageCodesAndBuildProperties() {
		CommonsContext context = CommonsContext.getInstance();
		assertEquals(new LocaleId("eng", "US"), context.getLocale());
		assertEquals("New", CommonsContext.getTextForClass(ResourceSyncTool.class, "NEW"));
		assertEquals("COMMONS-0011: Component to localize is null: %variable%",
				CommonsContext.getLocalizedMessage("COMMONS-0011"));
		assertEquals("1.6.1", context.getBuildProperties().getVersion());
		assertNotNull(context.getReleaseNotes().getProducts());
	}

	@Test
	void unknownKeyGivesLookupPath() {
		// An unknown key is not an error: the lookup returns the class name, a colon and the key,
		// which makes a missing text visible in the output.
		assertEquals(ResourceSyncTool.class.getName() + ":NO_SUCH_KEY",
				CommonsContext.getTextForClass(ResourceSyncTool.class, "NO_SUCH_KEY"));
	}

	@Test
	void replacementsAreMadeInTheText() {
		// Keys and values pair by index, so "(%count%)" becomes "3" and "(%unknown%)" becomes
		// "add"; the current and default lookups agree because the current locale is the English
		// default.
		String[] keys = { "(%count%)", "(%unknown%)" };
		String[] values = { "3", "add" };
		assertEquals("New keys: 3, handled as -unknown add",
				CommonsContext.getTextWithReplacements(ResourceSyncTool.class, "UNKNOWN_FIELDS", keys, values));
		assertEquals("New keys: 3, handled as -unknown add",
				CommonsContext.getDefaultTextWithReplacements(ResourceSyncTool.class, "UNKNOWN_FIELDS", keys, values));
	}

	@Test
	void messageCodeReplacementsAreTakenLiterally() {
		// The value holds a dollar sign, which Java regex replacement would read as a group
		// reference; the expected text requires it to come through literally.
		assertEquals("Localized 3 fields of a.B$C", CommonsContext.getMessageWithReplacements("COMMONS-0012",
				new String[] { "(%count%)", "(%target%)" }, new String[] { "3", "a.B$C" }, false));
	}

	@Test
	void unsupportedLocaleIsRefusedAndCurrentOneKept() {
		CommonsContext context = CommonsContext.getInstance();
		// A locale outside the supported set throws, and the following assertion shows the
		// previous locale is still in place.
		assertThrows(IllegalArgumentException.class, () -> context.setLocale(new LocaleId("tlh", "XX")));
		assertEquals(new LocaleId("eng", "US"), context.getLocale());
		assertTrue(context.getSupportedLocales(false).contains(new LocaleId("eng", "US")));
	}

	@Test
	void logLinesHaveTheirParametersAndTheAttachedException() {
		// "{0}" and "{1}" are filled from the parameters 2 and 3; the expected text requires the
		// message, then CRLF, then the exception's toString.
		LogRecord record = new LogRecord(Level.WARNING, "Copied {0} of {1} files");
		record.setParameters(new Object[] { 2, 3 });
		record.setThrown(new IOException("disk full"));
		String text = new LogFormatter().format(record);
		assertTrue(text.contains(" Copied 2 of 3 files\r\njava.io.IOException: disk full"), text);
	}
}
