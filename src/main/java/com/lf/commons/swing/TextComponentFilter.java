package com.lf.commons.swing;

import javax.swing.text.JTextComponent;

/**
 * Decides whether a text component is accepted.
 *
 */
public interface TextComponentFilter {

	/**
	 * Returns true if the text component is accepted.
	 */
 	public boolean accept(JTextComponent instance);

}//end TextComponentFilter
