package com.lf.commons.fileinfo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class LoopMounterTest {

	@Test
	@Timeout(60)
	void aMountListItCannotReadEndsWithExitCodeOne(@TempDir Path dir) throws Exception {
		File list = dir.resolve("mounts.pgp").toFile();
		Files.write(list.toPath(), "LOOPMOUNTER_MOUNT_POINT_1=/mnt/x\nLOOPMOUNTER_PASSWORD_1=x\n".getBytes());
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true", "-cp",
				classPath(), LoopMounter.class.getName(), list.getPath()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		assertFalse(out.contains("main class"), out);
		assertEquals(1, p.exitValue());
	}

	/** The class path of this test run, for a child JVM (also when the runner loads the classes through its own loader). */
	static String classPath() {
		ClassLoader cl = LoopMounterTest.class.getClassLoader();
		if (cl instanceof java.net.URLClassLoader) {
			StringBuilder sb = new StringBuilder();
			for (java.net.URL u : ((java.net.URLClassLoader) cl).getURLs()) {
				try {
					sb.append(new java.io.File(u.toURI()).getPath()).append(java.io.File.pathSeparatorChar);
				} catch (Exception e) {
					// not a file URL
				}
			}
			return sb.append(System.getProperty("java.class.path")).toString();
		}
		return System.getProperty("java.class.path");
	}
}
