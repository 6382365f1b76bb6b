package com.lf.commons.swing;

import java.awt.Component;

/**
 * A tag that holds a value and provides a name for a component.
 */
public abstract class ComponentTag {

	/**
	 * Holds one value for all components. nameOf supplies names per component on its own.
	 */
	private Object value = null;

	/**
	 * Get the name for the given component
	 */
 	public abstract String nameOf(Component instance);

	/**
	 * Set a value for the specific tag item
	 *
	 * @param instance The value to use
	 */
	public void setValue(Object instance) {this.value = instance;}

	/**
	 * Get the value of the tag item.
	 *
	 * @return The values value.
	 */
	public Object getValue() {return this.value;}

}//end ComponentTag
