/*
 * Orders java.io.File objects by their last path element through String.compareTo, so /a/b.txt
 * sorts before /z/c.txt.
 */
package com.lf.commons.fileinfo;

import java.util.Comparator;

final class FileNameSortComparator implements Comparator {
	public int compareNames(java.io.File f1, java.io.File f2) {
			return f1.getName().compareTo(f2.getName());
	}
	public boolean isPresent(java.io.File f1) {
			return (f1 != null);
	}
	@Override
	public int compare(Object f1, Object f2) {
			// Casts blindly, so mixed or null elements fail during sorting.
			return compareNames((java.io.File) f1, (java.io.File) f2);
	}
}// end FileNameSortComparator
