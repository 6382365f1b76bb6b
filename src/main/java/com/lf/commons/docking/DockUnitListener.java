package com.lf.commons.docking;

/**
 * Callbacks mirror the notification methods of DockUnit, each receiving the unit's position inside
 * its WindowBar. Only dockTo and undockFrom are also given the bar itself; the other callbacks
 * receive just the index.
 */
public interface DockUnitListener {

	/*
	 * Any action to be performed when the unit is docked to the WindowBar.
	 * 
	 * @param index the position where the unit is docked
	 */
	public void dockTo(WindowBar windowBar, int index);


	/*
	 * Any action to be performed when the unit is undocked from the WindowBar.
	 * 
	 * @param index the position from where the unit is removed
	 */
	public void undockFrom(WindowBar windowBar, int index);

	
	/*
	 * Any action to be performed when the unit is dragged or moved to a new location.
	 */
	public void onMoved(int index);

	/*
	 * Any action to be performed when the unit is opened.
	 */
	void onOpened(int index);

	/*
	 * Any action to be performed when the unit is resized.
	 */
	public void onResized(int index);
	
	/*
	 * Any action to be performed when the unit is closed.
	 */
	public void onClosed(int index);
	
	/*
	 * Any action to be performed when the unit is minimized.
	 */
	public void onMinimized(int index);

	/*
	 * Any action to be performed when the unit is maximized.
	 */
	public void onMaximized(int index);

	/*
	 * Any action to be performed when the unit is restored from minimized or maximized state to normal.
	 */
	public void onRestored(int index);


	/** The unit became the selected one */
	public default void onActivated(int index) {
	}

	/** The unit stopped being the selected one */
	public default void onDeactivated(int index) {
	}
}
