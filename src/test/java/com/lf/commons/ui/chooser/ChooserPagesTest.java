package com.lf.commons.ui.chooser;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.wizard.ButtonBar;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The chooser wizard pages return their SELECTION after the wizard finishes. */
class ChooserPagesTest {

	@TempDir
	Path dir;

	@Test
	void choicePagesReturnTheirSelectionWhenTheWizardFinishes() throws Exception {
		CheckBoxChooser boxes = new CheckBoxChooser();
		boxes.addChoice("x", "X");
		boxes.addChoice("y", "Y");
		RadioChoicePanel radio = new RadioChoicePanel();
		radio.addChoice("a", "A", boxes);
		radio.addChoice("b", "B", boxes);
		ButtonBar wizard = new ButtonBar();
		wizard.setStartPage(radio);
		Thread robot = new Thread(() -> {
			try {
				while (!wizard.isShowing())
					Thread.sleep(50);
				Thread.sleep(300);
				SwingUtilities.invokeAndWait(() -> radio.select("b"));
				SwingUtilities.invokeAndWait(() -> wizard.clickButton(ButtonBar.BUTTON_NEXT));
				while (wizard.getCurrentPage() != boxes)
					Thread.sleep(50);
				SwingUtilities.invokeAndWait(() -> {
					boxes.select("y");
					wizard.clickButton(ButtonBar.BUTTON_FINISH);
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		robot.setDaemon(true);
		robot.start();
		int result = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> wizard.showDialog());
		wizard.dispose();
		assertEquals(ButtonBar.RESULT_FINISH, result);
		assertEquals(ButtonBar.BUTTON_FINISH, wizard.getState());
		assertEquals("b", radio.getSettings().getValue(RadioChoicePanel.SELECTION_KEY, String.class));
		String[] checked = (String[]) boxes.getSettings().getValue(CheckBoxChooser.SELECTION_KEY, String[].class);
		assertEquals(Arrays.asList("y"), Arrays.asList(checked));
	}

	@Test
	void fileChooserPageReturnsTheTypedFile() throws Exception {
		File file = Files.writeString(dir.resolve("pick.txt"), "p").toFile();
		TabbedFileChooser tabbed = new TabbedFileChooser();
		SwingUtilities.invokeAndWait(() -> tabbed.getFileTree().getPathField().setText(file.getAbsolutePath()));
		String[] local = (String[]) tabbed.getSettings().getValue(TabbedFileChooser.SELECTION_KEY, String[].class);
		assertEquals(Arrays.asList(file.getPath()), Arrays.asList(local));
	}
}
