package com.lf.commons.text.validator;

import com.lf.commons.swing.TextComponentFilter;

import java.beans.Beans;

import javax.swing.text.JTextComponent;

/**
 * This class implements a <code>TextComponentFilter</code> rule that denies a
 * <code>JTextComponent</code> the use of a provided list of word (strings)
 */
public class ExcludedValuesValidator implements TextComponentFilter {
	private String[] excludedValues = null;

	/**
	 * This constructor is not supported at runtime.
	 * 
	 * @throws InstantiationException
	 *             if this is invoked outside of design time.
	 */
	public ExcludedValuesValidator() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Instantiate a new instance of this class using a supplied list of words
	 * to be excluded when filtering text components
	 * 
	 * @param excludes
	 *            list of exclusion words, or <code>null</code> to exclude
	 *            nothing.
	 */
	public ExcludedValuesValidator(String[] excludes) {
		excludedValues = excludes;
	}

	/**
	 * Check if the input contained in the text component is not one of the
	 * excluded words
	 * 
	 * @param aComp
	 *            the text component
	 * @return true if input is allowed, false otherwise
	 */
	@Override
	public boolean accept(JTextComponent aComp) {
		String comp = aComp.getText();

		// A null list excludes nothing, and null entries inside the list are skipped.
		if (excludedValues != null) {
			for (String value : excludedValues) {
				// The comparison is exact and case-sensitive, with no trimming: " foo" is accepted
				// even when "foo" is excluded.
				if (value != null && value.equals(comp))
					return false;
			}
		}
		return true;
	}
}
