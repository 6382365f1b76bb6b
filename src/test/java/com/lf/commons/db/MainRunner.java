package com.lf.commons.db;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a main class of the program in a second JVM (for mains that end with System.exit).
 */
public final class MainRunner {

	private MainRunner() {
	}

	/** The class path of this test run, for a second JVM. */
	public static String classPath() {
		// Adds the URLs of a URLClassLoader context loader, since a test runner may load classes
		// that are not on java.class.path.
		StringBuilder path = new StringBuilder(System.getProperty("java.class.path"));
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader instanceof URLClassLoader) {
			for (URL url : ((URLClassLoader) loader).getURLs())
				path.append(File.pathSeparatorChar).append(new File(url.getPath()).getAbsolutePath());
		}
		return path.toString();
	}

	/** Runs <i>mainClass</i> in a second JVM; returns its exit code, output in <i>output</i>. */
	public static int run(List<String> output, String mainClass, String... args) throws Exception {
		return runOn(classPath(), output, mainClass, args);
	}

	/**
	 * The class path of this test run with the folder of the test classes replaced by
	 * <i>folder</i>, which holds the copies of the given test classes.
	 */
	public static String classPathWithTestClassesIn(File folder, Class<?>... testClasses) throws Exception {
		// The folder the first class was loaded from; every given class is copied from there. At
		// least one class is required.
		File testFolder = new File(testClasses[0].getProtectionDomain().getCodeSource().getLocation().toURI());
		for (Class<?> c : testClasses) {
			File copy = new File(folder, c.getName().replace('.', '/') + ".class");
			copy.getParentFile().mkdirs();
			// Without copy options Files.copy throws when the target exists, so each call needs a
			// fresh folder.
			Files.copy(new File(testFolder, c.getName().replace('.', '/') + ".class").toPath(), copy.toPath());
		}
		StringBuilder path = new StringBuilder();
		// Entries are compared as absolute files so that a relative entry still matches; only that
		// entry is replaced, and the order is kept.
		for (String entry : classPath().split(File.pathSeparator)) {
			path.append(path.length() > 0 ? File.pathSeparator : "")
					.append(new File(entry).getAbsoluteFile().equals(testFolder.getAbsoluteFile()) ? folder.getPath() : entry);
		}
		return path.toString();
	}

	/** Runs <i>mainClass</i> in a second JVM on the class path; returns its exit code, output in <i>output</i>. */
	public static int runOn(String classPath, List<String> output, String mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<>();
		// The child runs on the same Java installation as the tests.
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		// Headless, so a main that touches AWT runs without a display.
		command.add("-Djava.awt.headless=true");
		command.add("-cp");
		command.add(classPath);
		command.add(mainClass);
		for (String arg : args)
			command.add(arg);
		File log = File.createTempFile("main", ".log");
		log.deleteOnExit();
		// Output and errors go to a file rather than a pipe, so a child that prints a lot cannot
		// stall on a full pipe buffer while we wait.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		// A child still running after 90 s fails the test.
		assertTrue(process.waitFor(90, TimeUnit.SECONDS), mainClass + " did not end");
		// ISO-8859-1 maps every byte to a character, so the output is read whatever charset the
		// child used.
		output.addAll(Files.readAllLines(log.toPath(), StandardCharsets.ISO_8859_1));
		return process.exitValue();
	}

}
