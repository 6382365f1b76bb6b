package com.lf.commons.info;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** JarInfo shows the jar it was loaded from: a jar made of its own classes. */
@Timeout(60)
class JarInfoTest {

	@TempDir
	Path dir;
	File jar;

	@BeforeEach
	void makeJar() throws Exception {
		File classes = new File(JarInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File pkg = new File(classes, "com/lf/commons/info");
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, JarInfo.class.getName());
		mf.getMainAttributes().putValue("Implementation-Title", "JarInfo test jar with a rather long title that the manifest writer wraps onto a continuation line");
		jar = dir.resolve("info-test.jar").toFile();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), mf)) {
			for (File f : pkg.listFiles()) {
				if (f.isFile()) {
					out.putNextEntry(new JarEntry("com/lf/commons/info/" + f.getName()));
					out.write(Files.readAllBytes(f.toPath()));
					out.closeEntry();
				}
			}
		}
	}

	private Process start(boolean headless) throws Exception {
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=" + headless, "-cp",
				jar.getPath(), JarInfo.class.getName()).redirectErrorStream(true).start();
	}

	@Test
	void headlessPrintsTheJarAndItsManifest() throws Exception {
		Process p = start(true);
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		assertTrue(out.contains(jar.getAbsolutePath()), out);
		assertTrue(out.contains("Main-Class: com.lf.commons.info.JarInfo"), out);
		// continuation lines are joined
		assertTrue(out.contains("wraps onto a continuation line"), out);
	}

	@Test
	void showsTheWindowWithADisplay() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		Process p = start(false);
		try {
			assertFalse(p.waitFor(4, TimeUnit.SECONDS), "JarInfo ended instead of showing its window");
		} finally {
			p.destroy();
			p.waitFor(10, TimeUnit.SECONDS);
		}
	}
}
