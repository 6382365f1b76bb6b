/*
 * Runs on the EDT after a group member fires: finds the first command set in the group's buttons
 * array whose buttons include the clicked source, and hands it to the listener through addItem.
 */
package com.lf.commons.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

class ToggleSelectTask implements Runnable {

	final ActionEvent event;
	final ToggleGroup group;

	public void run() {
		// Get the action set for event
		if(group.listener != null){
			AbstractButton btnClicked = (AbstractButton)event.getSource();
			CommandSet commandSet;
 			// The array is the one built by setListener; the early return means a button shared by
 			// several sets is reported only for the earliest.
 			for (int i = 0; i < group.buttons.length; ++i) {
				commandSet = group.buttons[i];
 				AbstractButton[] actionButtons = commandSet.getButtons();
 				if(actionButtons != null){
		 			for (int j = 0; j < actionButtons.length; ++j) {
		 				if(actionButtons[j] == btnClicked){
		 					group.listener.addItem(commandSet);
		 					return;
		 				}
		 			}
	 			}
			}
		}
	}

	ToggleSelectTask(final ToggleGroup group, final ActionEvent event) {
		super();
		this.group = group;
		this.event = event;
	}
}
