package com.lf.commons.h.editor;

/**
 * Holds the texts of the resource editor's load and save messages (MSG_LOADING, MSG_SAVING,
 * MSG_SAVING_TARGET, ERROR_DATA), looked up by this class.
 */
final class TableInitTask {

	/**
	 * Never instantiated; the class only serves as the key for looking up the message texts.
	 */
	private TableInitTask() {
	}
}
