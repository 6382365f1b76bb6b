package com.lf.commons.text.validator;

import com.lf.commons.swing.TextComponentFilter;
import com.lf.commons.support.StringUtils;

import java.beans.Beans;

import javax.swing.text.JTextComponent;

public class NotEmptyValidator implements TextComponentFilter {

	private boolean allowEmpty;
	
	public NotEmptyValidator() throws InstantiationException {
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
	}

	public NotEmptyValidator(boolean allowEmpty) {
		this.allowEmpty = allowEmpty;
	}
	
	@Override
	public boolean accept(JTextComponent source) {
		// Empty text passes only when allowEmpty is set. All other text must satisfy
		// StringUtils.isValid.
		return StringUtils.isValid(source.getText()) || (allowEmpty && source.getText().isEmpty());
	}
}
