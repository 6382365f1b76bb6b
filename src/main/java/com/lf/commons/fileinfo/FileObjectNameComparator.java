/*
 * Orders Commons VFS FileObjects by the full string form of their FileName, so folders take part
 * in the ordering.
 */
package com.lf.commons.fileinfo;

import java.util.Comparator;

import org.apache.commons.vfs2.FileObject;

final class FileObjectNameComparator implements Comparator {
	public int compareNames(FileObject fo1, FileObject fo2) {
			// Example: /a/x.txt sorts before /b/x.txt here, although their base names are equal.
			return fo1.getName().toString().compareTo(fo2.getName().toString());
	}
	public boolean isPresent(FileObject fo1) {
			return (fo1 != null);
	}
	@Override
	public int compare(Object fo1, Object fo2) {
			return compareNames((FileObject) fo1, (FileObject) fo2);
	}
}// end FileObjectNameComparator
