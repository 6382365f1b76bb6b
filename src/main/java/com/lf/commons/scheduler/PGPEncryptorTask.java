package com.lf.commons.scheduler;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.crypto.ui.CryptoFilesPanel;
import com.lf.commons.crypto.ui.FileInfo;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.license.AesCipher;
import com.lf.commons.license.PgpKeyManager;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.ThreadUtils;
import com.lf.commons.swing.LabeledIcon;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.tabs.TabbedPanel;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Implements a scheduler-compatible worker thread that encrypts files: PGP to the recipient keys of
 * each file (format 1, optionally signed), AES with a passphrase (format 2) or ZIP (format 4).
 * The counterpart of {@link PGPDecryptorTask}.
 */
public class PGPEncryptorTask implements Runnable
{
	/** Active task for this worker. */
	private Task2 task = null;

	/** Alert notifier to display the final alert message when done. */
	private StatusBar notifier = null;

	/** Vector of FileInfo objects: source, target, format and recipient keys of each file. */
	private Vector files = null;

	/** Container that receives the results as a CryptoFilesPanel tab. */
	private TabbedPanel resultWindow = null;

	private ImageIcon titleIcon = null;
	private ImageIcon headerIcon = null;
	private ImageIcon warningIcon = null;
	private ImageIcon infoIcon = null;

	/** Key of the signer (PGP only), or null for no signature. */
	private KeyPairInformation signerKey = null;

	/** Passphrase of the AES format. */
	private String aesPassphrase = null;

	/** Key manager that holds the recipient keys and the signer's passphrase. */
	private PgpKeyManager pgpManager = null;

	public PGPEncryptorTask()
	{
		// At design time the instance is not logged with the context.
		if (Beans.isDesignTime())
			return;
		CommonsContext.logObject(this, PGPEncryptorTask.class);
	}

	/**
	 * Performs the encryption.
	 */
	public void run()
	{
		if (!validateParams())
			return;

		int errorCount = 0;
		long totalBytes = 0;
		long doneBytes = 0;
		try
		{
			for (Iterator iter = files.iterator(); iter.hasNext();)
			{
				FileInfo item = (FileInfo) iter.next();
				// Only files with status 0 are processed and counted in totalBytes. Success sets
				// status 1 and failure sets status 3.
				if (item.getStatus() == 0)
					totalBytes += item.getSourceFile().length();
				// a file that validateParams marked as failed fails the run as well
				else if (item.getStatus() == 3)
					errorCount++;
			}

			for (Iterator iter = files.iterator(); iter.hasNext();)
			{
				FileInfo item = (FileInfo) iter.next();
				// A file with no target is skipped and is not counted as an error.
				if ((item.getStatus() != 0) || (item.getTargetFile() == null))
					continue;
				boolean success = false;
				FileInputStream fis = null;
				FileOutputStream fos = null;
				try
				{
					Date startTime = new Date();
					File input = item.getSourceFile();
					postStatus(1, CommonsContext.getTextForClass(PGPEncryptorTask.class, "ENCRYPTING_FILE") + ' ' + input.getAbsolutePath());
					fis = new FileInputStream(input);
					fos = new FileOutputStream(item.getTargetFile());
					if (item.getFormat() == 1)
					{
						// Only the first key's first user ID is used as the recipient, even if
						// more keys are set.
						String recipient = item.getCryptKeys()[0].getUserIDs()[0];
						String signer = (signerKey != null) ? signerKey.getUserIDs()[0] : null;
						// A false result is turned into an exception so that the file is marked
						// failed and its target is deleted.
						if (!pgpManager.encryptAndSignStream(fis, fos, recipient, false, signer, null, input.getName(), null))
							throw new IllegalStateException("PGP encryption failed");
					}
					else if (item.getFormat() == 2)
					{
						// The whole source is read into memory for AES and ZIP.
						byte[] data = FileUtils.readAllBytes(fis);
						// ISO-8859-1 maps characters outside Latin-1 to '?', so passphrases
						// differing only in such characters give the same bytes.
						fos.write(AesCipher.encrypt(data, aesPassphrase.getBytes("ISO-8859-1"), false));
					}
					else
					{
						ZipOutputStream zip = new ZipOutputStream(fos);
						zip.putNextEntry(new ZipEntry(input.getName()));
						zip.write(FileUtils.readAllBytes(fis));
						zip.closeEntry();
						// finish completes the archive without closing fos; the finally block
						// closes it.
						zip.finish();
					}
					fos.flush();
					// doneBytes only grows for files that succeed, so failures leave it short of
					// totalBytes. setProgress(100) after the loop completes the bar either way.
					doneBytes += input.length();
					task.updateProgress(0, totalBytes, doneBytes);
					item.setStatus(1);
					item.setComment(CommonsContext.getTextForClass(FileInfo.class, "COMMENT_OK"));
					int duration = (int) (new Date().getTime() - startTime.getTime());
					// A file done in under a millisecond is recorded as 1, so a finished file
					// never has a duration of 0.
					item.setDuration((duration == 0) ? 1 : duration);
					success = true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					item.setStatus(3);
					item.setComment(CommonsContext.getTextForClass(FileInfo.class, "COMMENT_ENCRYPT_ERROR"));
					errorCount++;
				}
				finally
				{
					try
					{
						// If opening a stream failed, the stream is still null here. The exception
						// from close is swallowed, as is any close error.
						fos.close();
					}
					catch (Exception e)
					{
					}
					try
					{
						fis.close();
					}
					catch (Exception e)
					{
					}
					// a half-written target is removed
					if (!success)
						item.getTargetFile().delete();
				}
			}

			String alertMsg;
			// One failed file, including one marked unreadable by validateParams, turns the whole
			// run into a failure.
			if (errorCount == 0)
			{
				alertMsg = CommonsContext.getTextForClass(PGPEncryptorTask.class, "ENCRYPT_SUCCESS");
				postStatus(2, alertMsg);
				if (notifier != null)
					notifier.showMessageTimed(alertMsg, MessageType.SUCCESS, 5000);
			}
			else
			{
				alertMsg = CommonsContext.getTextForClass(PGPEncryptorTask.class, "ENCRYPT_FAILED");
				postStatus(5, alertMsg);
				if (notifier != null)
					notifier.showMessageFor(alertMsg, MessageType.ERROR);
			}
			task.setProgress(100.0F);

			// present a tabbed panel with the results
			if (resultWindow != null)
			{
				LabeledIcon alertLabel = LabeledIcon.createPrimary(alertMsg, 10000);
				// The panel mode depends only on whether a signer was given, not on the formats of
				// the files.
				int resultType = (signerKey != null) ? CryptoFilesPanel.MODE_ENCRYPT_TWO : CryptoFilesPanel.MODE_ENCRYPT_ONE;
				String panelTitle = CommonsContext.getTextForClass(PGPEncryptorTask.class, "ENCRYPT_TITLE");
				CryptoFilesPanel resultPanel = new CryptoFilesPanel(files, panelTitle, task.getIcon(), alertLabel, resultType, titleIcon, headerIcon, warningIcon, infoIcon);
				String helpId = CommonsContext.getSinkMessage("COMMONS_HELP_ID_PGP_ENCRYPTOR_RESULTS_TAB");
				if (helpId != null)
					resultPanel.setUniqueHelpID(helpId);
				resultWindow.addTab(resultPanel);
				// The window is brought up only when pinned, and any failure doing so is ignored.
				if (WindowBar.isPinned(resultWindow))
					try
					{
						resultWindow.getModel().showWindow(resultWindow);
					}
					catch (Exception e1)
					{
					}
			}
			else
				postStatus(4, CommonsContext.getTextForClass(PGPEncryptorTask.class, "NO_RESULT_WINDOW"));
		}
		catch (Exception e)
		{
			postStatus(5, CommonsContext.getTextForClass(PGPEncryptorTask.class, "UNEXPECTED_ERROR"));
			e.printStackTrace();
		}
	}

	private void postStatus(int code, String text)
	{
		if (task != null)
			task.reportStatus(code, text + CommonUtils.lineSeparator);
	}

	/**
	 * Checks the files, the key manager, the recipient keys of PGP files and the passphrase of AES
	 * files; a bad source file only marks that file as failed.
	 */
	private boolean validateParams()
	{
		try
		{
			// An unreadable source only marks that file. A PGP file without keys or a manager, or
			// an AES file without a passphrase, rejects the whole task before any file is written.
			for (Iterator e = files.iterator(); e.hasNext();)
			{
				FileInfo item = (FileInfo) e.next();
				File input = item.getSourceFile();
				if (!input.isFile() || !input.canRead())
				{
					item.setStatus(3);
					item.setComment(CommonsContext.getTextForClass(FileInfo.class, "COMMENT_SOURCE_UNREADABLE"));
				}
				if ((item.getFormat() == 1) && ((item.getCryptKeys() == null) || (item.getCryptKeys().length == 0) || (pgpManager == null)))
					throw new IllegalArgumentException();
				if ((item.getFormat() == 2) && ((aesPassphrase == null) || aesPassphrase.isEmpty()))
					throw new IllegalArgumentException();
			}
		}
		catch (Exception e)
		{
			postStatus(4, CommonsContext.getTextForClass(PGPEncryptorTask.class, "INVALID_MANAGER"));
			return false;
		}
		return true;
	}

	/**
	 * Creates a new task for the Commons Scheduler that encrypts the given files.
	 * 
	 * @param files
	 *          Vector of FileInfo objects (source, target, format, recipient keys)
	 * @param resultWindow
	 *          container that receives the results; may be null
	 * @param manager
	 *          key manager holding the recipient keys (and the signer's passphrase)
	 * @param signerKey
	 *          key to sign PGP files with; null for no signature
	 * @param aesPassphrase
	 *          passphrase of AES files; may be null without such files
	 * @return newly created task instance
	 */
	public static Task2 createTask(Icon icon, String taskCategory, StatusBar notifier, Vector files, TabbedPanel resultWindow, PgpKeyManager manager,
		KeyPairInformation signerKey, String aesPassphrase, ImageIcon titleIcon, ImageIcon headerIcon, ImageIcon warningIcon, ImageIcon infoIcon, boolean autoQueue)
	{
		int priority = ThreadUtils.getDefaultPriority();
		String taskTitle = CommonsContext.getTextForClass(PGPEncryptorTask.class, "ENCRYPTOR_TITLE");
		String taskDesc = CommonsContext.getTextForClass(PGPEncryptorTask.class, "ENCRYPTOR_DESCRIPTION");
		PGPEncryptorTask worker = new PGPEncryptorTask();
		Task2 progressMon = new Task2(worker, taskTitle, taskDesc, "[commons] PGP Encryptor", priority, true, false, -1, false, icon, true, true, true, false,
			taskCategory, autoQueue);
		worker.task = progressMon;
		worker.notifier = notifier;
		worker.files = files;
		worker.resultWindow = resultWindow;
		worker.pgpManager = manager;
		worker.signerKey = signerKey;
		worker.aesPassphrase = aesPassphrase;
		worker.titleIcon = titleIcon;
		worker.headerIcon = headerIcon;
		worker.warningIcon = warningIcon;
		worker.infoIcon = infoIcon;
		// The event is fired only after every field of the worker is set.
		CommonsContext.fireEvent("Commons_PGPEncryptorTask", progressMon);
		return progressMon;
	}
}
