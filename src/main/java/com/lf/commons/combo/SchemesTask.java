package com.lf.commons.combo;

import javax.swing.JComboBox;
import org.apache.commons.vfs2.FileSystemManager;

/**
 * Runs {@link ComboBoxes#fillSchemes} on the event dispatch thread with the arguments it was given.
 */
class SchemesTask implements Runnable {

	final JComboBox target;
	final FileSystemManager fileSystemManager;
	final String[] preferredSchemes;

	SchemesTask(JComboBox target, FileSystemManager fileSystemManager, String[] preferredSchemes) {
		this.target = target;
		this.fileSystemManager = fileSystemManager;
		this.preferredSchemes = preferredSchemes;
	}

	@Override
	public void run() {
		// preferredSchemes is held by reference, so edits to that array before run() are seen by
		// fillSchemes.
		ComboBoxes.fillSchemes(target, fileSystemManager, preferredSchemes);
	}
}
