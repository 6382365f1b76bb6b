package com.lf.commons.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.PropertyConfiguration;

import org.junit.jupiter.api.Test;

class AbstractProjectTest {

	/** A unit whose state is one text. */
	static class TextUnit implements ProjectUnit {
		String text;

		TextUnit(String text) {
			this.text = text;
		}

		public void configureUnit(String id, PropertyConfiguration settings) {
			text = (String) settings.getValueOrDefault(id + ".text", String.class, null);
		}

		public void storeUnit(String id, PropertyConfiguration settings) {
			settings.put(id + ".text", text);
		}

		public void unitRegistered(AbstractProject project, String id) {
		}

		public void unitUnregistered(AbstractProject project, String id) {
		}
	}

	private final AbstractProject project = new AbstractProject(null, null, null, null, false) {
		@Override
		public void checkState(boolean exit, boolean store) {
		}
	};

	@Test
	void unitsAreRestoredStoredAndReappliedThroughTheSettings() {
		PropertyConfiguration settings = project.getSettings();
		TextUnit unit = new TextUnit("first");
		project.registerUnit("u", unit); // no settings yet: the settings receive the unit's state
		assertEquals("first", settings.getValue("u.text", String.class));

		unit.text = "edited";
		project.unregisterUnit(unit); // stored when unregistered
		assertEquals("edited", settings.getValue("u.text", String.class));

		TextUnit other = new TextUnit(null);
		project.registerUnit("u", other); // settings exist: the unit is restored from them
		assertEquals("edited", other.text);
		assertSame(other, project.getUnit(TextUnit.class));
		assertEquals(0, project.findOptionUnitId(TextUnit.class));

		other.text = "dropped"; // re-registering without keeping restores the stored state
		project.unregisterUnit(other, false);
		assertEquals("edited", settings.getValue("u.text", String.class));
		project.registerUnit("u", other);
		assertEquals("edited", other.text);

		project.unregisterUnit(other, false);
		assertTrue(settings.containsKey("u.text"));
		assertNull(project.getUnit(TextUnit.class));
		assertEquals(-1, project.findOptionUnitId(TextUnit.class));
	}
}
