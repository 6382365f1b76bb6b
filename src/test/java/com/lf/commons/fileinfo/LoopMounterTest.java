/*
 * Runs the mount tool's main in a separate headless JVM on a mount list written as plain text
 * under a .pgp name, and checks that the process ends within 30 seconds with exit code 1 after its
 * main class was found.
 */
package com.lf.commons.fileinfo;

import com.lf.commons.db.MainRunner;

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
				MainRunner.classPath(), LoopMounter.class.getName(), list.getPath()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		// The java launcher prints a message about the main class when it cannot load it, and then
		// it also exits with 1, so this check keeps that case from passing.
		assertFalse(out.contains("main class"), out);
		assertEquals(1, p.exitValue());
	}

}
