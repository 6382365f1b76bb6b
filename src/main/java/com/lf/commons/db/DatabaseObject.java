/*
 * Describes a named database object through a set of state flags and a match test against a
 * pattern and a period.
 */
package com.lf.commons.db;

public interface DatabaseObject {

	public abstract String getName();

	public abstract boolean isEnabled();

	public abstract boolean isReadOnly();

	public abstract boolean isLocked();

	public abstract boolean isHidden();

	public abstract boolean isTemporary();

	public abstract boolean isSystem();

	public abstract boolean matches(String pattern, String period);

}
