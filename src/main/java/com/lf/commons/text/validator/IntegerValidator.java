package com.lf.commons.text.validator;

import com.lf.commons.swing.TextComponentFilter;

import javax.swing.text.JTextComponent;

/**
 * Text filter than accepts only integer values (-Ve inputs are allowed).<br>
 */
public class IntegerValidator implements TextComponentFilter {
	/**
	 * Determines if input is a valid integer
	 * 
	 * @param aComp
	 *            the textcomponent
	 * 
	 * @return true if a valid integer number, false otherwise
	 */
	@Override
	public boolean accept(JTextComponent aComp) {
		// Text that is empty, out of int range or not a number throws and is rejected; a leading
		// '-' or '+' is allowed.
		try {
			Integer.parseInt(aComp.getText());
			return true;
		} catch (Exception ex) {
		}

		return false;
	}
}
