/*
 * Resolves a ChoiceDialog action. A root-pane event hides the dialog, and help notifies the sink
 * with helpId. Any other source is looked up among buttonPanel's components, and its index becomes
 * result.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ComponentSelectTask implements Runnable {

	final ActionEvent event;
	final ChoiceDialog dialog;

	ComponentSelectTask(ChoiceDialog dialog, ActionEvent event) {
		this.dialog = dialog;
		this.event = event;
	}

	@Override
	public void run() {
		Object src = this.event.getSource();
		if (src == this.dialog.getRootPane()) {
			this.dialog.setVisible(false);
			return;
		} else if (src == this.dialog.helpButton) {
			CommonsContext.notifySink(this.dialog.helpId);
			return;
		} else {
			// It must be one of the choice buttons that were clicked...
			Component[] comps = this.dialog.buttonPanel.getComponents();
			// Clicking the third button stores 2. A source not found among the components leaves
			// result unchanged, but the dialog is still hidden.
			for (int i = 0; i < comps.length; i++) {
				if (comps[i] == src) {
					this.dialog.result = i;
					break;
				}
			}
			this.dialog.setVisible(false);
		}
	}
}
