package com.lf.commons.docking;

/**
 * A view that can be refreshed and can report whether it is active.
 */
public interface TaskDialogView {

	void refresh();	
	boolean isActive();
}
