package com.lf.commons.text.validator;

import com.amazonaws.services.s3.internal.BucketNameUtils;
import com.lf.commons.swing.TextComponentFilter;

import javax.swing.text.JTextComponent;

/**
 * Class that verify a bucket name is correct according to s3 standards
 */
public class BucketNameValidator implements TextComponentFilter {
	/**
	 * Check if the content of <code>aComp</code> can be interpreted as a valid
	 * S3 bucket name.
	 * 
	 * @param aComp
	 *            the text component
	 * @return <code>true</code> provided that this string is correct according to
	 *         S3 standards.
	 */
	@Override
	public boolean accept(JTextComponent aComp) {
		// The library signals an invalid name by throwing, so any exception means the name is
		// rejected.
		try {
			BucketNameUtils.validateBucketName(aComp.getText());
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
