package com.lf.commons.text.validator;

import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.TextComponentFilter;

import java.beans.Beans;

import javax.swing.text.JTextComponent;

/**
 * This class implements a <code>TextComponentFilter</code> for text supplied in
 * the form of a regular expression
 */
public class RegexValidator implements TextComponentFilter {
	/**
	 * This holds only a pattern that StringUtils.isValidRegex has accepted, so accept can use it
	 * without checking again.
	 */
	private String pattern = null;
	private boolean matchEmpty;

	/**
	 * This constructor is not supported at runtime.
	 * 
	 * @throws InstantiationException
	 *             if this is invoked outside of design time.
	 */
	public RegexValidator() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Instantiate a class instance for a given regex expression.<br>
	 * The <code>accept</code> rule allows text that is removed entirely by
	 * replacing the first match of the regex.
	 * 
	 * @param aRegex
	 *            the required regex expression
	 * @param empty
	 *            specify whether the empty string is accepted
	 * 
	 * @throws NullPointerException
	 *             if the given regex is null
	 * @throws IllegalArgumentException
	 *             if the given regex is invalid (see
	 *             {@link StringUtils#isValidRegex(String)}).
	 */
	public RegexValidator(String aRegex, boolean empty) {
		// Null is checked first, so isValidRegex never sees a null argument.
		if (aRegex == null)
			throw new NullPointerException();

		this.matchEmpty = empty;

		if (StringUtils.isValidRegex(aRegex))
			pattern = aRegex;
		else
			throw new IllegalArgumentException("Given term " + aRegex
					+ " is not a valid regular expression");
	}

	/**
	 * Test the text of <code>aComp</code> against the regex.
	 * 
	 * @param aComp
	 *            the text component
	 * @return true if the first match of the regex covers the whole text, or
	 *         the text is empty and empty text is accepted
	 */
	@Override
	public boolean accept(JTextComponent aComp) {
		// Only the first match is removed, so "a+" fails on "aab" because the trailing "b" is left
		// over. A regex that matches the empty string removes nothing from non-empty text, and
		// empty text is always accepted whenever the regex can match empty, whatever matchEmpty
		// says.
		return (java.util.regex.Pattern.compile(pattern).matcher(aComp.getText()).find()
				&& (aComp.getText().replaceFirst(pattern, "")).length() == 0)
				|| (matchEmpty && aComp.getText().isEmpty());
	}
}
