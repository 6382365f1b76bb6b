/*
 * Finds PHP files among File and Commons VFS FileObject targets. It then checks each file for a
 * line that tests defined('_JEXEC') and is followed later by die, and reports the result for each
 * file plus a summary to a Task2. createTask builds the runner and its Task2 and links them, and
 * run() works in two phases. First it collects matching files: top-level targets directly and
 * subdirectories through the recursive collectPhpFiles overloads. Then it reads each file with
 * hasJexecGuard. Cancellation is read from the Task2's dismissed flag and raised as
 * InterruptedException, which the outer catch maps to a cancelled status.
 */
package com.lf.commons.scheduler;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.IconCache;
import com.lf.vfslib.net.VFSUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;

import org.apache.commons.vfs2.FileObject;

public class JoomlaAccessTask implements Runnable
{
	/** Default 16x16 icon of the task. */
	public static final URL joomlaIcon =
		JoomlaAccessTask.class.getResource(
			"/com/lf/commons/resource/joomla_16.png");

	/**
	 * Entries may be File or FileObject; run() ignores any other type. Set only by createTask.
	 */
	private Object[] targets = null;
	/**
	 * The Task2 that wraps this runner; it receives log lines, the final status and progress.
	 */
	private Task2 progress = null;
	
	public JoomlaAccessTask() {}

	@SuppressWarnings("unused")
	@Override
	public void run()
	{
		if(!canRun()) return;
		// Collects File and FileObject entries together; the check loop sorts them again by
		// runtime type.
		Vector phpFiles = new Vector<Object>(0);
		try
		{
			logMessage(CommonsContext.getTextForClass(getClass(), "SCANNING"));
			// directory traversal:
			for(Object next : targets)
			{
				if(next instanceof File)
				{
					File target = (File) next;
					// A top-level file is kept only if its name ends in .php in any letter case. A
					// path that is neither a file nor a directory, such as one that does not
					// exist, falls through both branches and is ignored.
					if(target.isFile() && isPhpFile(target)) phpFiles.addElement(target);
					else if(target.isDirectory())
					{
						// Doubles each backslash in the path before it goes into the message text.
						// For example, C:\web becomes C:\\web.
						logMessage(CommonsContext.getDefaultTextWithReplacements(getClass(),
							"SCANNING_DIR", new String[] { "(%dir%)" }, new String[] {
							target.getAbsolutePath().replaceAll(
								"([\\\\])", "\\\\\\\\") }));
						CommonsContext.logMessage(Level.CONFIG, "Unsafe listFiles() " + target);
						// listFiles returns null for unreadable directories, which are skipped.
						File[] children = target.listFiles();
						if(children == null) continue;
						for(File child : children)
						{
							if(child.isFile()) {
								if(isPhpFile(child)) phpFiles.addElement(child);
							}
							else if(child.isDirectory()) {
								collectPhpFiles(phpFiles, child, progress);
								// Checked after each subdirectory so that a dismissal stops the
								// scan. The InterruptedException thrown here becomes a CANCELLED
								// status in the outer catch.
								if(progress.isDismissed()) throw new InterruptedException();
							}
						}
					}
				}
				else if(next instanceof FileObject)
				{
					FileObject target = (FileObject) next;
					if(VFSUtils.isFile(target, false) && isPhpFile(target)) phpFiles.addElement(target);
					else if(VFSUtils.isDirectory(target, false))
					{
						logMessage(CommonsContext.getDefaultTextWithReplacements(getClass(),
							"SCANNING_DIR", new String[] { "(%dir%)" }, new String[] {
								VFSUtils.getDisplayPath(target, null) }));
						CommonsContext.logMessage(Level.CONFIG, "Unsafe listFiles() " +
								VFSUtils.getDisplayURIWithoutCredentials(target, null));
						FileObject[] children = VFSUtils.getChildren(target, new FileObject[0]);
						for(FileObject child : children)
						{
							if(VFSUtils.isFile(child, false)) {
								if(isPhpFile(child)) phpFiles.addElement(child);
							}
							else if(VFSUtils.isDirectory(child, false)) {
								collectPhpFiles(phpFiles, child, progress);
								if(progress.isDismissed()) throw new InterruptedException();
							}
						}
					}
				}
			}
			// This count is logged even when it is zero.
			logMessage(CommonsContext.getDefaultTextWithReplacements(getClass(),
				"FOUND_ENTRIES", new String[] { "(%count%)" },
					new String[] { String.valueOf(phpFiles.size()) }));
			
			// run checks:
			int caution = 0;
			// caution counts files without the guard line. errorCount counts files whose reading
			// threw.
			int errorCount = 0;
			for(Object next : phpFiles)
			{
				if(next instanceof File)
				{
					File next0 = (File) next;
					logRaw(CommonsContext.getDefaultTextWithReplacements(getClass(),
						"PARSING_ENTRY", new String[] { "(%entry%)" }, new String[] {
							next0.getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\") } ));
					boolean exists = false;
					try
					{
						// If reading a file throws, it is counted as an error rather than a
						// caution, and the loop continues with the next file.
						exists = hasJexecGuard(next);
						if(exists) logMessage(' ' + CommonsContext.getTextForClass(getClass(),
							"ACCESS_OK"));
						else {
							logMessage(' ' + CommonsContext.getTextForClass(getClass(),
								"ACCESS_ALLOWED"));
							caution ++;
						}
					}
					catch(Exception e) {
						e.printStackTrace();
						logMessage(' ' + CommonsContext.getTextForClass(getClass(), "ERROR"));
						errorCount ++;
					}
				}
				else if(next instanceof FileObject)
				{
					FileObject next1 = (FileObject) next;
					logRaw(CommonsContext.getDefaultTextWithReplacements(getClass(),
						"PARSING_ENTRY", new String[] { "(%entry%)" }, new String[] {
							VFSUtils.getDisplayPath(next1, null) }));
					boolean exists = false;
					try {
						exists = hasJexecGuard(next);
						if(exists) logMessage(' ' + CommonsContext.getTextForClass(getClass(),
							"ACCESS_OK"));
						else {
							logMessage(' ' + CommonsContext.getTextForClass(getClass(),
								"ACCESS_ALLOWED"));
							caution ++;
						}
					}
					catch(Exception e) {
						e.printStackTrace();
						logMessage(' ' + CommonsContext.getTextForClass(getClass(), "ERROR"));
						errorCount ++;
					}
				}
			}
			// When no PHP files were found, no final status is reported; only the FOUND_ENTRIES
			// count appears.
			if(!phpFiles.isEmpty())
			{
				String message = CommonsContext.getTextForClass(
					JoomlaAccessTask.class, "SUCCESSFUL");
				// Cautions take precedence. If any file lacks the guard, the message shows only
				// the warning count. Errors are added only when there are no cautions: for
				// example, 0 cautions and 2 errors give the SUCCESSFUL text, a comma, and the
				// SUFFIX_ERROR text with (%count%) replaced by 2.
				if(caution >= 1)
				{
					message = CommonsContext.getDefaultTextWithReplacements(getClass(),
						"WARNING", new String[] { "(%count%)" }, new String[] {
							String.valueOf(caution) });
				}
				else if(errorCount >= 1)
				{
					message += ", " + CommonsContext.getTextForClass(
						JoomlaAccessTask.class, "SUFFIX_ERROR");
					message = StringUtils.replaceEach(message, new String[] { "(%count%)" },
							new String[] { String.valueOf(errorCount) });
				}
				// The status is STATUS_SUCCESS even when the message is the warning or the error
				// form.
				reportStatus(Task2.STATUS_SUCCESS, message);
			}
		}
		catch(Exception e)
		{
			// Sorts failures by class name. Exactly InterruptedException means cancelled, and
			// anything in java.io or java.net means the target is not available. Any other
			// exception is unexpected and its stack trace is printed, so a VFS FileSystemException
			// counts as unexpected even though it extends IOException.
			String className = e.getClass().getName();
			if(className.equals("java.lang.InterruptedException")) {
				reportStatus(Task2.STATUS_CANCELLED, CommonsContext.getTextForClass(
					JoomlaAccessTask.class, "CANCELLED"));
			}
			else if(className.startsWith("java.io.") || className.startsWith("java.net.")) {
				reportStatus(Task2.STATUS_ERROR,
					CommonsContext.getTextForClass(JoomlaAccessTask.class, "NOT_AVAILABLE"));
			}
			else {
				reportStatus(Task2.STATUS_ERROR, CommonsContext.getTextForClass(
					JoomlaAccessTask.class, "UNEXPECTED_ERROR"));
				e.printStackTrace();
			}
		}
		finally {
			// Runs on every exit from the try block, so a finished or failed scan both end at 100
			// percent. The collected list is emptied afterwards.
			progress.setProgress(100.0f);
			phpFiles.removeAllElements();
		}
	}

	/**
	 * Returns true at the first line where defined, '(' and '_JEXEC' in single quotes, ')', and
	 * later whitespace followed by die all appear, spaces allowed between them. For example,
	 * defined('_JEXEC') or die; matches, but defined('_JEXEC')||die; does not, because die needs
	 * whitespace in front. Input is decoded as ISO-8859-1, so every byte maps to a character.
	 * Anything that is not a File is cast to FileObject.
	 */
	private static boolean hasJexecGuard(Object file) throws IOException
	{
		final String regex = "(^.*defined[\\s]*[\\(][\\s]*'_JEXEC'[\\s]*[\\)].*"
				+ "[\\s]+die.*$)";
		String next = null;
		InputStream in;
		if(file instanceof File) {
			in = new FileInputStream((File) file);
		}
		else {
			in = ((FileObject) file).getContent().getInputStream();
		}
		LineNumberReader read =
			new LineNumberReader(new InputStreamReader(in, "ISO-8859-1"));
		try {
			while((next = read.readLine()) != null) {
				// Blank lines are skipped before the regex runs. An early return still passes
				// through the finally block that closes the streams.
				if(!next.trim().isEmpty() && next.matches(regex)) return true;
			}
		}
		finally {
			// Closing the reader also closes the wrapped stream, so the second close is redundant.
			// Any exception from closing is swallowed.
			try {
				read.close();
				in.close();
			}
			catch(Exception e) {}
		}
		return false;
	}
	
	/**
	 * Matches a .php suffix in any case on the name alone. For example, Index.PHP matches, while
	 * index.php.bak and a name of just php do not. A non-File argument is cast to FileObject.
	 */
	private static boolean isPhpFile(Object file)
	{
		if(file instanceof File) {
			return ((File) file).getName().matches("(^.*[\\.][pP][hH][pP]$)");
		}
		else {
			return ((FileObject) file).getName().getBaseName().matches("(^.*[\\.][pP][hH][pP]$)");
		}
	}

	// recursively find and add files:
	private void collectPhpFiles(Vector phpFiles, File dir, Task2 progress)
	{
		// Depth-first search. It returns at once when dismissed or given null arguments, and
		// checks for dismissal again after each entry so that a cancel unwinds every level of
		// recursion.
		if(progress != null && progress.isDismissed()) return;
		if(dir == null || phpFiles == null) return;
		if(dir.exists() && dir.isDirectory())
		{
			CommonsContext.logMessage(Level.CONFIG, "Unsafe listFiles() " + dir);
			logMessage(CommonsContext.getDefaultTextWithReplacements(getClass(),
				"SCANNING_DIR", new String[] { "(%dir%)" }, new String[] {
					dir.getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\") } ));
			File[] files = dir.listFiles();
			// listFiles returns null for a directory it cannot read, which then contributes
			// nothing.
			if(files == null) return;
			for(int i = 0; i < files.length; i ++)
			{
				if(files[i].isDirectory()) collectPhpFiles(phpFiles, files[i], progress); // recursion
				else if(isPhpFile(files[i])) phpFiles.add(files[i]);
				if(progress != null && progress.isDismissed()) return;
			}
		}
	}
	
	/**
	 * VFS version of the File overload, with the same dismissal and null rules. A missing path, or
	 * a directory whose children cannot be listed, adds nothing, because the listing exception is
	 * swallowed and files stays null.
	 */
	public void collectPhpFiles(Vector phpFiles, FileObject dir, Task2 progress)
	{
		if(progress != null && progress.isDismissed()) return;
		if(dir == null || phpFiles == null) return;
		if(!VFSUtils.exists(dir, false) || !VFSUtils.isDirectory(dir, false)) return;

		CommonsContext.logMessage(Level.CONFIG, "Unsafe listFiles() " +
				VFSUtils.getDisplayURIWithoutCredentials(dir, null));
		logMessage(CommonsContext.getDefaultTextWithReplacements(getClass(),
				"SCANNING_DIR", new String[] { "(%dir%)" }, new String[] {
					VFSUtils.getDisplayPath(dir, null) }));
		FileObject[] files = null;
		try {
			files = VFSUtils.getChildren(dir);
		}
		catch(Exception e) {} 
		if(files == null) return;
		for(int i = 0; i < files.length; i ++)
		{
			if(VFSUtils.isDirectory(files[i], false))
			{
				collectPhpFiles(phpFiles, files[i], progress); // recursion
			}
			else if(isPhpFile(files[i])) phpFiles.add(files[i]);
			if(progress != null && progress.isDismissed()) return;
		}
	}
	
	/**
	 * Adds the platform line separator to the status text. Without a Task2 this does nothing.
	 */
	private void reportStatus(int status, String message)
	{
		if(progress != null) {
			progress.reportStatus(status, message + CommonUtils.lineSeparator);
		}
	}
	
	/**
	 * Each log line gets the platform line separator. With no Task2 attached the line is dropped.
	 */
	private void logMessage(String message)
	{
		if(progress != null) {
			progress.appendLine(message + CommonUtils.lineSeparator);
		}
	}
	
	/**
	 * Adds no separator, unlike logMessage. The space-led result text logged next therefore
	 * follows the entry path with no separator between them.
	 */
	private void logRaw(String message)
	{
		if(progress != null) {
			progress.appendLine(message);
		}
	}
	
	/**
	 * Always true, so run() never stops at this check.
	 */
	private boolean canRun()
	{
		return true;
	}
	
	/**
	 * The Task2 constructor receives the runner, and the runner then gets the task as progress
	 * together with the targets, so the two point at each other. When surrogateIcon is null the
	 * bundled 16x16 icon is used. The Commons_JoomlaAccessTask event is fired with the task before
	 * it is returned.
	 */
	public static Task2 createTask(
			Icon surrogateIcon, Object[] targets, String groupId, boolean silentMode)
	{
		int priority = 1;
		String title = CommonsContext.getTextForClass(JoomlaAccessTask.class, "CHECKING");
		String action = CommonsContext.getTextForClass(JoomlaAccessTask.class, "CHECKING_SUBTITLE");
		String StringFormat = "[commons] Joomla! Direct Access Checker";
		boolean canBackground = true;
		boolean promptDialogIfThisTaskCannotBeRun = false;
		int optionToShowReadyNotification = -1;
		boolean alwaysOpenLastOutput = false;
		boolean readOnly = false;
		boolean allowCancel = true;
		boolean isFirstRun = false;
		boolean autoHide = false;
		
		Icon icon = surrogateIcon;
		if(icon == null) icon = IconCache.loadIcon(joomlaIcon.toString()); // 16x16

		JoomlaAccessTask checker = new JoomlaAccessTask();
		Task2 task = new Task2(checker, title, action, StringFormat, priority, canBackground,
				promptDialogIfThisTaskCannotBeRun,
				optionToShowReadyNotification,
				alwaysOpenLastOutput, icon, readOnly, allowCancel, isFirstRun,
				autoHide, groupId, silentMode);
		checker.progress = task;
		checker.targets = targets;
		CommonsContext.fireEvent("Commons_JoomlaAccessTask", task);
		return task;
	}
}
