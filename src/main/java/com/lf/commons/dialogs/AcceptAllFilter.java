/*
 * Component filter that accepts every component, because isApplicable returns true whatever it is
 * given.
 */
package com.lf.commons.dialogs;

import com.lf.commons.license2.ComponentFilter;

import java.awt.Component;

final class AcceptAllFilter implements ComponentFilter {

	@Override
	public boolean isApplicable(Component component) {
		return true;
	}
}
