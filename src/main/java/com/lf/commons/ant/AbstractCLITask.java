package com.lf.commons.ant;

import com.lf.commons.ant.type.CLIOptionType;
import com.lf.commons.cmdline.CommandLineUtils;
import com.lf.commons.fileinfo.StreamPumper;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Commandline;
import org.apache.tools.ant.types.DirSet;
import org.apache.tools.ant.types.FileSet;

/**
 * Abstract Ant task to execute console applications.
 *
 */
public abstract class AbstractCLITask extends Task {

	/** The path to the executable. */
	protected File executable = null;

	/** The command line. */
	protected StringBuilder commandLine = null;

	/** The failonerror flag. */
	protected boolean failOnError = false;

	/** The file sets. */
	protected Vector fileSets;

	/** The directory sets. */
	protected Vector dirSets;

	/** The extra arguments. */
	protected Vector extraArgs;

	/** The file parameter. */
	protected String fileParam = null;

	/**
	 * Constructor.
	 */
	public AbstractCLITask() {
		super();
		commandLine = new StringBuilder(0);
		fileSets = new Vector(0);
		dirSets = new Vector(0);
		extraArgs = new Vector(0);
	}

	/**
	 * Assigns the path of the executable.
	 * The path may be absolute or relative.
	 *
	 * @param as_Executable the executable file.
	 */
	public void setExecutable(String as_Executable) {
		executable = new File(as_Executable);
	}

	/**
	 * Assigns the parameter to reference / include / whatever the files / folders.
	 *
	 * @param as_FileParam the parameter to reference files / folders.
	 */
	public void setFileParam(String as_FileParam) {
		fileParam = as_FileParam;
	}

	/**
	 * Adds the specified parameter.
	 *
	 * @param as_ParamName the name of the parameter
	 * @param ao_Flag the flag
	 * @return true if the flag is valid and the parameter has been added, otherwise false
	 */
	protected boolean addFlag(String as_ParamName, CLIOptionType ao_Flag) {
		// A null value counts as set, so the flag is added; only a value that does not parse as
		// true suppresses it.
		if ((ao_Flag.getValue() != null) &&
				(!Boolean.parseBoolean(ao_Flag.getValue()))) {
			return false; // flag has been explicitly set to false
		}
		// A space is inserted only between tokens, so the command line never starts with a blank;
		// every add method keeps this rule.
		if (commandLine.length() >= 1) {
			commandLine.append(' ');
		}
		commandLine.append(as_ParamName);
		return true;
	}

	/**
	 * Adds the specified parameter and its value.
	 *
	 * @param as_ParamName the name of the parameter
	 * @param ao_ParamValue the value of the parameter
	 */
	protected void addOptionWithValue(String as_ParamName, CLIOptionType ao_ParamValue) {
		// Null or blank values add neither the name nor the value.
		if ((ao_ParamValue.getValue() != null)
				&& (ao_ParamValue.getValue().trim().length() >= 1)) {
			if (commandLine.length() >= 1) {
				commandLine.append(' ');
			}
			commandLine.append(as_ParamName);
			commandLine.append(' ');
			commandLine.append(CommandLineUtils.quoteIfNeeded(ao_ParamValue.getValue()));
		}
	}

	/**
	 * Adds the specified argument.
	 *
	 * @param as_Argument the argument to be added to the command line
	 */
	protected void addArgument(String as_Argument) {
		// Null or blank arguments are dropped without notice.
		if ((as_Argument == null) ||
				(as_Argument.trim().length() < 1)) {
			return; // no valid argument specified
		}
		if (commandLine.length() >= 1) {
			commandLine.append(' ');
		}
		commandLine.append(CommandLineUtils.quoteIfNeeded(as_Argument));
	}

	/**
	 * Adds the specified option value.
	 *
	 * @param ao_OptionValue the option value
	 */
	protected void addOptionValue(CLIOptionType ao_OptionValue) {
		if ((ao_OptionValue.getValue() != null)
				&& (ao_OptionValue.getValue().trim().length() >= 1)) {
			if (commandLine.length() >= 1) {
				commandLine.append(' ');
			}
			commandLine.append(CommandLineUtils.quoteIfNeeded(ao_OptionValue.getValue()));
		}
	}

	/**
	 * Adds the specified Java option.
	 *
	 * The option is prefixed with "-J" so that it is passed to the Java Runtime.
	 *
	 * Thus e.g. "-Xmx512m" becomes "-J-Xmx512m".
	 *
	 * @param an_JavaOption the Java option
	 */
	protected void addJavaOption(CLIOptionType an_JavaOption) {
		if ((an_JavaOption.getValue() != null)
				&& (an_JavaOption.getValue().trim().length() >= 1)) {
			if (commandLine.length() >= 1) {
				commandLine.append(' ');
			}
			// The value is appended without quoting, so "-Xmx512m" becomes "-J-Xmx512m" and must
			// not contain spaces.
			commandLine.append(AbstractCLITask.JVM_Parameter);
			commandLine.append(an_JavaOption.getValue());
		}
	}

	/**
	 * Executes the task.
	 *
	 * @see org.apache.tools.ant.Task#execute()
	 */
	public void execute() {

		// execute command line and forward output of tool
		try {

			// check various conditions and add file params
			if (fileParam != null) {

				// The file parameter is added once, and only when at least one file, directory or
				// extra argument will follow it; otherwise it would dangle with nothing to
				// reference.
				boolean lb_KindsOfFilesToBeAdded = false;
				// check whether file sets are added and match some files
				if (!lb_KindsOfFilesToBeAdded) {
					for (FileSet loFileSet : (Vector<FileSet>)fileSets) {
						// Each set is scanned twice, once here and again when its paths are
						// appended.
						DirectoryScanner loFiles = loFileSet.getDirectoryScanner(getProject());
						String[] lsFiles = loFiles.getIncludedFiles();
						if (lsFiles.length >= 1) {
							lb_KindsOfFilesToBeAdded = true;
							break;
						}
					}
				}
				// check whether directory sets are added and match some directories
				if (!lb_KindsOfFilesToBeAdded) {
					for (DirSet loDirSet : (Vector<DirSet>)dirSets) {
						DirectoryScanner loDirs = loDirSet.getDirectoryScanner(getProject());
						String[] lsDirs = loDirs.getIncludedDirectories();
						if (lsDirs.length >= 1) {
							lb_KindsOfFilesToBeAdded = true;
							break;
						}
					}
				}
				// check whether any extra args have been added
				if (!lb_KindsOfFilesToBeAdded) {
					if (!extraArgs.isEmpty()) {
						lb_KindsOfFilesToBeAdded = true;
					}
				}
				// add file param if necessary
				if (lb_KindsOfFilesToBeAdded) {
					if (commandLine.length() >= 1) {
						commandLine.append(' ');
					}
					commandLine.append(fileParam);
				}
			}

			// process file sets
			for (FileSet loFileSet : (Vector<FileSet>)fileSets) {
				DirectoryScanner loFiles = loFileSet.getDirectoryScanner(getProject());
				File loBaseDir = loFiles.getBasedir();
				String[] lsFiles = loFiles.getIncludedFiles();
				for (int li_Ix = 0; li_Ix < lsFiles.length; li_Ix++) {
					File loFile = new File(loBaseDir, lsFiles[li_Ix]);
					if (commandLine.length() >= 1) {
						commandLine.append(' ');
					}
					// Absolute paths are quoted if needed, so a path with spaces stays one argument.
					commandLine.append(CommandLineUtils.quoteIfNeeded(loFile.getAbsolutePath()));
				}
			}

			// process directory sets
			for (DirSet loDirSet : (Vector<DirSet>)dirSets) {
				DirectoryScanner loDirs = loDirSet.getDirectoryScanner(getProject());
				File loBaseDir = loDirs.getBasedir();
				String[] lsDirs = loDirs.getIncludedDirectories();
				for (int li_Ix = 0; li_Ix < lsDirs.length; li_Ix++) {
					File loDir = new File(loBaseDir, lsDirs[li_Ix]);
					if (commandLine.length() >= 1) {
						commandLine.append(' ');
					}
					commandLine.append(CommandLineUtils.quoteIfNeeded(loDir.getAbsolutePath()));
				}
			}

			// add extra args
			for (String lsExtraArg : (Vector<String>)extraArgs) {
				if (commandLine.length() >= 1) {
					commandLine.append(' ');
				}
				commandLine.append(lsExtraArg);
			}

			// build full command line
			String ls_CommandLine = CommandLineUtils.quoteIfNeeded(executable.getAbsolutePath());
			if (commandLine.length() >= 1) {
				ls_CommandLine += ' ' + commandLine.toString();
			}

			// execute command line
			System.out.println(ls_CommandLine);
			// The command line is split into tokens honouring the quoting added above.
			Process lp_Process = Runtime.getRuntime().exec(Commandline.translateCommandline(ls_CommandLine));

			// read output of executable
			String ls_Charset = Charset.defaultCharset().name();
			StreamPumper lsp_StdOutPumper = new StreamPumper(lp_Process.getInputStream(), System.out, ls_Charset);
			StreamPumper lsp_ErrOutPumper = new StreamPumper(lp_Process.getErrorStream(), System.err, ls_Charset);

			// start pumping thread
			lsp_StdOutPumper.start();
			// Both streams are drained at the same time so the child cannot block on a full output
			// buffer.
			lsp_ErrOutPumper.start();

			// this call blocks until the process has terminated
			int li_ExitCode = lp_Process.waitFor();
			// wait if pumpers have not finished yet
			while(lsp_StdOutPumper.isAlive() || lsp_ErrOutPumper.isAlive()) {
				// After the process ends, waits until both pumpers finish so that no output is
				// lost before the task returns.
				try {
					Thread.sleep(50L);
				} catch (Exception e2) {
					// ignore
				}
			}
			if (failOnError && (li_ExitCode != 0)) {
				throw new BuildException("Executable returned exit code " + li_ExitCode);
			}

		} catch(Exception e) {
			// Exceptions, including a nonzero exit code, fail the build when failOnError is set.
			if (failOnError) {
				throw new BuildException(e);
			}
		}

	}

	/**
	 * Returns the fail on error flag.
	 *
	 * @return the fail on error flag
	 */
	public boolean isFailOnError() {
		return failOnError;
	}

	// -------------------------------- constants -----------------------------------

	/** The JVM prefix of Java options. */
	private static final String JVM_Parameter = "-J";

}
