/*
 * Holds a named list of pre- or post-update steps; the updater runs each SQLGroup or TaskGroup
 * element of getSteps in order and skips elements of any other type.
 */
package com.lf.commons.db.update;

import com.lf.commons.support.CommonUtils;

import java.beans.Beans;

public class PrePostAction {

	private String name;

	private Object[] steps;



	/** Use this constructor only in a bean's context.
	*/
	public PrePostAction() throws InstantiationException {
		// Succeeds only at design time, so a runtime instance always comes from the two-argument
		// constructor.
		if(!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}



	public PrePostAction(String name, Object[] steps) {
		if(steps == null)
			throw new NullPointerException();
		this.name = name;
		this.steps = steps;
	}



	@Override
	public String toString() {
		return this.name;
	}



	public boolean nameEquals(PrePostAction action) {
		// Compares names only, null-safe, so actions with different steps but equal names match.
		if(!CommonUtils.equalsNullSafe(this.name, action.name)) return false;
		return true;
	}



	public String getName() {
		return this.name;
	}



	/**
	 * Returns the stored array itself, so callers' changes alter this action.
	 */
	public Object[] getSteps() {
		return this.steps;
	}




}
