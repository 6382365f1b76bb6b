/*
 * Builds an OperatorGroup whose selector offers AND, OR and XOR in that fixed order, each only
 * when its flag is set. It then applies an optional default and refreshes the selector.
 */
package com.lf.commons.options.ui;

import com.lf.commons.options.ui.operators.OperatorGroup;

import java.beans.Beans;

/**
 * Factory for operator groups.
 */
public class OperatorGroupFactory
{
	/** Do not use this constructor */
	public OperatorGroupFactory() throws InstantiationException
	{
		// The constructor only succeeds at design time; everyday use goes through the static
		// method.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}

	/**	Create an operator group */
	public static OperatorGroup createOperatorGroup(
		String groupName, boolean supportsAnd, boolean supportsOr,
		boolean supportsXor, String descriptionAnd, String defaultOperator)
	{
		OperatorGroup group = new OperatorGroup(groupName);

		if (supportsAnd)
			group.getOperatorSelector().addOperator("AND", "AND", descriptionAnd, "AND");

		if (supportsOr)
			group.getOperatorSelector().addOperator("OR",  "AND", null, "OR");

		if (supportsXor)
			group.getOperatorSelector().addOperator("XOR", "AND", null, "XOR");

		// The default is applied only when it exactly matches one of the three names, case
		// included; any other value, or null, leaves the selector's default untouched.
		if (defaultOperator != null && (
			defaultOperator.equals("AND") ||
			defaultOperator.equals("OR")  ||
			defaultOperator.equals("XOR")))
		{
			group.getOperatorSelector().setDefaultOperator(defaultOperator);
		}

		// Refresh runs last, after every addition and the default.
		group.getOperatorSelector().refresh();
		return group;
	}
}
