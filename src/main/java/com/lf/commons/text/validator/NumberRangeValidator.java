package com.lf.commons.text.validator;

import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.TextComponentFilter;

import java.beans.Beans;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.text.JTextComponent;

/**
 * Class that checks the input is within a predefined range of valid values.
 */
public class NumberRangeValidator implements TextComponentFilter {
	/**
	 * Both bounds hold the same boxed type, chosen by the createRange overload; every
	 * type-specific branch tests only this type with instanceof, so a Number of any other type
	 * makes accept always fail.
	 */
	protected Number minValue = null;
	protected Number maxValue = null;

	/**
	 * Instantiate a new instance of this class.<br>
	 * This constructor is not supported - an {@link InstantiationException} is
	 * thrown if called at runtime!<br>
	 * Use one of the static helper methods to construct objects of this type.
	 * 
	 * @throws InstantiationException
	 *             if this is invoked by the Runtime Environment.
	 */
	public NumberRangeValidator() throws InstantiationException {
		// Outside design time this constructor always throws, so a GUI builder can instantiate the
		// bean while runtime code must go through createRange.
		if (!Beans.isDesignTime())
			throw new InstantiationException(
					"Do not instantiate directly, use convenience methods instead!");
	}

	/**
	 * Instantiate a new class instance to validate a range of values
	 * 
	 * @param minVal
	 *            the smallest permitted value in the range of values.
	 * @param maxVal
	 *            the largest permitted value in the range of values.
	 * 
	 * @see com.lf.commons.text.validator.NumberRangeValidator#createRange(Byte,
	 *      Byte)
	 * @see com.lf.commons.text.validator.NumberRangeValidator#createRange(Double,
	 *      Double)
	 * @see com.lf.commons.text.validator.NumberRangeValidator#createRange(Float,
	 *      Float)
	 * @see com.lf.commons.text.validator.NumberRangeValidator#createRange(Integer,
	 *      Integer)
	 * @see com.lf.commons.text.validator.NumberRangeValidator#createRange(Long,
	 *      Long)
	 * @see com.lf.commons.text.validator.NumberRangeValidator#createRange(Short,
	 *      Short)
	 */
	protected NumberRangeValidator(Number minVal, Number maxVal) {
		// No checks happen here; the createRange methods have already made sure that both bounds
		// are non-null and that minVal is not above maxVal.
		minValue = minVal;
		maxValue = maxVal;
	}

	/**
	 * Test the text in a <code>JTextComponent</code> to check it falls within
	 * the range the receiver was configured with.<br>
	 * Whitespace in the text is ignored; negative numbers may be enclosed in
	 * parentheses.
	 * 
	 * @param aComp
	 *            the text component.
	 * 
	 * @return true - provided the text is empty, or can be parsed as a single
	 *         number or a range of numbers within the range the receiver
	 *         supports; false otherwise.
	 */
	@Override
	public boolean accept(JTextComponent aComp) {
		// Remove any whitespace
		String text = aComp.getText().replaceAll("([\\s])", "");

		// Empty string is considered to be a valid value
		if (text.length() == 0)
			return true;

		// Parentheses are checked before splitting, because parseRange only strips the ")"
		// characters and would otherwise accept text such as "5)".
		if (!NumberRangeValidator.isBalanced(text))
			return false;

		// These strings start as the two bounds of the typed text and are then filled from the
		// configured limits, so open ranges can be compared like closed ones.
		String typeCheck0 = null;
		String typeCheck1 = null;

		// The outer catch makes any unexpected failure, such as an exception thrown while
		// splitting the text, count as rejection rather than escape to the caller.
		try {
			String[] values = NumberRangeValidator.parseRange(text);
			typeCheck0 = values[0];
			typeCheck1 = values[1];

			// No value after deletions...
			if (typeCheck0.length() < 1 && typeCheck1.length() < 1)
				return false;

			// A missing bound is filled with the configured limit, so "5-" with a range of 0 to 10
			// is checked as 5 to 10.
			typeCheck0 = (typeCheck0.length() == 0) ? String.valueOf(minValue)
					: typeCheck0;
			// The text of a filled limit comes from toString, which round-trips through the
			// matching parse method, so a filled bound always passes its own limit check.
			typeCheck1 = (typeCheck1.length() == 0) ? String.valueOf(maxValue)
					: typeCheck1;

			// Now perform type-specific range checks
			if (this.minValue instanceof Byte) {
				// NumberFormatException is a subclass of IllegalArgumentException, so text that
				// does not parse, or parses out of the byte range, ends at the final return false.
				try {
					Byte newMinValue = Byte.parseByte(typeCheck0);
					Byte newMaxValue = Byte.parseByte(typeCheck1);

					// The typed range must be ordered and lie within the limits: with limits 0 to
					// 10, "3-7" passes while "7-3" and "3-12" fail.
					return ((newMinValue <= newMaxValue)
							&& (newMinValue >= ((Byte) minValue).byteValue()) && (newMaxValue <= ((Byte) maxValue)
							.byteValue()));
				} catch (IllegalArgumentException exc) {
				}
			} else if (this.minValue instanceof Double) {
				try {
					// Double.parseDouble also accepts forms such as "1e3", "NaN" or "Infinity";
					// NaN fails every comparison and is rejected, and infinities fall outside any
					// finite limit.
					Double newMinValue = Double.parseDouble(typeCheck0);
					Double newMaxValue = Double.parseDouble(typeCheck1);

					return ((newMinValue <= newMaxValue)
							&& (newMinValue >= ((Double) minValue)) && (newMaxValue <= ((Double) maxValue)));
				} catch (IllegalArgumentException exc) {
				}
			} else if (this.minValue instanceof Float) {
				try {
					Float newMinValue = Float.parseFloat(typeCheck0);
					Float newMaxValue = Float.parseFloat(typeCheck1);

					return ((newMinValue <= newMaxValue)
							&& (newMinValue >= ((Float) minValue)) && (newMaxValue <= ((Float) maxValue)));
				} catch (IllegalArgumentException exc) {
				}
			} else if (this.minValue instanceof Integer) {
				try {
					Integer newMinValue = Integer.parseInt(typeCheck0);
					Integer newMaxValue = Integer.parseInt(typeCheck1);

					return ((newMinValue <= newMaxValue)
							&& (newMinValue >= ((Integer) minValue)) && (newMaxValue <= ((Integer) maxValue)));
				} catch (IllegalArgumentException exc) {
				}
			} else if (this.minValue instanceof Long) {
				try {
					Long newMinValue = Long.parseLong(typeCheck0);
					Long newMaxValue = Long.parseLong(typeCheck1);

					return ((newMinValue <= newMaxValue)
							&& (newMinValue >= ((Long) minValue)) && (newMaxValue <= ((Long) maxValue)));
				} catch (IllegalArgumentException exc) {
				}
			} else if (this.minValue instanceof Short) {
				try {
					Short newMinValue = Short.parseShort(typeCheck0);
					Short newMaxValue = Short.parseShort(typeCheck1);

					return ((newMinValue <= newMaxValue)
							&& (newMinValue >= ((Short) minValue)) && (newMaxValue <= ((Short) maxValue)));
				} catch (IllegalArgumentException exc) {
				}
			}
		} catch (Exception e) {
		}

		// Reached on a parse failure, any exception, or when the configured bound type matches
		// none of the branches.
		return false;
	}

	/**
	 * Split a number range expression, which is either a single number, or two
	 * numbers separated by a hyphen, into its lower and upper bound. Negative
	 * numbers are expected to be enclosed in parentheses.
	 * 
	 * @param relevantText
	 *            number, or two numbers separated by a hyphen; this String
	 *            should not contain any spaces.
	 * 
	 * @return array of 2 elements; an element is empty if that bound is not
	 *         given, both are empty if the expression cannot be split.
	 */
	private static String[] parseRange(String relevantText) {
		// The range separator and the minus sign are the same character, so a minus sign after "("
		// is first hidden behind a placeholder before splitting.
		String dash = "-";
		String paren = "(";
		String regexedDash = "[\\" + dash + "]";
		// This pattern matches "(-", i.e. a minus sign that opens a negative number: "(-3)-5"
		// becomes "(_MINUS_3)-5".
		String regexedParen = "([" + paren + "][\\" + dash + "])";
		// marks a minus sign that belongs to a number, not to the range
		String placeHolder = "_MINUS_";
		// This pattern restores "(_MINUS_" to "-" after splitting, the "(" being dropped along
		// with it.
		String regexedPlaceHolder = "([" + paren + "]" + placeHolder + ")";

		String modifiedText = relevantText.replaceAll(regexedParen, paren
				+ placeHolder);
		// String.split drops trailing empty strings, so "5-" gives one part and "-5" gives two,
		// the first of them empty.
		String[] substrs = modifiedText.split(regexedDash);
		// After the placeholder step, any '-' still present is a range separator; the case blocks
		// allow at most one of them.
		int minusIx = modifiedText.indexOf('-');

		switch (substrs.length) {
		case 1:
			// One part with exactly one '-' is a half-open range; with more than one '-', such as
			// "5--", the text is rejected.
			if (minusIx == modifiedText.lastIndexOf('-')) {
				String singleValue = substrs[0].replaceAll(regexedPlaceHolder,
						dash).replaceAll("[\\)]", "");

				// No separator at all means a single value, used as both the lower and the upper
				// bound.
				if (minusIx == -1)
					return new String[] { singleValue, singleValue };
				// By the split rule above, a leading '-' gives two parts, so this branch does not
				// see that case.
				if (minusIx == 0)
					return new String[] { "", singleValue };
				// A trailing '-' means an open upper bound: "5-" gives {"5", ""}.
				if (minusIx == modifiedText.length() - 1)
					return new String[] { singleValue, "" };
			}
			break;
		case 2:
			// Two parts with exactly one separator is a closed range, or an open lower bound "-5"
			// that yields {"", "5"}.
			if (minusIx == modifiedText.lastIndexOf('-')) {
				String[] range = new String[2];

				range[0] = substrs[0].replaceAll(regexedPlaceHolder, dash)
						.replaceAll("[\\)]", "");
				range[1] = substrs[1].replaceAll(regexedPlaceHolder, dash)
						.replaceAll("[\\)]", "");
				return range;
			}
			break;
		}
		// Anything else (several separators, or three or more parts) yields two empty bounds,
		// which accept treats as invalid.
		return new String[] { "", "" };
	}

	/**
	 * Check the parentheses of a string: when split at the parentheses, each
	 * opening parenthesis must be followed by exactly one other token, and
	 * every other token must follow an opening parenthesis.
	 * 
	 * @param aString
	 *            a non-null String
	 * 
	 * @return <code>true</code> - this string is balanced.
	 */
	private static boolean isBalanced(String aString) {
		// The pattern is passed to StringUtils.split; the code below expects each "(" to come back
		// as a token of its own.
		Vector parens = StringUtils.split(aString, "([(]|[)])");
		boolean isOpenParen = false;

		for (Iterator iter = parens.iterator(); iter.hasNext();) {
			String current = (String) iter.next();

			// split returns only the "(" and ")" matches, so they must alternate starting with "(":
			// "(-3)" and "5" pass, a stray ")" as in "5)" fails.
			if (current.equals("(")) {
				if (!isOpenParen)
					isOpenParen = true;
				// more than one open parens in a row is a syntax error
				else
					return false;
			} else {
				if (isOpenParen)
					isOpenParen = false;
				else
					return false;
			}
		}
		// A "(" left open at the end of the text makes the string unbalanced.
		return (isOpenParen == false);
	}

	/**
	 * Obtain the lower bound of a number range from a text component.
	 * 
	 * @param aComp
	 *            the text component
	 * 
	 * @return the lowest number of the range in the text component, the
	 *         receiver's minimum if no lower bound is given, or
	 *         <code>null</code> if the text is not accepted or cannot be
	 *         parsed.
	 */
	public Number parseMinValue(JTextComponent aComp) {
		// 1. first ensure current input data is a range expression
		if (!accept(aComp))
			return null;

		// Next, read the lower bound of the range expression

		try {
			// Obtain the text
			String[] rangeValues = NumberRangeValidator.parseRange(aComp
					.getText().replaceAll("([\\s])", ""));

			// Next, convert to the receiver's number type
			if (this.minValue instanceof Byte)
				return (rangeValues[0].length() >= 1) ? Byte
						.valueOf(rangeValues[0]) : this.minValue;
			else if (this.minValue instanceof Double)
				return (rangeValues[0].length() >= 1) ? Double
						.valueOf(rangeValues[0]) : this.minValue;
			else if (this.minValue instanceof Float)
				return (rangeValues[0].length() >= 1) ? Float
						.valueOf(rangeValues[0]) : this.minValue;
			else if (this.minValue instanceof Integer)
				return (rangeValues[0].length() >= 1) ? Integer
						.valueOf(rangeValues[0]) : this.minValue;
			else if (this.minValue instanceof Long)
				return (rangeValues[0].length() >= 1) ? Long
						.valueOf(rangeValues[0]) : this.minValue;
			else if (this.minValue instanceof Short)
				return (rangeValues[0].length() >= 1) ? Short
						.valueOf(rangeValues[0]) : this.minValue;
		} catch (IllegalArgumentException ex) {
		} catch (Exception nullExc) {
		}

		// Reveal data entry error to caller
		return null;
	}

	/**
	 * Determine the top bound of a number range from a text component.
	 * 
	 * @param aComp
	 *            the text component
	 * 
	 * @return the highest number of the range in the text component, the
	 *         receiver's maximum if no upper bound is given, or
	 *         <code>null</code> if the text is not accepted or cannot be
	 *         parsed.
	 */
	public Number parseMaxValue(JTextComponent aComp) {
		// 1. first ensure current input data is a range expression
		if (!accept(aComp))
			return null;

		// Next, read the upper bound of the range expression

		try {
			// Obtain the text
			String[] rangeValues = NumberRangeValidator.parseRange(aComp
					.getText().replaceAll("([\\s])", ""));

			// Next, convert to the receiver's number type
			if (this.maxValue instanceof Byte)
				return (rangeValues[1].length() >= 1) ? Byte
						.valueOf(rangeValues[1]) : this.maxValue;
			else if (this.maxValue instanceof Double)
				return (rangeValues[1].length() >= 1) ? Double
						.valueOf(rangeValues[1]) : this.maxValue;
			else if (this.maxValue instanceof Float)
				return (rangeValues[1].length() >= 1) ? Float
						.valueOf(rangeValues[1]) : this.maxValue;
			else if (this.maxValue instanceof Integer)
				return (rangeValues[1].length() >= 1) ? Integer
						.valueOf(rangeValues[1]) : this.maxValue;
			else if (this.maxValue instanceof Long)
				return (rangeValues[1].length() >= 1) ? Long
						.valueOf(rangeValues[1]) : this.maxValue;
			else if (this.maxValue instanceof Short)
				return (rangeValues[1].length() >= 1) ? Short
						.valueOf(rangeValues[1]) : this.maxValue;
		} catch (IllegalArgumentException ex) {
		} catch (Exception nullExc) {
		}

		// Reveal data entry error to caller
		return null;
	}

	/**
	 * Provide a string description of the range of this filter, in the form
	 * "lower - upper".<br>
	 * Negative bounds are enclosed in parentheses.
	 */
	public String formatRange() {
		// A null bound throws NullPointerException here; only the design-time constructor leaves
		// the bounds null.
		String lowerBound = this.minValue.toString();
		String upperBound = this.maxValue.toString();

		// Negative bounds are shown in parentheses, the same form that accept takes for negative
		// numbers: -5 to 10 gives "(-5) - 10".
		if (this.minValue instanceof Byte)
			lowerBound = (this.minValue.byteValue() < 0) ? ('(' + lowerBound + ')')
					: lowerBound;
		else if (this.minValue instanceof Double)
			lowerBound = (this.minValue.doubleValue() < 0) ? ('(' + lowerBound + ')')
					: lowerBound;
		else if (this.minValue instanceof Float)
			lowerBound = (this.minValue.floatValue() < 0) ? ('(' + lowerBound + ')')
					: lowerBound;
		else if (this.minValue instanceof Integer)
			lowerBound = (this.minValue.intValue() < 0) ? ('(' + lowerBound + ')')
					: lowerBound;
		else if (this.minValue instanceof Long)
			lowerBound = (this.minValue.longValue() < 0) ? ('(' + lowerBound + ')')
					: lowerBound;
		else if (this.minValue instanceof Short)
			lowerBound = (this.minValue.shortValue() < 0) ? ('(' + lowerBound + ')')
					: lowerBound;

		if (this.maxValue instanceof Byte)
			upperBound = (this.maxValue.byteValue() < 0) ? ('(' + upperBound + ')')
					: upperBound;
		else if (this.maxValue instanceof Double)
			upperBound = (this.maxValue.doubleValue() < 0) ? ('(' + upperBound + ')')
					: upperBound;
		else if (this.maxValue instanceof Float)
			upperBound = (this.maxValue.floatValue() < 0) ? ('(' + upperBound + ')')
					: upperBound;
		else if (this.maxValue instanceof Integer)
			upperBound = (this.maxValue.intValue() < 0) ? ('(' + upperBound + ')')
					: upperBound;
		else if (this.maxValue instanceof Long)
			upperBound = (this.maxValue.longValue() < 0) ? ('(' + upperBound + ')')
					: upperBound;
		else if (this.maxValue instanceof Short)
			upperBound = (this.maxValue.shortValue() < 0) ? ('(' + upperBound + ')')
					: upperBound;

		// With the default limits for Integer this gives "(-2147483648) - 2147483647".
		return lowerBound + " - " + upperBound;
	}

	/**
	 * Instantiate an instance for a given range of bytes (maximum range
	 * Byte.MIN_VALUE to Byte.MAX_VALUE)
	 * 
	 * @param minVal
	 *            the smallest boundary of the range
	 * @param maxVal
	 *            the largest boundary in the range.<br>
	 *            NOTE: Either both must be specified, or both omitted, in
	 *            which case the total range is assumed.
	 * 
	 * @return new instance of this class that can validate a Byte value type.
	 * 
	 * @throws IllegalArgumentException
	 *             if any of the rules mentioned are not followed.
	 */
	public static NumberRangeValidator createRange(final Byte minVal,
			final Byte maxVal) {
		// One bound on its own is rejected: a range is either given in full or left to the type's
		// full span.
		if ((minVal == null && maxVal != null)
				|| (minVal != null && maxVal == null))
			throw new IllegalArgumentException(
					"Parameter minval and maxval must both be specified or omitted");

		// Equal bounds are allowed, giving a range of just one value.
		if ((minVal != null && minVal > maxVal))
			throw new IllegalArgumentException(
					"Parameter minval must be less or equal maxval");

		// Leaving both bounds out gives the full byte span, -128 to 127.
		final byte minValue = (minVal != null) ? minVal : Byte.MIN_VALUE;
		final byte maxValue = (maxVal != null) ? maxVal : Byte.MAX_VALUE;

		return (new NumberRangeValidator(minValue, maxValue));
	}

	/**
	 * Instantiate an instance for a given range of doubles (maximum range
	 * -Double.MAX_VALUE to Double.MAX_VALUE)
	 * 
	 * @param minVal
	 *            the smallest boundary of the range
	 * @param maxVal
	 *            the largest boundary in the range.<br>
	 *            NOTE: Either both must be specified, or both omitted, in
	 *            which case the total range is assumed.
	 * 
	 * @return new instance of this class that can validate a Double value type.
	 * 
	 * @throws IllegalArgumentException
	 *             if any of the rules mentioned are not followed.
	 */
	public static NumberRangeValidator createRange(final Double minVal,
			final Double maxVal) {
		if ((minVal == null && maxVal != null)
				|| (minVal != null && maxVal == null))
			throw new IllegalArgumentException(
					"Parameter minval and maxval must both be specified or omitted");

		if ((minVal != null && minVal > maxVal))
			throw new IllegalArgumentException(
					"Parameter minval must be less or equal maxval");

		// -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive value, not
		// the most negative one.
		final double minValue = (minVal != null) ? minVal : -Double.MAX_VALUE;
		final double maxValue = (maxVal != null) ? maxVal : Double.MAX_VALUE;

		return (new NumberRangeValidator(minValue, maxValue));
	}

	/**
	 * Instantiate an instance for a given range of floats (maximum range
	 * -Float.MAX_VALUE to Float.MAX_VALUE)
	 * 
	 * @param minVal
	 *            the smallest boundary of the range.
	 * @param maxVal
	 *            the largest boundary in the range.<br>
	 *            NOTE: Either both must be specified, or both omitted, in
	 *            which case the total range is assumed.
	 * 
	 * @return new instance of this class that can validate a Float value type.
	 * 
	 * @throws IllegalArgumentException
	 *             if any of the rules mentioned are not followed.
	 */
	public static NumberRangeValidator createRange(final Float minVal,
			final Float maxVal) {
		if ((minVal == null && maxVal != null)
				|| (minVal != null && maxVal == null))
			throw new IllegalArgumentException(
					"Parameter minval and maxval must both be specified or omitted");

		if ((minVal != null && minVal > maxVal))
			throw new IllegalArgumentException(
					"Parameter minval must be less or equal maxval");

		// -Float.MAX_VALUE is used because Float.MIN_VALUE is the smallest positive value, not the
		// most negative one.
		final float minValue = (minVal != null) ? minVal : -Float.MAX_VALUE;
		final float maxValue = (maxVal != null) ? maxVal : Float.MAX_VALUE;

		return (new NumberRangeValidator(minValue, maxValue));
	}

	/**
	 * Instantiate an instance for a given range of integers (maximum range
	 * Integer.MIN_VALUE to Integer.MAX_VALUE)
	 * 
	 * @param minVal
	 *            the smallest boundary of the range.
	 * @param maxVal
	 *            the largest boundary in the range.<br>
	 *            NOTE: Either both must be specified, or both omitted, in
	 *            which case the total range is assumed.
	 * 
	 * @return new instance of this class that can validate a Integer value
	 *         type.
	 * 
	 * @throws IllegalArgumentException
	 *             if any of the rules mentioned are not followed.
	 */
	public static NumberRangeValidator createRange(final Integer minVal,
			final Integer maxVal) {
		if ((minVal == null && maxVal != null)
				|| (minVal != null && maxVal == null))
			throw new IllegalArgumentException(
					"Parameter minval and maxval must both be specified or omitted");

		if ((minVal != null && minVal > maxVal))
			throw new IllegalArgumentException(
					"Parameter minval must be less or equal maxval");

		final int minValue = (minVal != null) ? minVal : Integer.MIN_VALUE;
		final int maxValue = (maxVal != null) ? maxVal : Integer.MAX_VALUE;

		return (new NumberRangeValidator(minValue, maxValue));
	}

	/**
	 * Instantiate an instance for a given range of longs (maximum range
	 * Long.MIN_VALUE to Long.MAX_VALUE)
	 * 
	 * @param minVal
	 *            the smallest boundary of the range
	 * @param maxVal
	 *            the largest boundary in the range.<br>
	 *            NOTE: Either both must be specified, or both omitted, in
	 *            which case the total range is assumed.
	 * 
	 * @return new instance of this class that can validate a Long value type.
	 * 
	 * @throws IllegalArgumentException
	 *             if any of the rules mentioned are not followed.
	 */
	public static NumberRangeValidator createRange(final Long minVal,
			final Long maxVal) {
		if ((minVal == null && maxVal != null)
				|| (minVal != null && maxVal == null))
			throw new IllegalArgumentException(
					"Parameter minval and maxval must both be specified or omitted");

		if ((minVal != null && minVal > maxVal))
			throw new IllegalArgumentException(
					"Parameter minval must be less or equal maxval");

		final long minValue = (minVal != null) ? minVal : Long.MIN_VALUE;
		final long maxValue = (maxVal != null) ? maxVal : Long.MAX_VALUE;

		return (new NumberRangeValidator(minValue, maxValue));
	}

	/**
	 * Instantiate an instance for a given range of short numbers (maximum
	 * range Short.MIN_VALUE to Short.MAX_VALUE)
	 * 
	 * @param minVal
	 *            the smallest boundary of the range
	 * @param maxVal
	 *            the largest boundary in the range.<br>
	 *            NOTE: Either both must be specified, or both omitted, in
	 *            which case the total range is assumed.
	 * 
	 * @return new instance of this class that can validate a Short value type.
	 * 
	 * @throws IllegalArgumentException
	 *             if any of the rules mentioned are not followed.
	 */
	public static NumberRangeValidator createRange(final Short minVal,
			final Short maxVal) {
		if ((minVal == null && maxVal != null)
				|| (minVal != null && maxVal == null))
			throw new IllegalArgumentException(
					"Parameter minval and maxval must both be specified or omitted");

		if ((minVal != null && minVal > maxVal))
			throw new IllegalArgumentException(
					"Parameter minval must be less or equal maxval");

		final short minValue = (minVal != null) ? minVal : Short.MIN_VALUE;
		final short maxValue = (maxVal != null) ? maxVal : Short.MAX_VALUE;

		return (new NumberRangeValidator(minValue, maxValue));
	}
}
