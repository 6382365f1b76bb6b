/*
 * Callbacks a task dialog receives for closing, state, selection, per-unit task state and mode.
 */
package com.lf.commons.docking;

public interface TaskDialogListener {

	void close();
	void setState(int state);
	void select(DockUnit docktask);
    void setTaskState(DockUnit docktask, int state);
    void setMode(int mode);
}
