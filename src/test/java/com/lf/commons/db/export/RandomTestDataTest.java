/*
 * Checks that the last argument of RandomTestData's generators is a percentage of filled entries.
 * At 0 every name is empty and every date is null, and at 100 no city is empty. At 50, between 400
 * and 600 of 1000 dates must be filled, and they must spread over the whole given day.
 */
package com.lf.commons.db.export;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import org.junit.jupiter.api.Test;

class RandomTestDataTest {

	@Test
	void percentCompleteDecidesHowManyEntriesAreFilled() {
		assertTrue(Arrays.stream(RandomTestData.randomFirstNames(1000, 0)).allMatch(String::isEmpty));
		assertTrue(Arrays.stream(RandomTestData.randomCities(1000, 100)).noneMatch(String::isEmpty));

		Date since = new Date(0);
		Date until = new Date(86400000L);
		assertTrue(Arrays.stream(RandomTestData.randomDates(1000, since, until, 0)).allMatch(Objects::isNull));
		Date[] half = RandomTestData.randomDates(1000, since, until, 50);
		long filled = Arrays.stream(half).filter(Objects::nonNull).count();
		// At 50 percent of 1000, about 500 are expected; the 400 to 600 window keeps the random
		// test from failing by chance.
		assertTrue(filled > 400 && filled < 600, filled + " of 1000 filled");
		// the filled dates spread over the whole span, not over its first half only
		assertTrue(Arrays.stream(half).filter(Objects::nonNull).anyMatch(d -> d.getTime() > 43200000L));
	}
}
