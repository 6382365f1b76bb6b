/*
 * Keeps a combo and a notify flag so that selectEmptyItem can be called later by whatever executes
 * this Runnable.
 */
package com.lf.commons.combo;

/**
 * Runs {@link ResourceComboBox#selectEmptyItem(boolean)} on the event dispatch thread.
 */
class EmptyItemSelectionTask implements Runnable {

	final ResourceComboBox combo;
	final boolean notifyListeners;

	EmptyItemSelectionTask(ResourceComboBox combo, boolean notifyListeners) {
		this.combo = combo;
		this.notifyListeners = notifyListeners;
	}

	@Override
	public void run() {
		combo.selectEmptyItem(notifyListeners);
	}
}
