/*
 * Runs the given task each time the attached component loses focus, whether the loss is temporary
 * or permanent.
 */
package com.lf.commons.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLostRunner extends FocusAdapter {
	final Runnable runnable;
	final VfsConnectionDialog dialog;
	FocusLostRunner(VfsConnectionDialog dialog,Runnable runnable) {
		this.dialog = dialog;
		this.runnable = runnable;
	}
	
	@Override
	public void focusLost(FocusEvent e) {
		runnable.run();
	}
}
