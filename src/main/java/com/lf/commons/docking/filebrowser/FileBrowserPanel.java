package com.lf.commons.docking.filebrowser;

/**
 * Holds the texts of the file browser's entry prompts (ASK_ENTER_ENTRY, UNALLOWED_CHARS), looked
 * up by this class.
 */
public final class FileBrowserPanel {

	/**
	 * Never instantiated; the class only serves as the key for its texts.
	 */
	private FileBrowserPanel() {
	}
}
