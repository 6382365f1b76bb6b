/*
 * Starts the program and checks that the file and find windows are docked on the left. It then
 * moves the find window to the top bar through the popup menu and resizes the frame. After
 * closing, it starts again on the same settings file to see that the new side, the untouched sides
 * and the frame width were all restored.
 */
package com.lf.commons.docking;

import static com.lf.commons.docking.GuiSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.filebrowser.FileSystemWindow;
import com.lf.commons.options.ui.OptionsWindow;
import com.lf.commons.search.FindWindow;

/**
 * Job 1: the program starts with its docked units and restores layout and settings at the next
 * start.
 */
class MainTest {

	@Test
	@Timeout(120)
	void startsDockedAndRestoresMovedUnitAndFrameSize(@TempDir Path tmp) throws Exception {
		File settings = tmp.resolve("settings.properties").toFile();
		Main first = GuiSupport.start(settings);
		WindowBar bar = first.getWindowBar();
		assertTrue(onEdt(() -> first.getFrame().isShowing()));
		DockUnit files = bar.getWindowOfClass(FileSystemWindow.class);
		DockUnit find = bar.getWindowOfClass(FindWindow.class);
		assertNotNull(files);
		assertNotNull(find);
		assertEquals(WindowBar.LOCATION_LEFT, bar.getLocation(files));
		assertEquals(WindowBar.LOCATION_LEFT, bar.getLocation(find));

		// Move the find window to the top bar through its button's popup menu, as a user does
		onEdt(() -> {
			JToggleButton button = null;
			// buttonsByWindow maps each bar button to its window; the key whose value is the find
			// window is the button the popup menu must act on.
			for (Object o : bar.buttonsByWindow.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				if (e.getValue() == find) {
					button = (JToggleButton) e.getKey();
				}
			}
			// Showing the popup on that button is what makes the top bar item move the find
			// window, as the assertion after the block checks.
			bar.popupMenu.show(button, 0, 0);
			bar.topBarMenuItem.doClick();
			bar.popupMenu.setVisible(false);
			first.getFrame().setSize(910, 640);
		});
		assertEquals(WindowBar.LOCATION_TOP, bar.getLocation(find));
		// Closing writes the settings file that the second start reads.
		assertTrue(GuiSupport.close(first));
		assertTrue(settings.isFile());

		Main second = GuiSupport.start(settings);
		try {
			WindowBar bar2 = second.getWindowBar();
			assertEquals(WindowBar.LOCATION_TOP, bar2.getLocation(bar2.getWindowOfClass(FindWindow.class)));
			assertEquals(WindowBar.LOCATION_LEFT, bar2.getLocation(bar2.getWindowOfClass(FileSystemWindow.class)));
			// the options window (the find window's base class) keeps its own place
			assertEquals(4, bar2.getLocation(bar2.getWindowOfClass(OptionsWindow.class)));
			assertEquals(910, (int) onEdt(() -> second.getFrame().getWidth()));
		} finally {
			GuiSupport.close(second);
		}
	}
}
