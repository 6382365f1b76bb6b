/*
 * Packages a file and its recursive flag as a Runnable, so FileUtils.deleteRecursively runs only
 * when someone executes it.
 */
package com.lf.commons.fileinfo;

import java.io.File;

/**
 * Deferred File action
 */
final class DeferredFileAction implements Runnable {
	final File file;
	final boolean recursive;

	DeferredFileAction(File file, boolean recursive) {
		this.file = file;
		this.recursive = recursive;
	}

	@Override
	public void run() {
		FileUtils.deleteRecursively(file, recursive);
	}
} // end DeferredFileAction
