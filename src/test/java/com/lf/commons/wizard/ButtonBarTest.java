/*
 * Drives the wizard from a daemon thread through Next, Back and Cancel while showDialog blocks the
 * test thread. The thread records the current page and the state after Back in one-slot arrays,
 * and the test checks them once the dialog has returned.
 */
package com.lf.commons.wizard;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.ui.chooser.CheckBoxChooser;
import com.lf.commons.ui.chooser.RadioChoicePanel;

import java.time.Duration;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The wizard goes back to the page before and reports a cancel as such. */
class ButtonBarTest {

	@Test
	void backReturnsToThePreviousPageAndCancelEndsWithTheCancelState() throws Exception {
		CheckBoxChooser boxes = new CheckBoxChooser();
		boxes.addChoice("x", "X");
		RadioChoicePanel radio = new RadioChoicePanel();
		radio.addChoice("a", "A", boxes);
		ButtonBar wizard = new ButtonBar();
		wizard.setStartPage(radio);
		WizardPage[] afterBack = new WizardPage[1];
		int[] stateAfterBack = new int[1];
		boolean[] visitedBoxes = new boolean[1];
		Thread robot = new Thread(() -> {
			try {
				while (!wizard.isShowing())
					Thread.sleep(50);
				Thread.sleep(300);
				SwingUtilities.invokeAndWait(() -> radio.select("a"));
				SwingUtilities.invokeAndWait(() -> wizard.clickButton(ButtonBar.BUTTON_NEXT));
				// Each wait is bounded at 100 polls of 50 ms, about 5 s, so a page that never
				// appears leaves the loop and fails the assertions instead of hanging.
				for (int i = 0; i < 100 && wizard.getCurrentPage() != boxes; i++)
					Thread.sleep(50);
				// Whether the second page was reached is captured before Back, because Back
				// replaces the current page.
				boolean seen = wizard.getCurrentPage() == boxes;
				SwingUtilities.invokeAndWait(() -> wizard.clickButton(ButtonBar.BUTTON_BACK));
				for (int i = 0; i < 100 && wizard.getCurrentPage() != radio; i++)
					Thread.sleep(50);
				visitedBoxes[0] = seen;
				afterBack[0] = wizard.getCurrentPage();
				stateAfterBack[0] = wizard.getState();
				SwingUtilities.invokeAndWait(() -> wizard.clickButton(ButtonBar.BUTTON_CANCEL));
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		robot.setDaemon(true);
		robot.start();
		int result = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> wizard.showDialog());
		wizard.dispose();
		assertTrue(visitedBoxes[0], "Next went to the second page");
		assertSame(radio, afterBack[0]);
		// Right after Back, the state is the Back button's; Cancel later replaces it with the
		// cancel state, and showDialog returns the cancel result.
		assertEquals(ButtonBar.BUTTON_BACK, stateAfterBack[0]);
		assertEquals(ButtonBar.RESULT_CANCEL, result);
		assertEquals(ButtonBar.BUTTON_CANCEL, wizard.getState());
	}
}
