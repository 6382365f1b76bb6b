package com.lf.commons.core;

/**
 * The host program's help: shows the help page of a key and tells its address.
 */
public interface HelpSupport {

	void showHelp(String key);

	/**
	 * Gives the address of the page that showHelp opens for the same key.
	 */
	String getHelpUrl(String key);
}
