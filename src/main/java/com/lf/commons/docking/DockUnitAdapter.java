package com.lf.commons.docking;

/**
 * No-op implementation of every DockUnitListener callback, so a subclass overrides only the events
 * it cares about. Adding a method to the listener interface requires adding an empty body here
 * too, or every subclass breaks.
 */
public class DockUnitAdapter implements DockUnitListener {

	/* Constructeurs */


	/**
	 * Construction d'un gestionnaire d'événements sur une fenêtre par défaut.
	 */
	public DockUnitAdapter() {
		// No state to set up; the adapter holds no reference to a unit or window bar.
		super();
	}

	/*
	 * Any action to be performed when the unit is docked to the WindowBar.
	 * 
	 * @param index the position where the unit is docked
	 */
	@Override
	public void dockTo(WindowBar windowBar, int index) {
	}


	/*
	 * Any action to be performed when the unit is undocked from the WindowBar.
	 * 
	 * @param index the position from where the unit is removed
	 */
	@Override
	public void undockFrom(WindowBar windowBar, int index) {
	}

	
	/*
	 * Any action to be performed when the unit is dragged or moved to a new location.
	 */
	@Override
	public void onMoved(int index) {
	}

	/*
	 * Any action to be performed when the unit is resized.
	 */
	@Override
	public void onResized(int index) {
	}
	
	/*
	 * Any action to be performed when the unit is closed.
	 */
	@Override
	public void onClosed(int index) {		
	}
	
	/*
	 * Any action to be performed when the unit is opened.
	 */
	@Override
	public void onOpened(int index) {
	}
	
	/*
	 * Any action to be performed when the unit is minimized.
	 */
	@Override
	public void onMinimized(int index) {
	}

	/*
	 * Any action to be performed when the unit is maximized.
	 */
	@Override
	public void onMaximized(int index) {
	}

	/*
	 * Any action to be performed when the unit is restored from minimized or maximized state to normal.
	 */
	@Override
	public void onRestored(int index) {
	}

}
