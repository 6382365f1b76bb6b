/*
 * Progress bar that reports itself displayable in every case; each constructor only passes its
 * arguments on to JProgressBar.
 */
package com.lf.commons.swing;

import javax.swing.BoundedRangeModel;
import javax.swing.JProgressBar;

/**
 * This progress bar is made always displayable by overriding {@link #isDisplayable()}.
 * 
 * @see Component#isDisplayable()
 */
public class DisplayableProgressBar extends JProgressBar {

	public DisplayableProgressBar() {
		super();
	}

	public DisplayableProgressBar(BoundedRangeModel newModel) {
		super(newModel);
	}

	public DisplayableProgressBar(int orient) {
		super(orient);
	}

	public DisplayableProgressBar(int min, int max) {
		super(min, max);
	}

	public DisplayableProgressBar(int orient, int min, int max) {
		super(orient, min, max);
	}

	@Override
	public boolean isDisplayable() {
		return true;
	}
}
