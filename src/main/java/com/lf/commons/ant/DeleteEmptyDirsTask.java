package com.lf.commons.ant;

import com.lf.commons.fileinfo.FileUtils;

import java.io.File;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Deletes all empty directories in a directory tree.
 *
 */
public class DeleteEmptyDirsTask extends Task {

	/** The directory. */
	private String dir = null;

	/** The failonerror flag. */
	private boolean failOnError = false;

	/**
	 * Assigns the directory.
	 *
	 * @param as_Dir the directory
	 */
	public void setDir(String as_Dir) {
		dir = as_Dir;
	}

	/**
	 * Assigns the failonerror flag.
	 *
	 * @param ab_FailOnError the failonerror flag
	 */
	public void setFailOnError(boolean ab_FailOnError) {
		failOnError = ab_FailOnError;
	}

	/**
	 * Executes the task.
	 *
	 * @see org.apache.tools.ant.Task#execute()
	 */
	public void execute() {

		File loDir = (dir != null) ? new File(dir) : null;
		if ((loDir != null) &&
				(!loDir.exists()) &&
				(!loDir.isAbsolute())) {
			// try to resolve directory relative to basedir
			loDir = new File(super.getProject().getBaseDir(), dir);
		}

		if (((dir == null) ||
				(dir.trim().length() == 0) ||
				(!loDir.exists()))
				&& (failOnError)) {
			// With failOnError false, a missing directory goes on and the errors it causes are
			// swallowed.
			throw new BuildException("Target dir " + dir + " is not valid", getLocation());
		}
		try {

			Vector loDirectories = new Vector(0);
			FileUtils.collectAllPaths(loDir, loDirectories);

			// process all directories in the directory tree
			for (int li_Ix = loDirectories.size()-1; li_Ix >= 0; li_Ix--) {
				File loCurrDir = new File((String)loDirectories.elementAt(li_Ix));
				// listFiles returns null for non-directories and on I/O errors, so plain files are
				// skipped.
				File[] loChildren = loCurrDir.listFiles();
				if ((loChildren != null) &&
						(loChildren.length == 0)) {
					try {
						System.out.print("Deleting empty directory " + loCurrDir + "... ");
						if (loCurrDir.delete()) {
							System.out.println("done");
						} else {
							System.out.println("failed");
						}
					} catch (Exception e) {
						if (failOnError) {
							System.out.println("failed");
							throw new BuildException(e);
						}
						System.out.println("failed");
					}
				}
			}

		} catch (Exception e) {
			if (failOnError) {
				throw new BuildException(e);
			}
		}
	}
}
