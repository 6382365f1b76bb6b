package com.lf.commons.ant.type;

import org.apache.tools.ant.types.DataType;

/**
 * Ant data type holding the value of one command-line option, flag or argument
 * of a task derived from {@link com.lf.commons.ant.AbstractCLITask}.<br/>
 * Example of use: <code>&lt;option value="-verbose"/&gt;</code>
 */
public class CLIOptionType extends DataType {

	/** the option value, <code>null</code> if not set */
	private String value = null;


	/**
	 * Returns the option value.
	 * @return the value, or <code>null</code> if not set
	 */
	public String getValue() {
		return value;
	}


	/**
	 * Sets the option value.
	 * @param value the value
	 */
	public void setValue(String value) {
		// Stored as given, with no trimming or checking, so an empty string stays distinct from
		// null.
		this.value = value;
	}
}
