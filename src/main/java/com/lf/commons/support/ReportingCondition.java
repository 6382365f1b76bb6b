package com.lf.commons.support;

/**
 * A strategy that decides from a {@link ReportStatus} whether a cached object is due
 * (for example to be released).
 */
public interface ReportingCondition {
	/**
	 * True if the object described by the status is due. Releasable frees it only if canRelease
	 * also agrees.
	 */
	boolean matches(ReportStatus status);
}
