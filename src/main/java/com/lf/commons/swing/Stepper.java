/*
 * Contract for something that reports a size and can be reset.
 */
package com.lf.commons.swing;

public interface Stepper {
	int size();

	void reset();
}
