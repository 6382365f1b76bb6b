package com.lf.commons.text.validator;

import com.lf.commons.swing.TextComponentFilter;
import com.lf.commons.support.StringUtils;

import java.beans.Beans;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.text.JTextComponent;

public class DateFormatValidator implements TextComponentFilter {

	private SimpleDateFormat dateFormat = null;
	private String pattern = null;
	private String term = null;
	
	public DateFormatValidator() throws InstantiationException {
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
	}

	public DateFormatValidator(String format, String regex) {
		if (format == null) throw new NullPointerException();
		
		try {
			dateFormat = new SimpleDateFormat(format);
			// Non-lenient parsing rejects out-of-range fields such as month 13, instead of rolling
			// them over.
			dateFormat.setLenient(false);
		} catch (Exception e) {
			throw new IllegalArgumentException("Given format " + format + " is not a valid date format");
		}
		
		// The regex is optional, and when null only the date format is checked.
		if (regex != null && !StringUtils.isValid(regex))
			throw new IllegalArgumentException("Given term " + regex + " is not a valid regular expression");
		
		this.pattern = format;
		this.term = regex;
	}

	@Override
	public boolean accept(JTextComponent source) {
		try {
			boolean matchesRegex = true;
			
			if (term != null)
				matchesRegex = StringUtils.matchesRegex(source.getText(), term);
			
			String text = source.getText();
			ParsePosition position = new ParsePosition(0);
			// The parse position must reach the end of the text. For example, with "yyyy-MM-dd",
			// "2020-01-01x" parses but stops at index 10 of 11, so it is rejected. Any exception
			// also rejects the text.
			return matchesRegex && dateFormat.parse(text, position) != null && position.getIndex() == text.length();
		}
		catch (Exception e) {
			return false;
		}
	}

	public String getPattern() {
		return pattern;
	}
	
	/**
	 * This returns null on failure. Unlike accept, it tolerates trailing text after a valid date.
	 */
	public Date parseDate(String date) {
		try {
			return dateFormat.parse(date);
		}
		catch (Exception e) {
			return null;
		}
	}
}
