package com.lf.commons.android;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class AppStarterTest {

	private static Process run(String... command) throws Exception {
		String[] cmd = new String[command.length + 4];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = classPath();
		cmd[3] = AppStarter.class.getName();
		System.arraycopy(command, 0, cmd, 4, command.length);
		return new ProcessBuilder(cmd).redirectErrorStream(true).start();
	}

	@Test
	void runsTheCommandAndExitsWithItsCode() throws Exception {
		Process echo = run("echo", "hello from echo");
		echo.getInputStream().readAllBytes();
		assertTrue(echo.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, echo.exitValue());

		Process no = run("false");
		no.getInputStream().readAllBytes();
		assertTrue(no.waitFor(30, TimeUnit.SECONDS));
		assertEquals(1, no.exitValue());
	}

	@Test
	void aCommandThatCannotStartEndsWithMinusOne() throws Exception {
		Process none = run("/no/such/program");
		none.getInputStream().readAllBytes();
		assertTrue(none.waitFor(30, TimeUnit.SECONDS));
		assertEquals(255, none.exitValue());
	}

	/** The class path of this test run, for a child JVM (also when the runner loads the classes through its own loader). */
	static String classPath() {
		ClassLoader cl = AppStarterTest.class.getClassLoader();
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
