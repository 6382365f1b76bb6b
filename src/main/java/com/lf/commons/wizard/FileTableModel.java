/*
 * Runnable that makes the given dialog visible; showDialog hands it to invokeAndWait.
 */
package com.lf.commons.wizard;

class FileTableModel implements Runnable {
	
	@Override
	public void run() {
		dialog.setVisible(true);
	}
	final ButtonBar dialog;
	
	FileTableModel(ButtonBar buttonbar) {
		dialog = buttonbar;
	}
}
