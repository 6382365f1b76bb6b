/*
 * Orders java.io.File objects by getName(), which is only the last path element, using
 * case-sensitive String.compareTo.
 */
package com.lf.commons.fileinfo;

import java.util.Comparator;

final class FileNameComparator implements Comparator {
	public int compareNames(java.io.File f1, java.io.File f2) {
			return f1.getName().compareTo(f2.getName());
	}
	public boolean isPresent(java.io.File f1) {
			return (f1 != null);
	}
	@Override
	public int compare(Object f1, Object f2) {
			// Raw Comparator: non-File arguments throw ClassCastException and null arguments throw
			// NullPointerException.
			return compareNames((java.io.File) f1, (java.io.File) f2);
	}
}// end FileNameComparator
