/*
 * Checks MainProject and WindowStateUtils without a window. A project created on a missing
 * settings file reports itself new and carries default settings. A registered unit's value is
 * written by save and read back when the same id is registered on a fresh project over that file.
 * A stored dock side is returned only when it is valid.
 */
package com.lf.commons.docking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;

/**
 * The rules the restored layout rests on: a new installation's settings, units stored on save
 * and configured again at the next start, and saved dock sides checked before use.
 */
class MainProjectTest {

	/** A unit holding one number in the settings */
	static class Counter implements ProjectUnit {
		/**
		 * Holds -1 after configuration when the settings have no entry under the unit's id.
		 */
		int value;

		public void configureUnit(String id, PropertyConfiguration settings) {
			value = settings.getIntOrDefault(id + ":value", -1);
		}

		public void storeUnit(String id, PropertyConfiguration settings) {
			settings.setInt(id + ":value", value);
		}

		public void unitRegistered(AbstractProject project, String id) {
		}

		public void unitUnregistered(AbstractProject project, String id) {
		}
	}

	@Test
	void newProjectHasDefaultsAndUnitsSurviveSaveAndReload(@TempDir Path tmp) throws Exception {
		// The sub folder does not exist yet; the isFile check after save shows that saving creates
		// it.
		File file = tmp.resolve("sub/settings.properties").toFile();
		MainProject first = new MainProject(file);
		assertTrue(first.isNewProject());
		assertEquals("text/plain", first.getSettings().getValue("FileTypes:text.mime", String.class));
		Counter c = new Counter();
		first.registerUnit("counter", c);
		c.value = 42;
		first.save();
		assertTrue(file.isFile());

		// Registering under the same id configures the new Counter from the saved file, so its
		// value is 42 rather than the -1 default.
		MainProject second = new MainProject(file);
		Counter d = new Counter();
		second.registerUnit("counter", d);
		assertEquals(42, d.value);
	}

	@Test
	void savedDockSideIsUsedOnlyWhenValid() {
		PropertyConfiguration config = new PropertyConfiguration();
		assertEquals(WindowBar.LOCATION_LEFT, WindowStateUtils.loadLocation("unit", config, WindowBar.LOCATION_LEFT));
		config.setInt("unit:location", 4);
		assertEquals(4, WindowStateUtils.loadLocation("unit", config, WindowBar.LOCATION_LEFT));
		// 9 is rejected, so the given default comes back instead of the stored value.
		config.setInt("unit:location", 9);
		assertEquals(WindowBar.LOCATION_LEFT, WindowStateUtils.loadLocation("unit", config, WindowBar.LOCATION_LEFT));
	}
}
