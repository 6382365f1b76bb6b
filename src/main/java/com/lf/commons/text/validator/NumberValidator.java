package com.lf.commons.text.validator;

import com.lf.commons.swing.TextComponentFilter;
import com.lf.commons.support.CommonUtils;

import javax.swing.text.JTextComponent;

/**
 * Accepts text that parses as an int or, failing that, as a size value
 */
public class NumberValidator implements TextComponentFilter {

	@Override
	public boolean accept(JTextComponent source) {
		String val = source.getText();
		
		try {
			// An int is tried first, so values that overflow an int or carry units go to
			// parseSize. Failure in both parsers rejects the text.
			Integer.parseInt(val);
		} catch (Exception e) {
			try {
				CommonUtils.parseSize(val);
			} catch (Exception e1) {
				return false;
			}
		}
		
		return true;
	}
}
