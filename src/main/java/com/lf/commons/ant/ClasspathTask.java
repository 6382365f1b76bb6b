package com.lf.commons.ant;

import com.lf.commons.fileinfo.FileUtils;

import java.io.File;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Builds the classpath from a set of specified directories.
 *
 */
public class ClasspathTask extends Task {

	/** The base dir. */
	private String basedir = null;

	/** The jar dirs. */
	private String jardirs = null;

	/** The mode. */
	private String mode = null;

	/** The property. */
	private String property = null;

	/** The failonerror flag. */
	private boolean failOnError = false;

	/**
	 * Assigns the base directory.
	 *
	 * @param as_BaseDir the base directory
	 */
	public void setBasedir(String as_BaseDir) {
		basedir = as_BaseDir;
	}

	/**
	 * Assigns the jar dirs.
	 *
	 * @param as_JarDirs the jar dirs
	 */
	public void setJardirs(String as_JarDirs) {
		jardirs = as_JarDirs;
	}

	/**
	 * Assigns the build mode.
	 *
	 * @param as_Mode the mode
	 */
	public void setMode(String as_Mode) {
		mode = as_Mode;
	}

	/**
	 * Assigns the name of the property to store the classpath in.
	 *
	 * @param as_Property the property
	 */
	public void setProperty(String as_Property) {
		property = as_Property;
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

		// check mode param
		if (((mode == null) ||
				((!mode.equals("relative")) &&
						(!mode.equals("absolute")))) &&
				(failOnError)) {
			// With failOnError false an invalid mode is let through, and mode.equals below throws;
			// that exception is then swallowed.
			throw new BuildException("Mode " + mode + " is not valid", getLocation());
		}
		// check property param
		if (((property == null) ||
				(property.trim().length() == 0)) &&
				(failOnError)) {
			throw new BuildException("Property " + property + " is not valid", getLocation());
		}

		// execute task
		try {

			File loBaseDir = (basedir == null) ? null : new File(basedir);
			if ((loBaseDir != null) &&
					((!loBaseDir.isDirectory()) ||
					(!loBaseDir.exists()))) {
				// try to find base dir in current working directory
				loBaseDir = new File(System.getProperty("user.dir") + File.separator + basedir);
				if ((!loBaseDir.isDirectory()) ||
						(!loBaseDir.exists())) {
					loBaseDir = null;
				}
			}
			if ((loBaseDir == null) &&
					(failOnError)) {
				throw new BuildException("Basedir " + basedir + " is not valid", getLocation());
			}

			File[] laJarDirs = null;
			if (jardirs != null) {
				StringTokenizer lt_JarDirTokens = new StringTokenizer(jardirs, " ");
				// Tokens are split on single spaces; the array is sized in advance so the index
				// follows the token order.
				laJarDirs = new File[lt_JarDirTokens.countTokens()];
				int li_Ix = 0;
				while (lt_JarDirTokens.hasMoreTokens()) {
					laJarDirs[li_Ix] = new File(loBaseDir + File.separator + lt_JarDirTokens.nextToken());
					if ((!laJarDirs[li_Ix].isDirectory()) ||
							(!laJarDirs[li_Ix].exists())) {
						// A single missing jar dir discards all of them, so no classpath is built.
						laJarDirs = null;
						break;
					}
					li_Ix++;
				}
			}
			if (((laJarDirs == null) ||
					(laJarDirs.length == 0)) &&
					(failOnError)) {
				throw new BuildException("Jardirs " + jardirs + " is not valid", getLocation());
			}

			String ls_JarFiles = "";
			if (laJarDirs != null) {
				if (mode.equals("relative")) {
					for (File loJarDir : laJarDirs) {
						String ls_JarDir = loJarDir.getName();
						File[] laJarFiles = FileUtils.listFilesSafe(loJarDir);
						if (laJarFiles == null) continue;
						for (File loJarFile : laJarFiles) {
							String ls_JarFile = loJarFile.getName();
							if (ls_JarFile.toLowerCase().endsWith(".jar")) {
								if (ls_JarFiles.length() == 0) {
									// Relative entries use the directory name with a backslash and
									// are joined by ':', e.g. "lib\\a.jar:lib\\b.jar".
									ls_JarFiles = ls_JarDir + '\\' + ls_JarFile;
								} else {
									ls_JarFiles += ':' + ls_JarDir + '\\' + ls_JarFile;
								}
							}
						}
					}
				} else if (mode.equals("absolute")) {
					for (File loJarDir : laJarDirs) {
						String ls_JarDir = loJarDir.getName();
						File[] laJarFiles = FileUtils.listFilesSafe(loJarDir);
						if (laJarFiles == null) continue;
						for (File loJarFile : laJarFiles) {
							String ls_JarFile = loJarFile.getName();
							if (ls_JarFile.toLowerCase().endsWith(".jar")) {
								if (ls_JarFiles.length() == 0) {
									// Absolute entries are joined by '|', e.g.
									// "/lib/a.jar|/lib/b.jar".
									ls_JarFiles = '/' + ls_JarDir + '/' + ls_JarFile;
								} else {
									ls_JarFiles += "|/" + ls_JarDir + '/' + ls_JarFile;
								}
							}
						}
					}
				}
			}

			// set the property
			if (getProject().getProperty(property) == null) {
				getProject().setProperty(property, ls_JarFiles);
			}

		} catch(Exception e) {
			if (failOnError) {
				throw new BuildException(e);
			}
		}
	}

}
