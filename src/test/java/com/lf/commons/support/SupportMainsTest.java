package com.lf.commons.support;

import com.lf.commons.db.MainRunner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

public class SupportMainsTest {

	@Test
	void dateTimeUtilsMainPrintsDurations() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush is on so nothing stays buffered; System.out is restored in finally even if
		// main throws.
		System.setOut(new PrintStream(buf, true));
		try {
			DateTimeUtils.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// \R splits on any line break, so the count holds for both Windows and Unix line ends.
		String[] lines = buf.toString().trim().split("\\R");
		assertEquals(3, lines.length, buf.toString());
		// Each line must be bracketed and not empty: "[]" alone fails the length check.
		for (String line : lines)
			assertTrue(line.startsWith("[") && line.endsWith("]") && line.length() > 2, line);
	}

	/** ProductInfo.main ends with System.exit, so it runs in its own JVM. */
	@Test
	void productInfoMainPrintsTheVersionChecks() throws Exception {
		String out = runMain(ProductInfo.class.getName());
		assertTrue(out.contains("version=commons-1.6.1_187 -> updates_valid=Commons 1.6.x"), out);
		assertTrue(out.contains("matches version commons-1.6.1_187? true"), out);
	}

	public static String runMain(String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		// The child process runs on the same Java installation as the tests.
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-Djava.awt.headless=true");
		cmd.add("-cp");
		cmd.add(MainRunner.classPath());
		cmd.add(mainClass);
		for (String a : args)
			cmd.add(a);
		// Merging stderr into stdout lets one reader drain both, so the child cannot stall on a
		// full error pipe.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// Reading to end of stream comes before waitFor; waiting first could block on a child
		// whose output nobody reads.
		byte[] out = p.getInputStream().readAllBytes();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS), "process did not end");
		return new String(out, StandardCharsets.UTF_8);
	}

}
