package com.lf.commons.docking.filelist;

/**
 * Holds the texts of the file list status (ENTRIES_SELECTED, TOTALLY), looked up by this class.
 */
public final class FileListPanel {

	/**
	 * Never instantiated; the class only serves as the key for its texts.
	 */
	private FileListPanel() {
	}
}
