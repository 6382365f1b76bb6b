/*
 * Runs the resource sync tool's main against a conf file seeded with one kept key and one stale
 * key for the sample class, then reloads the file to see what it merged. The first run puts the
 * class in a folder whose name holds a dot and asks to add unknown keys and remove artifacts. The
 * second run keeps the default handling and adds -overwrite.
 */
package com.lf.commons.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.db.MainRunner;
import com.lf.commons.support.SupportMainsTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourceSyncToolTest {

	private static final String SAMPLE = SyncSample.class.getName();

	@TempDir
	File dir;

	/**
	 * Entries come as key and value pairs, so an odd count reads past the end of the array and
	 * throws.
	 */
	private File confWith(String... entries) throws Exception {
		PropertyConfiguration conf = new PropertyConfiguration();
		for (int i = 0; i < entries.length; i += 2)
			conf.put(entries[i], entries[i + 1]);
		File file = new File(dir, "texts.conf");
		conf.storeToFile(file);
		return file;
	}

	private static PropertyConfiguration load(File file) throws Exception {
		PropertyConfiguration conf = new PropertyConfiguration();
		conf.loadFromFile(file);
		return conf;
	}

	/**
	 * The tool ends with System.exit, so it runs in its own JVM through its main; the class lies in
	 * a class folder with a dot in its path.
	 */
	@Test
	void mergesTheStringsOfAClassIntoAConfFile() throws Exception {
		File file = confWith(SAMPLE + ":title", "Kept title", SAMPLE + ":gone", "Old text");
		List<String> output = new ArrayList<String>();
		// For -classes each dot of the class name is escaped with a backslash, so it stands for a
		// dot only.
		MainRunner.runOn(MainRunner.classPathWithTestClassesIn(new File(dir, "classes.v1"), SyncSample.class), output,
				ResourceSyncTool.class.getName(), "-classes", SAMPLE.replace(".", "\\."),
				"-files", file.getPath(), "-unknown", "add", "-artifacts", "remove");
		String out = String.join("\n", output);
		PropertyConfiguration conf = load(file);
		assertEquals("Kept title", conf.getValue(SAMPLE + ":title", String.class), out);
		assertEquals("Sample hint", conf.getValue(SAMPLE + ":hint", String.class), out);
		assertFalse(conf.containsKey(SAMPLE + ":gone"), out);
		assertFalse(conf.containsKey(SAMPLE + ":plain"), out);
		// Only title and hint remain: gone is removed as an artifact and plain is never added, so
		// the count is 2.
		assertEquals(2, conf.size(), out);
		assertTrue(out.contains("2 texts"), out);
	}

	@Test
	void defaultsCommentUnknownAndArtifactKeysAndOverwriteReplaces() throws Exception {
		File file = confWith(SAMPLE + ":title", "Kept title", SAMPLE + ":gone", "Old text");
		String out = SupportMainsTest.runMain(ResourceSyncTool.class.getName(), "-classes", SAMPLE.replace(".", "\\."),
				"-files", file.getPath(), "-overwrite");
		PropertyConfiguration conf = load(file);
		assertEquals("Sample title", conf.getValue(SAMPLE + ":title", String.class), out);
		// By default the new hint is written under a key with "New " in front, and the stale gone
		// key is kept under "Old " instead of being dropped.
		assertEquals("Sample hint", conf.getValue("New " + SAMPLE + ":hint", String.class), out);
		assertEquals("Old text", conf.getValue("Old " + SAMPLE + ":gone", String.class), out);
		assertFalse(conf.containsKey(SAMPLE + ":gone"), out);
	}
}
