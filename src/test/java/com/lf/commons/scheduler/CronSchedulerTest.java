package com.lf.commons.scheduler;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class CronSchedulerTest {

	@Test
	void mainPrintsThePlan() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			CronPlan.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String text = out.toString();
		assertTrue(text.contains("Plan:          38 18 * * 7"), text);
		assertTrue(text.contains("Minutes:       38"), text);
		assertTrue(text.contains("Hours:         18"), text);
		// 7 is Sunday, normalised to 0
		assertTrue(text.contains("Days of Week:  0"), text);
		assertTrue(text.contains("Execute "), text);
	}

	@Test
	void invalidExpressionsAreRefused() {
		Runnable task = new NoOpTask();
		for (String bad : new String[] { "* * * *", "60 * * * *", "* 24 * * *", "* * 0 * *", "* * * 13 *", "a * * * *", "5-1 * * * *" }) {
			assertThrows(IllegalArgumentException.class, () -> new CronPlan(task, "bad", null, bad, null, 0, 5), bad);
		}
	}

	@Test
	void rangesStepsListsAndNamesAreDue() {
		CronPlan plan = new CronPlan(new NoOpTask(), null, null, "0-30/15,59 8 * jan-mar mon", null, 0, 5);
		GregorianCalendar c = new GregorianCalendar(2024, Calendar.JANUARY, 1, 8, 15); // a Monday
		assertTrue(plan.isDue(c.getTime()));
		c.set(Calendar.MINUTE, 59);
		assertTrue(plan.isDue(c.getTime()));
		c.set(Calendar.MINUTE, 20);
		assertFalse(plan.isDue(c.getTime()));
		c.set(Calendar.MINUTE, 30);
		c.set(Calendar.DAY_OF_MONTH, 2); // Tuesday
		assertFalse(plan.isDue(c.getTime()));
		c.set(2024, Calendar.APRIL, 1); // Monday in April
		assertFalse(plan.isDue(c.getTime()));

		// a step counts from the range's start: 1-10/3 is 1, 4, 7, 10
		CronPlan stepped = new CronPlan(new NoOpTask(), null, null, "1-10/3 * * * *", null, 0, 5);
		c.set(2024, Calendar.APRIL, 1, 8, 0);
		for (int minute = 0; minute <= 12; minute++) {
			c.set(Calendar.MINUTE, minute);
			assertEquals(minute == 1 || minute == 4 || minute == 7 || minute == 10, stepped.isDue(c.getTime()), "minute " + minute);
		}

		// 7 is Sunday also as a range end: fri-7 runs Friday to Sunday
		CronPlan weekend = new CronPlan(new NoOpTask(), null, null, "0 8 * * fri-7", null, 0, 5);
		c.set(2024, Calendar.APRIL, 7, 8, 0); // a Sunday
		assertTrue(weekend.isDue(c.getTime()));
	}

	@Test
	void toCronExpressionRefusesThePast() {
		assertThrows(IllegalArgumentException.class, () -> CronPlan.toCronExpression(new Date(0)));
	}

	@Test
	@Timeout(90)
	void cronTaskManagerRunsTheTaskAtTheNextDueMinute() throws Exception {
		GregorianCalendar next = new GregorianCalendar();
		next.add(Calendar.MINUTE, 1);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		CountDownLatch ran = new CountDownLatch(1);
		long[] when = new long[1];
		CronPlan plan = new CronPlan(() -> { when[0] = System.currentTimeMillis(); ran.countDown(); }, "next minute", null,
				CronPlan.toCronExpression(next.getTime()), null, 0, 5);
		CronTaskManager manager = new CronTaskManager("test");
		String id = manager.addPlan(plan);
		manager.start();
		try {
			assertTrue(ran.await(85, TimeUnit.SECONDS));
			assertTrue(when[0] >= next.getTimeInMillis(), "ran before its minute");
			assertEquals(1, manager.getPlan(id).getExecutionCount());
		} finally {
			manager.stop();
		}
	}
}
