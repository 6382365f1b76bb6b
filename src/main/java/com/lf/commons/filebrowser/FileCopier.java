package com.lf.commons.filebrowser;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.docking.DockUnit;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.support.CommonUtils;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSFileSystemManager;
import com.lf.vfslib.net.VFSUtils;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;

import javax.swing.Icon;

import org.apache.commons.vfs2.FileObject;

/**
 * A copier/mover for file entries.
 */
public class FileCopier implements Runnable
{
	/**
	 * Overwrite modes accepted by startCopy; validateArguments rejects any other value, including
	 * the constructor's default of -1.
	 */
	public static final int SKIP_EXISTING = 1;
	public static final int OVERWRITE_EXISTING = 2;
	public static final int ASK_EXISTING = 3;
	
	/** A buffer size for reading from and writing to files and URLs. */
	public static final int BUFFER_SIZE = 4096;
	
	/** The task. */
	private Task2 task;
	
	/**
	 * Each element is either a java.io.File or a VFS FileObject; run() casts anything that is not
	 * a File to FileObject.
	 */
	private Object[] sources;
	/**
	 * Target directories; every source entry is written once below each of them, so one copy run
	 * may produce several outputs.
	 */
	private Object[] targets;
	
	private VFSConnection connection;
	
	private boolean move;
	
	/**
	 * Sum of the byte lengths of all plain files found during the scan, used as 100 percent of the
	 * progress.
	 */
	private long totalLength;
	
	/**
	 * Thresholds above which a GUI run asks for confirmation first; maxLength is 1024^3 =
	 * 1073741824 bytes.
	 */
	private int maxEntries;
	private int maxLength;
	
	private DockUnit context;
	private int overwriteMode;
	
	/**
	 * Shared read buffer; one FileCopier serves one run, because the buffer and the counters are
	 * instance state.
	 */
	private byte[] buffer;
	
	private String errorMessage;
	
	/**
	 * copiedCount grows by one for every target stream opened, so one file copied to three targets
	 * counts as 3.
	 */
	private int copiedCount;
	private int ignoredCount;
	
	public FileCopier()
	{
		super();
		
		this.task = null;
		
		this.sources = null;
		this.targets = null;
		
		this.connection = null;
		
		this.move = false;
		
		this.totalLength = 0;
		
		this.maxEntries = 100;
		this.maxLength = (int)Math.pow(1024, 3);
		
		this.context = null;
		this.overwriteMode = -1;
		
		this.buffer = new byte[BUFFER_SIZE];
		
		this.errorMessage = null;
		
		this.copiedCount = 0;
		this.ignoredCount = 0;
	}
	
	/**
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable
	{
		super.finalize();
	}
	
	/**
	 * The task method that copies all sources to all targets. 
	 * It is run by a {@link com.lf.commons.scheduler.Task2} object.
	 */
	public void run()
	{
		// An invalid argument has already been reported with status 4, so there is nothing left to
		// clean up.
		if (!this.validateArguments())
		{
			return;
		}
		
		int entryCount;
		Object entry;
		boolean isDirectory;
		Vector files = null;
		Object entryObject = null;
		Vector entries = new Vector(0);
		VFSFileSystemManager managerNetwork = VFSLibSettings.getManagerNetwork();
		
		try 
		{
			entryCount= 0;
			this.totalLength = 0;
			files = new Vector(0);
			
			if (this.move)
			{
				this.reportMessage(CommonsContext.getTextForClass(FileCopier.class, "SCANNING_MOVE"));
			}
    		else
    		{
    			this.reportMessage(CommonsContext.getTextForClass(FileCopier.class, "SCANNING"));
    		}
			
			// The scan phase fills entries with rows [source root, found entry, one slot per
			// target]; targets are resolved only after the confirmation dialog.
			for (int entryCounter = 0 ; entryCounter < this.sources.length ; entryCounter++)
			{
				entryObject = this.sources[entryCounter];
				
				if (entryObject instanceof File)
				{
					File file = (File)entryObject;
					
					if (file.isDirectory())
					{
						try 
						{
							// A failure inside the scan is swallowed, so the entries gathered up
							// to that point are still copied.
							this.collectFiles(files, file);
						} 
						catch (Exception ex) 
						{
						}
						
						// collectFiles returns quietly on dismissal; this check turns that into
						// the cancel path.
						if (this.task.isDismissed())
						{
							throw new InterruptedException();
						}
					}
					else
					{
						files.addElement(entryObject);
					}
				}
				else 
				{
					FileObject fileObject = (FileObject)entryObject;
					isDirectory = VFSUtils.isDirectory(fileObject, false);
					
					if (isDirectory)
					{
						try 
						{
							this.collectFiles(files, fileObject);
						} 
						catch (Exception ex) 
						{
						}
						
						if (this.task.isDismissed())
						{
							throw new InterruptedException();
						}
					}
					else
					{
						files.add(entryObject);
					}
				}
				
				// files holds the entries of one source only and is cleared below, so row[0]
				// always names the source the entry came from.
				for (Iterator iterator = files.iterator() ; iterator.hasNext() ; )
				{
					entry = iterator.next();
					
					Object[] rowObject = new Object[2+this.targets.length];
					rowObject[0] = entryObject;
					rowObject[1] = entry;
					
					entries.addElement(rowObject);
					
					if (entry instanceof File)
					{
						File file = (File)entry;
						
						// Directories get a row but add nothing to the count or the length, since
						// only file bytes move progress.
						if (file.isFile())
						{
							entryCount++;
							this.totalLength += file.length();
						}
					}
					else 
					{
						FileObject fileObject = (FileObject)entry;
						if (VFSUtils.isFile(fileObject, false))
						{
							entryCount++;
							this.totalLength += VFSUtils.getLength(fileObject, 0);
						}
					}
				}
				
				files.clear();
			}
			
			String question = null;
			
			// A headless run never asks, so the entry and size limits apply only when a display is
			// present.
			if (!GraphicsEnvironment.isHeadless())
			{
				// Only one question is shown; the entry count limit wins when both limits are
				// exceeded.
				if (entryCount > this.maxEntries)
				{
					question = CommonsContext.getTextForClass(FileCopier.class, "ASK_MAX_ENTRIES");
					question = question.replaceAll("(%count%)", String.valueOf(entryCount));
				}
				else if (this.totalLength > this.maxLength)
				{
					question = CommonsContext.getTextForClass(FileCopier.class, "ASK_MAX_LENGTH");
					question = question.replaceAll("(%length%)", String.valueOf(this.totalLength));
				}
				
				if (question != null)
				{
					ChoiceDialog choiceDialog = ChoiceDialog.showWarning(this.context.getComponent());
					choiceDialog.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_COPIER_MAX"));
					choiceDialog.setMessage(question);
					choiceDialog.bindCloseKey(KeyEvent.VK_ESCAPE);
					CommonsContext.getInstance().applyMenuToDialog((javax.swing.JDialog)choiceDialog);
					choiceDialog.createStandardButton(3);
					choiceDialog.createStandardButton(2);
					choiceDialog.focusButton(1);
					
					String eventName = "Commons_CopierAskMax";
					CommonsContext.fireEvent(eventName, choiceDialog);
					int result = choiceDialog.showAndGetResult();
					CommonsContext.removeListener(eventName);
					
					// Result 1 or a closed dialog (-1) cancels the whole run before anything is
					// written.
					if (result == 1 || result == -1)
					{
						throw new InterruptedException();
					}
				}
			}
			
			// Holds the last overwrite answer, so "overwrite all" (1) and "keep all" (3) apply to
			// the rest of the run.
			int existingResult = -1;
			
			for (Iterator iterator = entries.iterator() ; iterator.hasNext() ; )
			{
				Object[] rowObject = (Object[])iterator.next();
				
				for (int c = 0 ; c < this.targets.length ; c++)
				{
					String relativePath;
					Object targetEntry = null;
					if (rowObject[0] instanceof File)
					{
						// The relative path keeps the source's own name. For example, with source
						// /a/docs and entry /a/docs/x.txt the base is /a and the relative part is
						// /docs/x.txt.
						File baseFile = ((File)rowObject[0]).getParentFile();
						relativePath = rowObject[1].toString().substring(baseFile.toString().length());
					}
					else 
					{
						FileObject baseFile = VFSUtils.getParent((FileObject)rowObject[0]);
						relativePath = String.valueOf(rowObject[1]).substring(String.valueOf(baseFile).length());
					}
					
					if (this.targets[c] instanceof File)
					{
						targetEntry = new File(this.targets[c].toString()+File.separator+relativePath);
					}
					else 
					{
						targetEntry = managerNetwork.resolveFile(this.targets[c].toString()+"/"+relativePath, this.connection);
					}
					
					boolean exists = false;
					if (targetEntry instanceof File)
					{
						File file = (File)targetEntry;
						// Only an existing file counts as a conflict; an existing directory is
						// reused as it is.
						exists = (file.isFile() && file.exists());
					}
					else 
					{
						FileObject fileObject = (FileObject)targetEntry;
						exists = (VFSUtils.isFile(fileObject, false) && VFSUtils.exists(fileObject, false));
					}
					
					if (exists)
					{
						if (this.overwriteMode == SKIP_EXISTING)
						{
							// A null target slot means the entry is skipped and later counted as
							// ignored.
							targetEntry = null;
						}
						else if (this.overwriteMode == ASK_EXISTING)
						{
							// Answers: 1 overwrite all, 2 keep, 3 keep all, 4 or -1 cancel
							if (existingResult != 1 && existingResult != 3)
							{
								existingResult = this.askOverwrite(targetEntry);
								
								if (existingResult == 2 || existingResult == 3)
								{
									targetEntry = null;
								}
								else if (existingResult == 4 || existingResult == -1)
								{
									throw new InterruptedException();
								}
							}
							else if (existingResult == 3)
							{
								targetEntry = null;
							}
						}
					}
					
					// Slots stay null only for skipped targets; otherwise they hold the resolved
					// target, even when it already exists and is to be overwritten.
					rowObject[2+c] = targetEntry;
				}
			}
			
			// copyEntries returns 2 on success, 5 on failure and 6 when cancelled
			int copyResult = this.copyEntries(entries);
			
			// Any result other than 5 or 6, normally 2, is reported as success.
			if (copyResult == 6)
			{
				throw new InterruptedException();
			}
			else if (copyResult == 5)
			{
				this.reportStatus(5, this.errorMessage);
				
				return;
			}
			else
			{
				this.task.setProgress(100.0f);
				
				String finishMessage = null;
				if (this.copiedCount == 1)
				{
					finishMessage = CommonsContext.getTextForClass(FileCopier.class, "WRITTEN_SINGLE");
					finishMessage = finishMessage.replaceAll("(%count%)", String.valueOf(this.copiedCount));
				}
				else
				{
					finishMessage = CommonsContext.getTextForClass(FileCopier.class, "WRITTEN_MULTI");
					finishMessage = finishMessage.replaceAll("(%count%)", String.valueOf(this.copiedCount));
				}
				
				if (this.ignoredCount == 1)
				{
					String ignoredMessage = CommonsContext.getTextForClass(FileCopier.class, "IGNORED_SINGLE");
					finishMessage += ignoredMessage.replaceAll("(%count%)", String.valueOf(this.ignoredCount));
				}
				else if (ignoredCount >= 2)
				{
					String ignoredMessage = CommonsContext.getTextForClass(FileCopier.class, "IGNORED_MULTI");
					finishMessage += ignoredMessage.replaceAll("(%count%)", String.valueOf(this.ignoredCount));
				}
				
				this.reportStatus(2, finishMessage);
			}
		}
		catch (InterruptedException ex)
		{
			String cancelMessage = CommonsContext.getTextForClass(FileCopier.class, "CANCELLED");
			if (this.move)
			{
				cancelMessage = CommonsContext.getTextForClass(FileCopier.class, "CANCELLED_MOVE");
			}
			
			this.reportStatus(6, cancelMessage);
		}
		catch (Exception ex)
		{
			this.reportStatus(5, CommonsContext.getTextForClass(FileCopier.class, "UNEXPECTED_ERROR"));
			ex.printStackTrace();
		}
		finally 
		{
			if (entries != null)
			{
				entries.removeAllElements();
			}
		}
		
		return;
	}
	
	/**
	 * Collects all files and directories contained by the given
	 * source directory and all subdirectories. Upon this method's
	 * invocation, files should be empty and directory should be the
	 * top-most directory of the recursive scan.
	 *
	 * @param files The vector where all files and directories take up.
	 * @param directory The parent directory to search.
	 */
	private void collectFiles(Vector files, File directory)
	{
		// Checked before the null test, so a dismissed task stops the recursion at once at every
		// depth.
		if (this.task.isDismissed())
		{
			return;
		}
		if (directory == null || files == null) 
		{
			return;
		}
		
		// The empty-vector test is what adds the top directory itself; recursive calls see a
		// non-empty vector and do not add their own directory twice.
		if (files.isEmpty())
		{
			files.add(directory);
		}
		
		File subDirectory = null;
		
		if (directory.exists() && directory.isDirectory())
		{
			File[] subEntries = FileUtils.listFilesSafe(directory);
			if (subEntries == null)
			{
				return;
			}

			// Entries are added in pre-order, so a directory always comes before its contents;
			// copyEntries depends on this to create folders before the files inside them.
			for (int s = 0 ; s < subEntries.length ; s++)
			{
				files.add(subEntries[s]);
				
				if (subEntries[s].isDirectory())
				{
					subDirectory = subEntries[s];
					this.collectFiles(files, subDirectory);
				}
				
				if (this.task.isDismissed())
				{
					return;
				}
			}
		}
	}
	
	/**
	 * Collects all files and directories contained by the given
	 * source directory and all subdirectories. Upon this method's
	 * invocation, files should be empty and directory should be the
	 * top-most directory of the recursive scan.
	 *
	 * @param files The vector where all files and directories take up.
	 * @param directory The parent directory to search.
	 */
	private void collectFiles(Vector files, FileObject directory)
	{
		if (this.task.isDismissed())
		{
			return;
		}
		if (directory == null || files == null) 
		{
			return;
		}
		
		if (files.isEmpty())
		{
			files.add(directory);
		}
		
		FileObject subDirectory = null;
		
		if (VFSUtils.exists(directory, false) && VFSUtils.isDirectory(directory, false))
		{
			try 
			{
				// An error while listing ends this branch only, so children added before the
				// failure stay in files.
				FileObject[] subEntries = VFSUtils.getChildren(directory);
				
				for (int s = 0 ; s < subEntries.length ; s++)
				{
					files.add(subEntries[s]);
					
					if (VFSUtils.isDirectory(subEntries[s], false))
					{
						subDirectory = subEntries[s];
						this.collectFiles(files, subDirectory);
					}
					
					if (this.task.isDismissed())
					{
						return;
					}
				}
			} 
			catch (Exception ex) 
			{
				return;
			}
		}
	}
	
	/**
	 * Copies all of the given entries to all of their targets. A target
	 * that is null is skipped and counted as ignored. While writing, the
	 * task object is updated about the progress.
	 * 
	 * @param entries A vector of rows where the first element is the
	 * 		base node of all files and subdirectories, the second
	 * 		element is a file or subdirectory to be copied and the
	 * 		remaining elements are its targets.
	 * @return The result whether copying was successful, cancelled,
	 * 		or unsuccessful.
	 */
	private int copyEntries(Vector entries)
	{
		// Status codes: 2 success, 5 failure, 6 cancelled; the same values are passed to
		// reportStatus.
		int result = 2;
		
		int read;
		int count;
		
		Vector targets = new Vector(0);
		Vector movedEntries = new Vector(0);
		Vector outputStreams = new Vector(0);
		InputStream inputStream;
		Object targetEntry;
		// The entry currently worked on, named in the error message
		Object entry = null;
		boolean isDirectory;
		this.copiedCount = 0;
		
		try 
		{
			long read2 = 0;
			float progress = 0;
			
			for (Iterator iterator = entries.iterator() ; iterator.hasNext() ; )
			{
				Object[] rowObject = (Object[])iterator.next();
				Object sourceEntry = rowObject[1];
				
				String message = CommonsContext.getTextForClass(FileCopier.class, "PROCESSING");
				
				if (this.move)
				{
					message = CommonsContext.getTextForClass(FileCopier.class, "PROCESSING_MOVE");
				}
				
				if (sourceEntry instanceof File)
				{
					message = message.replaceAll("(%entry%)", Matcher.quoteReplacement(((File)sourceEntry).getAbsolutePath()));
				}
				else 
				{
					message = message.replaceAll("(%entry%)", Matcher.quoteReplacement(VFSUtils.getDisplayURIWithoutCredentials((FileObject)sourceEntry, this.connection)));
				}
				
				this.reportMessage(message);
				targets.removeAllElements();
				
				for (int r = 2 ; r < rowObject.length ; r++)
				{
					if (rowObject[r] != null)
					{
						targets.addElement(rowObject[r]);
					}
					else
					{
						// ignoredCount is not reset here, unlike copiedCount.
						this.ignoredCount++;
					}
				}
				
				if (targets.isEmpty())
				{
					continue;
				}
				
				isDirectory = false;
				
				if (sourceEntry instanceof File)
				{
					isDirectory = ((File)sourceEntry).isDirectory();
				}
				else
				{
					isDirectory = VFSUtils.isDirectory((FileObject)sourceEntry, false);
				}
				
				// File handling
				if (!isDirectory)
				{
					// A server-side move is tried only for one network source going to one network
					// target on the same server; on failure it falls through to copy and delete.
					if (this.move && sourceEntry instanceof FileObject && targets.size() == 1 && targets.elementAt(0) instanceof FileObject)
					{
						boolean sameServer = VFSUtils.isSameServer((FileObject)sourceEntry, (FileObject)targets.elementAt(0));
						if (sameServer)
						{
    						try 
    						{
    							long fileLength = VFSUtils.getLength((FileObject)sourceEntry);
    								
    							CommonsContext.logMessage(Level.CONFIG, "Moving network file " + VFSUtils.getDisplayURIWithoutCredentials((FileObject)sourceEntry, null) + " on server using FileObject.moveTo()");
    							((FileObject)sourceEntry).moveTo((FileObject)targets.elementAt(0));
    							
    							this.copiedCount++;
    							// The moved file's length still counts toward progress, so the
    							// percentage stays consistent with totalLength.
    							read2 += fileLength;
    							
    							progress = Task2.percentOf(0, this.totalLength, read2);
        						this.task.setProgress(progress);
        						
    							continue;
    						}
    						catch (Exception ex)
    						{
        						ex.printStackTrace();
    						}
						}
					}
					
					if (this.move)
					{
						CommonsContext.logMessage(Level.CONFIG, "Direct move did not work, copy and delete manually");
					}
					
					// Every target stream is opened before reading starts, so the source is read
					// once and each buffer goes to all targets.
					outputStreams.removeAllElements();
					
					// This loop opens output streams for all targets
					for (Iterator targetIterator = targets.iterator() ; targetIterator.hasNext() ; )
					{
						targetEntry = targetIterator.next();
						
						entry = targetEntry;
						
						if (targetEntry instanceof File)
						{
							File file = (File)targetEntry;
							outputStreams.addElement(new FileOutputStream(file));
						}
						else 
						{
							FileObject fileObject = (FileObject)targetEntry;
							try 
							{
								long length = -1;
								if (sourceEntry instanceof File)
								{
									length = ((File)sourceEntry).length();
								}
								else 
								{
									// Content-Length is set only where the target file system
									// needs it; a failure while reading the length is ignored and
									// the stream is opened anyway.
									length = ((FileObject)sourceEntry).getContent().getSize();
								}
								
								if (VFSUtils.isContentLengthRequired(fileObject))
								{
									fileObject.getContent().setAttribute("Content-Length", length);
								}
							}
							catch (Exception ex)
							{
							}
							outputStreams.addElement(fileObject.getContent().getOutputStream());
						}
						
						this.copiedCount++;
					}
					
					if (sourceEntry instanceof File)
					{
						File file = (File)sourceEntry;
						inputStream = new FileInputStream(file);
					}
					else 
					{
						inputStream = ((FileObject)sourceEntry).getContent().getInputStream();
					}
					
					while (true)
					{
						if (this.task.isDismissed())
						{
							break;
						}
						
						entry = sourceEntry;
						
						// A dismissal leaves the targets partly written; the streams are still
						// closed below.
						read = inputStream.read(this.buffer, 0, this.buffer.length);
						
						if (read <= 0)
						{
							break;
						}
						else
						{
							read2 += read;
							progress = Task2.percentOf(0, this.totalLength, read2);
							this.task.setProgress(progress);
						}
						
						count = outputStreams.size();
						
						// The entry is updated before each write so that an error message names
						// the target that failed.
						for (int iteratorCount = 0 ; iteratorCount < count ; iteratorCount++)
						{
							targetEntry = targets.elementAt(iteratorCount);
							entry = targetEntry;
							
							((OutputStream)outputStreams.elementAt(iteratorCount)).write(this.buffer, 0, read);
						}
					}
					
					inputStream.close();
					
					// Every stream is closed even when another fails; the first failure is
					// rethrown afterwards so the source is kept.
					Exception closeError = null;
					for (Iterator outputIterator = outputStreams.iterator() ; outputIterator.hasNext() ; )
					{
						OutputStream outputStream = (OutputStream)outputIterator.next();
						try 
						{
							outputStream.flush();
							outputStream.close();
						}
						catch (Exception ex)
						{
							if (closeError == null)
							{
								closeError = ex;
							}
							try 
							{
								outputStream.close();
							}
							catch (Exception ignored)
							{
							}
						}
					}
					if (closeError != null)
					{
						throw closeError;
					}
					
					// A cancelled copy is incomplete, so its source must stay
					if (this.move && !this.task.isDismissed())
					{
						if (sourceEntry instanceof File)
						{
							((File)sourceEntry).delete();
						}
						else 
						{
							((FileObject)sourceEntry).delete();
						}
					}
				}
				else 
				{
					// Directories are only created, never copied; on a move they are recorded and
					// deleted later, after their contents.
					for (Iterator targetIterator = targets.iterator() ; targetIterator.hasNext() ; )
					{
						targetEntry = targetIterator.next();
						entry = targetEntry;
						
						if (targetEntry instanceof File)
						{
							File file = (File)targetEntry;
							file.mkdirs();
						}
						else 
						{
							FileObject fileObject = (FileObject)targetEntry;
							fileObject.createFolder();
						}
						
						// The source directory is added once per target, so a later delete may be
						// tried more than once.
						if (this.move)
						{
							movedEntries.addElement(rowObject[1]);
						}
					}
				}
				
				// Checked after every entry, so a cancel stops before the next entry and skips the
				// folder deletion below.
				if (this.task.isDismissed())
				{
					result = 6;
					break;
				}
			}
			
			if (this.move)
			{
				// Walked backwards so that nested directories, added after their parents, are
				// deleted first while the parents are still empty of them.
				for (count = movedEntries.size()-1 ; count >= 0 ; count--)
				{
					Object movedEntry = movedEntries.elementAt(count);
					
					if (movedEntry instanceof File)
					{
						File file = (File)movedEntry;
						CommonsContext.logMessage(Level.CONFIG, "Deleting local directory " + file.getAbsolutePath() + " after move");
						file.delete();
					}
					else 
					{
						FileObject fileObject = (FileObject)movedEntry;
						CommonsContext.logMessage(Level.CONFIG, "Deleting network folder " + VFSUtils.getDisplayURIWithoutCredentials(fileObject, null) + " after move");
						fileObject.delete();
					}
				}
			}
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
			
			result = 5;
			// When entry is still null no text is set, so errorMessage keeps its value, null for a
			// new copier.
			if (entry != null)
			{
				String message = CommonsContext.getTextForClass(FileCopier.class, "ERROR_ENTRY");
				if (entry instanceof File)
				{
					this.errorMessage = message.replaceAll("(%entry%)", Matcher.quoteReplacement(((File)entry).getAbsolutePath()));
				}
				else 
				{
					this.errorMessage = message.replaceAll("(%entry%)", Matcher.quoteReplacement(VFSUtils.getDisplayURIWithoutCredentials((FileObject)entry, this.connection)));
				}
			}
		}
		finally 
		{
			targets.removeAllElements();
			outputStreams.removeAllElements();
			movedEntries.removeAllElements();
		}
		
		return result;
	}
	
	/**
	 * Immediately reports the given status to the {@link #task}
	 * object.
	 * 
	 * @param status The status.
	 * @param message A message suitable for the given status.
	 */
	private void reportStatus(int status, String message)
	{
		if (this.task != null)
		{
			// Appends the line separator so every status ends on its own line in the output.
			this.task.reportStatus(status, message+CommonUtils.lineSeparator);
		}
	}
	
	/**
	 * Immediately reports the given message to the {@link #task}
	 * object.
	 * 
	 * @param text The message text to log.
	 */
	private void reportMessage(String text)
	{
		if (this.task != null)
		{
			this.task.appendLine(text+CommonUtils.lineSeparator);
		}
	}
	
	/**
	 * Immediately reports the given text as is to the {@link #task}
	 * object.
	 * 
	 * @param text The text to log.
	 */
	private void reportText(String text)
	{
		if (this.task != null)
		{
			this.task.appendLine(text);
		}
	}
	
	/**
	 * Asks the user whether the given existing entry should be overwritten.
	 *
	 * @param entry The existing target entry.
	 * @return The chosen answer.
	 */
	private int askOverwrite(Object entry)
	{
		String iconType = ChoiceDialog.QUESTION_ICON.toString();
		String message = CommonsContext.getTextForClass(ChoiceDialog.class, "OVERWRITING");
		
		ChoiceDialog choiceDialog = ChoiceDialog.createDialog(this.context.getComponent(), iconType, message);
		choiceDialog.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE"));
		
		message = CommonsContext.getTextForClass(ChoiceDialog.class, "ASK_OVERWRITING");
		if (entry instanceof File)
		{
			message = message.replaceAll("(%file%)", Matcher.quoteReplacement(((File)entry).getAbsolutePath()));
		}
		else 
		{
			message = message.replaceAll("(%file%)", Matcher.quoteReplacement(VFSUtils.getDisplayURIWithoutCredentials((FileObject)entry, this.connection)));
		}
		
		choiceDialog.setMessage(message);
		choiceDialog.bindCloseKey(KeyEvent.VK_ESCAPE);
		CommonsContext.getInstance().applyMenuToDialog((javax.swing.JDialog)choiceDialog);
		
		// The answer is the index of the chosen button: 0 overwrite, 1 overwrite all, 2 keep, 3
		// keep all; run() maps 4 and -1 to cancel.
		choiceDialog.setSize(new Dimension(550, 220));
		choiceDialog.addButton(CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_OVERWRITE"));
		choiceDialog.addButton(CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_OVERWRITE_ALL"));
		choiceDialog.addButton(CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_KEEP"));
		choiceDialog.addButton(CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_KEEP_ALL"));
		choiceDialog.createStandardButton(2);
		choiceDialog.focusButton(2);
		
		String eventName = "Commons_CopierFileOverwrite";
		CommonsContext.fireEvent(eventName, choiceDialog);
		
		int result = choiceDialog.showAndGetResult();
		
		CommonsContext.removeListener(eventName);
		
		return result;
	}
	
	/**
	 * Checks the sources, the targets and the overwrite mode and
	 * reports an error status if one of them is invalid.
	 *
	 * @return true if all arguments are valid.
	 */
	private boolean validateArguments()
	{
		try 
		{
			Object argument;
			for (int c = 0 ; c < this.sources.length ; c++)
			{
				argument = this.sources[c];
				
				if (argument instanceof File)
				{
					File file = (File)argument;
					
					if (!file.exists() || !file.canRead())
					{
						throw new IllegalArgumentException();
					}
				}
				else if (argument instanceof FileObject)
				{
					FileObject fileObject = (FileObject)argument;
					
					if (!VFSUtils.exists(fileObject, false) || !VFSUtils.canRead(fileObject, false))
					{
						throw new IllegalArgumentException();
					}
				}
				else 
				{
					throw new IllegalArgumentException();
				}
			}
		}
		catch (Exception ex)
		{
			this.reportStatus(4, CommonsContext.getTextForClass(FileCopier.class, "SOURCES_INVALID"));
			return false;
		}
		
		try 
		{
			Object argument;
			for (int c = 0 ; c < this.targets.length ; c++)
			{
				argument = this.targets[c];
				
				if (argument instanceof File)
				{
					File file = (File)argument;

					// A target must be an existing writable directory, because entries are created
					// beneath it.
					if (!file.isDirectory() || !file.canWrite())
					{
						throw new IllegalArgumentException();
					}
				}
				else if (argument instanceof FileObject)
				{
					FileObject fileObject = (FileObject)argument;
					
					if (!VFSUtils.isDirectory(fileObject, false) || !VFSUtils.canWrite(fileObject, false))
					{
						throw new IllegalArgumentException();
					}
				}
				else 
				{
					throw new IllegalArgumentException();
				}
			}
		}
		catch (Exception ex)
		{
			this.reportStatus(4, CommonsContext.getTextForClass(FileCopier.class, "PATHS_INVALID"));
			return false;
		}
		
		if (this.overwriteMode != ASK_EXISTING && this.overwriteMode != OVERWRITE_EXISTING && this.overwriteMode != SKIP_EXISTING)
		{
			this.reportStatus(4, CommonsContext.getTextForClass(FileCopier.class, "OVERWRITE_INVALID"));
			return false;
		}
		// ASK_EXISTING needs a dialog, so it is rejected before any scanning when no display is
		// present.
		if (GraphicsEnvironment.isHeadless() && this.overwriteMode == ASK_EXISTING)
		{
			this.reportStatus(4, CommonsContext.getTextForClass(FileCopier.class, "OVERWRITE_CLI_ASK"));
			return false;
		}
		
		return true;
	}
	
	/**
	 * Creates the task that copies or moves the given sources to all
	 * given targets.
	 * 
	 * @param sources Array of source entries, either of type
	 * {@link java.io.File} for local files or of type
	 * {@link org.apache.commons.vfs2.FileObject} for network files.
	 * @param sourceIcon The icon intended to represent the source path,
	 * 		for GUI usage.
	 * @param targets The list of target paths either as {@link java.io.File}
	 * or as {@link org.apache.commons.vfs2.FileObject} object.
	 * @param context A dockable context serving a GUI parent.
	 * @param overwrite The overwrite mode, either 
	 * {@link FileCopier#ASK_EXISTING}, 
	 * {@link FileCopier#OVERWRITE_EXISTING}, 
	 * or 
	 * {@link FileCopier#SKIP_EXISTING}. 
	 * The first mode will ask for each file what to do, while the latter modes
	 * will overwrite or skip.
	 * @param tabName The name of the output tab.
	 * @param tabVisible Whether the output script should be visible.
	 * @param connection The connection to server, null if not required.
	 * @param move true if an entry should be moved instead of copied.
	 * @return The task which is defined by the {@link Task2} class.
	 */
	public static Task2 startCopy(
			Object[] sources, 
			Icon sourceIcon, 
			Object[] targets, 
			DockUnit context, 
			int overwrite, 
			String tabName, 
			boolean tabVisible, 
			VFSConnection connection, 
			boolean move)
	{
		int priority = 1;
		String title = CommonsContext.getTextForClass(FileCopier.class, "COPY_ENTRIES");
		if (move)
		{
			title = CommonsContext.getTextForClass(FileCopier.class, "MOVE_ENTRIES");
		}
		String category = "[commons] File System Copier";
		boolean undo = true;
		boolean autoUndo = false;
		int maxHistory = 0;
		boolean repeatable = false;
		boolean rollbackSupported = false;
		boolean executionTaken = false;
		boolean reactEventBusy = true;
		
		FileCopier copier = new FileCopier();
		
		Task2 task = new Task2(copier, 
				title,
				title,
				category, 
				priority, 
				undo, 
				autoUndo, 
				maxHistory, 
				repeatable, 
				sourceIcon, 
				rollbackSupported, 
				executionTaken, 
				reactEventBusy, 
				false, 
				tabName, 
				tabVisible);
		
		// Fields are set after the task is built but before it is returned, so run() sees them
		// only if the task does not start in its constructor.
		copier.task = task;
		
		copier.sources = sources;
		copier.targets = targets;
		copier.context = context;
		copier.overwriteMode = overwrite;
		copier.connection = connection;
		copier.move = move;
		
		String eventName = "Commons_CopierTask";
		CommonsContext.fireEvent(eventName, task);
		
		return task;
	}
}
