package com.lf.commons.ant;

import com.lf.commons.support.CommonUtils;

import java.io.File;
import java.util.Locale;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Reads the size of a given file in bytes and stores the result
 * in a property. 
 *
 */
public class FileSizeTask extends Task {

	/** The property. */
	private String property = null;

	/** The file. */
	private String file = null;

	/** The pattern. */
	private String pattern = null;

	/** The locale. */
	private String locale = null;

	/** The failonerror flag. */
	private boolean failOnError = false;

	/**
	 * Assigns the property.
	 * 
	 * @param as_Property the property
	 */
	public void setProperty(String as_Property) {
		property = as_Property;
	}

	/**
	 * Assigns the file.
	 * 
	 * @param as_File the file
	 */
	public void setFile(String as_File) {
		file = as_File;
	}
	
	/**
	 * Assigns the pattern.
	 * 
	 * @param as_Pattern the pattern
	 */
	public void setPattern(String as_Pattern) {
		pattern = as_Pattern;
	}
	
	/**
	 * Assigns the locale.
	 * 
	 * @param as_Locale the locale
	 */
	public void setLocale(String as_Locale) {
		locale = as_Locale;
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

		// check some parameters
		if (((property == null) ||
			 (property.trim().length() == 0)) &&
			 (failOnError)) {
			 throw new BuildException("Property " + property + " is not valid", getLocation());
		}

		File loFile = (file == null) ? null : new File(file);
		if ((loFile != null) &&
			(!loFile.exists()) &&
			(!loFile.isAbsolute())) {
			// try to resolve file relative to basedir
			loFile = new File(super.getProject().getBaseDir(), file);
		}		
		
		if (((file == null) ||
			 (file.trim().length() == 0) ||
			 (!loFile.exists())) &&
			 (failOnError)) {
			 throw new BuildException("Target file " + file + " is not valid", getLocation());
		}

		try {
			
			// substitute default values		
			if (pattern == null) {
				// The default "#" pattern prints the plain byte count with no grouping or
				// decimals.
				pattern = "#";
			}			

			if (locale == null) {
				locale = "en";
			}
			
			// set the property
			if (getProject().getProperty(property) == null) {
			
				try {
					
					Locale loLocale = new Locale(locale);
					// length() returns 0 for a file that does not exist, so without failOnError a
					// missing file yields a size of 0.
					String ls_Value = CommonUtils.formatSizeWithPatternLocale(loFile.length(), pattern, loLocale);
					getProject().setProperty(property, ls_Value);
					
				}
				catch (Exception e) {
					if (failOnError) {
						throw new BuildException("Invalid pattern " + pattern, getLocation());
					}
				}
			}
			
		} catch(Exception e) {
			if (failOnError) {
				throw new BuildException(e);
			}
		}
	}
}
