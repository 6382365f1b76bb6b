package com.lf.commons.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import javax.help.HelpSet;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The help broker opens the JavaHelp set shipped in resources and goes to a topic. */
class HelpDialogBrokerTest {

	@Test
	void helpBrokerOpensTheShippedHelpSetAndGoesToATopic() throws Exception {
		HelpSet helpSet = new HelpSet(null, HelpDialogBroker.class.getResource("/com/lf/commons/dialogs/help/commons.hs"));
		HelpDialogBroker[] broker = new HelpDialogBroker[1];
		SwingUtilities.invokeAndWait(() -> {
			broker[0] = new HelpDialogBroker(helpSet);
			broker[0].setCurrentID("status");
			broker[0].setDisplayed(true);
		});
		try {
			assertEquals("status", broker[0].getCurrentID().id);
			assertTrue(broker[0].getHelpFrame().isShowing());
			// an unknown topic is refused and the current page stays
			SwingUtilities.invokeAndWait(() -> broker[0].setCurrentID("no-such-topic"));
			assertEquals("status", broker[0].getCurrentID().id);
			assertFalse(broker[0].isValidId("no-such-topic"));
		} finally {
			SwingUtilities.invokeAndWait(() -> broker[0].getHelpFrame().dispose());
		}
	}
}
