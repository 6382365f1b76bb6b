package com.lf.commons.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextFinishAction implements ActionListener {

	NextFinishAction(ButtonBar buttonbar) {
		dialog = buttonbar;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		// Only one button is clicked per key press: Next when it is enabled, otherwise Finish.
		if (dialog.buttonNext_I18N.isEnabled()) {
			dialog.buttonNext_I18N.doClick();
		} else if (dialog.buttonFinish_I18N.isEnabled()) {
			dialog.buttonFinish_I18N.doClick();
		}
	}

	final ButtonBar dialog;
}
