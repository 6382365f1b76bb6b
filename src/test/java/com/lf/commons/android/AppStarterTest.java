/*
 * Checks AppStarter by running it in a separate JVM: the output of the command it starts is passed
 * through, the command's exit code becomes AppStarter's own, and a command that cannot be started
 * ends the process with status 255.
 */
package com.lf.commons.android;

import com.lf.commons.db.MainRunner;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class AppStarterTest {

	/**
	 * Puts the java binary of the running JVM, the test class path and AppStarter's class name in
	 * front of the command; stderr is merged into stdout so one stream carries all output.
	 */
	private static Process run(String... command) throws Exception {
		String[] cmd = new String[command.length + 4];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = MainRunner.classPath();
		cmd[3] = AppStarter.class.getName();
		System.arraycopy(command, 0, cmd, 4, command.length);
		return new ProcessBuilder(cmd).redirectErrorStream(true).start();
	}

	@Test
	void runsTheCommandAndExitsWithItsCode() throws Exception {
		// all of the output is passed on before the exit
		List<String> out = new ArrayList<>();
		// seq prints 1 to 20000, one number per line, so the line count and the last line show
		// that no output was lost.
		assertEquals(0, MainRunner.run(out, AppStarter.class.getName(), "seq", "1", "20000"));
		assertEquals(20000, out.size());
		assertEquals("20000", out.get(19999));

		Process no = run("false");
		// The output is drained before waiting, so the child cannot block on a full pipe.
		no.getInputStream().readAllBytes();
		assertTrue(no.waitFor(30, TimeUnit.SECONDS));
		assertEquals(1, no.exitValue());
	}

	@Test
	void aCommandThatCannotStartEndsWithMinusOne() throws Exception {
		Process none = run("/no/such/program");
		none.getInputStream().readAllBytes();
		assertTrue(none.waitFor(30, TimeUnit.SECONDS));
		// 255 is how an exit status of -1 reads once only its low eight bits are kept.
		assertEquals(255, none.exitValue());
	}

}
