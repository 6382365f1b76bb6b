package com.lf.commons.scheduler;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class PeriodicTaskManagerTest {

	@Test
	@Timeout(20)
	void runsAPeriodicTaskAgainAndAgain() throws Exception {
		// The test passes once the task has run twice; the 10 s await stays under the 20 s test
		// timeout.
		CountDownLatch twice = new CountDownLatch(2);
		PeriodicTaskManager manager = new PeriodicTaskManager("test");
		PeriodicTask task = new PeriodicTask(twice::countDown, "tick", "tick", 1, 5, true);
		manager.addTask("tick", task);
		manager.start();
		try {
			assertTrue(twice.await(10, TimeUnit.SECONDS));
			assertTrue(task.getExecutions() >= 2);
			assertNotNull(task.getLastRun());
		} finally {
			// Stopping in finally means a failed assertion still stops the manager.
			manager.stop();
		}
	}

	@Test
	@Timeout(20)
	void aTaskNotRunImmediatelyWaitsOneInterval() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		PeriodicTaskManager manager = new PeriodicTaskManager("test");
		// With false the task does not run at start; the checks expect no run at 1.5 s and exactly
		// one within the next 6 s.
		manager.addTask("later", new PeriodicTask(runs::incrementAndGet, "later", "later", 3, 5, false));
		manager.start();
		try {
			Thread.sleep(1500);
			assertEquals(0, runs.get());
			// The loop ends at the first run or after 6 s, whichever comes first.
			long end = System.currentTimeMillis() + 6000;
			while (runs.get() == 0 && System.currentTimeMillis() < end) Thread.sleep(100);
			assertEquals(1, runs.get());
		} finally {
			manager.stop();
		}
	}

	@Test
	void taskNamesAreUnique() {
		PeriodicTaskManager manager = new PeriodicTaskManager("test");
		manager.addTask("a", new PeriodicTask(() -> {}, "a", "a", 5, 5, false));
		// A second task under a taken name is refused, and the first stays the only name listed.
		assertThrows(IllegalArgumentException.class, () -> manager.addTask("a", new PeriodicTask(() -> {}, "b", "b", 5, 5, false)));
		assertArrayEquals(new String[] { "a" }, manager.getTaskNames());
	}
}
