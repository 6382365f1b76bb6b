package com.lf.commons.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextFinishAction implements ActionListener {

	NextFinishAction(ButtonBar buttonbar) {
		dialog = buttonbar;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		// Both checks run in turn: if the Next click leads to an enabled Finish, that is clicked
		// too in the same key press.
		if (dialog.buttonNext_I18N.isEnabled()) {
			dialog.buttonNext_I18N.doClick();
		}
		if (dialog.buttonFinish_I18N.isEnabled()) {
			dialog.buttonFinish_I18N.doClick();
		}
	}

	final ButtonBar dialog;
}
