/*
 * Orders Commons VFS FileObjects by base name alone, ignoring parent folders and scheme.
 */
package com.lf.commons.fileinfo;

import java.util.Comparator;

import org.apache.commons.vfs2.FileObject;

final class FileObjectBaseNameComparator implements Comparator {
	public int compareBaseNames(FileObject fo1, FileObject fo2) {
			// Example: /a/x.txt and /b/x.txt both yield base name x.txt, so this returns 0 and
			// treats them as equal.
			return fo1.getName().getBaseName().compareTo(fo2.getName().getBaseName());
	}
	public boolean isPresent(FileObject fo1) {
			return (fo1 != null);
	}
	@Override
	public int compare(Object fo1, Object fo2) {
			return compareBaseNames((FileObject) fo1, (FileObject) fo2);
	}
}// end FileObjectBaseNameComparator
