/*
 * Tests ConfigUtils in two ways. Its main, run with no arguments, must print a configuration round
 * trip and not a usage text. Its parseArgs must group the words after each dash option under that
 * option.
 */
package com.lf.commons.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class ConfigUtilsTest {

	@Test
	void mainPrintsTheOptionsRoundTrip() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is swapped for a buffer with autoflush on, so everything main prints lands in
		// buf. The finally block puts the real stream back even when main throws.
		System.setOut(new PrintStream(buf, true));
		try {
			ConfigUtils.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String out = buf.toString();
		assertTrue(!out.contains("Usage:"), out);
		// both rounds print the access token and the chunk size
		assertTrue(out.split("1234567890abcdef", -1).length - 1 >= 2, out);
		assertTrue(out.contains("1024"), out);
	}

	@Test
	void parseArgsGroupsValuesByOption() {
		Hashtable args = new Hashtable();
		// The asserts pin the grouping. -files takes a.conf and b.conf. -overwrite ends up with an
		// empty array, while the word after it goes under the given name text, giving three keys
		// in all.
		ConfigUtils.parseArgs(new String[] { "-files", "a.conf", "b.conf", "-overwrite", "free" }, args,
				new String[] { "text" });
		assertEquals("a.conf b.conf", String.join(" ", (String[]) args.get("-files")));
		assertEquals(0, ((String[]) args.get("-overwrite")).length);
		assertEquals("free", ((String[]) args.get("text"))[0]);
		assertEquals(3, args.size());
	}
}
