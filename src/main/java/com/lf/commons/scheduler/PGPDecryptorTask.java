package com.lf.commons.scheduler;

import com.didisoft.pgp.KeyPairInformation;
import com.didisoft.pgp.PGPException;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.crypto.ui.CryptoFilesPanel;
import com.lf.commons.crypto.ui.FileInfo;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.license.AesCipher;
import com.lf.commons.tabs.TabbedPanel;
import com.lf.commons.license.PgpKeyManager;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.ThreadUtils;
import com.lf.commons.swing.LabeledIcon;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.message.MessageType;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Implements a scheduler-compatible worker thread that decrypts (and optionally verifies signatures)
 * of PGP encrypted files, and decrypts AES files (format 2) with a passphrase.
 */
public class PGPDecryptorTask implements Runnable
{
  /** 
   * Active task for this Worker. 
   */
  private Task2 task = null;
  
  /** 
   * Alert notifier to display the final alert message when done. 
   */
  private StatusBar notifier = null;

  /** 
   * Vector of FileInfo objects that represent files that have been
   * chosen for decryption.<BR>
   * The data in this vector is used for the actual decryption and
   * the status of the items gets updated accordingly. 
   */
  private Vector files = null;

  /** 
   * Reference to an instantiated container that will receive the results
   * of the decryption process as a scrollable list. 
   */
  private TabbedPanel resultWindow = null;
  
  /** 
   * Icon that will be displayed in the title bar of the CryptoFilesPanel result window. 
   */
  private ImageIcon titleIcon = null;
  
  /** 
   * Icon that will be displayed in the header panel of the CryptoFilesPanel result window. 
   */
  private ImageIcon headerIcon = null;
  
  /** 
   * Icon that will be displayed in the alert message area of the CryptoFilesPanel result window. 
   */
  private ImageIcon warningIcon = null;
  
  /** 
   * Icon that will be displayed in the item comment pane of the CryptoFilesPanel result window. 
   */
  private ImageIcon infoIcon = null;
  
  /**
   * Set from verifyOnly in createTask; it selects the verifying texts and result type 4.
   */
  private boolean verifying = false;
  
  /** 
   * Key manager that will be used to obtain the passphrase and 
   * decrypt the files. 
   */
  private PgpKeyManager pgpManager = null;

  /**
   * Passphrase of the AES files (format 2), as PGPEncryptorTask encrypted them.
   */
  private String aesPassphrase = null;
  
  /**
   * Creates the decryptor task instance.
   */
  public PGPDecryptorTask()
  {
    // do not execute in design mode
    if (Beans.isDesignTime())
      return;

    // Skipped at design time because of the early return above.
    CommonsContext.logObject(this, PGPDecryptorTask.class);
  }

  /**
   * Performs the decryption.
   */
  public void run()
  {
    if (!validateParams())
      return;

    // Declared outside the loop so the outer finally can close the streams of the file being
    // handled when an interruption escapes.
    FileInputStream fis = null;
    FileOutputStream fos = null;
    int decryptErrCount = 0;
    long totalBytes = 0;
    long doneBytes = 0;
    // Collects every target opened in this run; the outer finally deletes whatever is still
    // listed, so it must be cleared only after a normal finish.
    Vector decryptedFiles = new Vector(0);
    try
    {
      // count all file sizes
      FileInfo item = null;
      for (Iterator iter = files.iterator(); iter.hasNext();)
      {
        item = (FileInfo) iter.next();
        // Only waiting items (status 0) count toward the total; items marked 3 by validateParams
        // are skipped.
        if (item.getStatus() != 0)
          continue;
        totalBytes += item.getSourceFile().length();
      }

      // proceed with the actual decryption
      for (Iterator iter = files.iterator(); iter.hasNext();)
      {
        item = (FileInfo) iter.next();

        // process only waiting files that have a target
        if ((item.getStatus() != 0) || (item.getTargetFile() == null))
          continue;
        boolean decryptSucc = true;
        try
        {
          Date startTime = new Date();
          File input = item.getSourceFile();
          String statusDesc = CommonsContext.getTextForClass(PGPDecryptorTask.class, "DECRYPTING_FILE");
          if (verifying)
            statusDesc = CommonsContext.getTextForClass(PGPDecryptorTask.class, "DECRYPTING_VERIFYING_FILE");
          postStatus(1, statusDesc
            + ' ' + input.getAbsolutePath());

          // decrypt (and optionally verify) the source into the target
          fis = new FileInputStream(input);
          fos = new FileOutputStream(item.getTargetFile());
          // Recorded before decryption so a cancelled or failed run can remove this output.
          decryptedFiles.addElement(item.getTargetFile());
          boolean verified = true;
          // AES files are decrypted with the passphrase; a wrong one fails the padding check
          if (item.getFormat() == 2)
            fos.write(AesCipher.decrypt(FileUtils.readAllBytes(fis), aesPassphrase.getBytes("ISO-8859-1"), false));
          else
          {
            // Only the first key pair and its first user ID are used, as validateParams checked.
            KeyPairInformation keyInfo = item.getCryptKeys()[0];
            verified = pgpManager.decryptStreamOptionallyVerify(fis, fos,
              keyInfo.getUserIDs()[0], null, verifying);
          }
          if (!verified)
            throw new PGPException("Verification of encrypted data failed!");
          // doneBytes is never increased here, so the progress stays at its starting value until
          // setProgress(100) below.
          task.updateProgress(0, totalBytes, doneBytes);
          // Cancel is checked only after a whole file is done, and the InterruptedException is
          // rethrown to the outer handler.
          if (task.isDismissed())
            throw new InterruptedException();
          fos.flush();
          fos.close();
          fis.close();
          // Changes the status only if it is still waiting, leaving any status set during
          // decryption as it is.
          if (item.getStatus() == 0)
          {
            item.setStatus(1);
            item.setComment(CommonsContext.getTextForClass(FileInfo.class, "COMMENT_OK"));
          }

          // record the item duration
          int duration = (int) (new Date().getTime() - startTime.getTime());
          // A 0 ms run is stored as 1, which keeps a finished item's duration nonzero.
          item.setDuration((duration == 0) ? 1 : duration);
        }
        catch (Exception e1)
        {
          // derivative of InterruptedException?
          if (e1.getClass().getName().equals("java.lang.InterruptedException"))
            throw e1;
          else
          {
            e1.printStackTrace();
            // Status 3 marks the item as failed; the loop goes on with the next file.
            item.setStatus(3);
            item.setComment(CommonsContext.getTextForClass(FileInfo.class, "COMMENT_DECRYPT_ERROR"));
            decryptErrCount++;
            decryptSucc = false;
          }
        }
        finally
        {
          try
          {
            // Each close has its own catch so a failure or a stream that is already closed or null
            // does not skip the rest or the delete below.
            fos.flush();
          }
          catch (Exception e)
          {
          }
          try
          {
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

          // try to delete a half-baked result
          if (!decryptSucc)
            try
            {
              // Only this file's target is deleted on error; successful targets stay in
              // decryptedFiles until the loop ends.
              item.getTargetFile().delete();
            }
            catch (Exception e)
            {
            }
        }
      }

      // report the final result
      String alertMsg = null;
      // Any single failed file makes the whole run report failure.
      if (decryptErrCount == 0)
      {
        alertMsg = CommonsContext.getTextForClass(PGPDecryptorTask.class, "DECRYPT_SUCCESS");
        if (verifying)
          alertMsg = CommonsContext.getTextForClass(PGPDecryptorTask.class, "DECRYPT_VERIFY_SUCCESS");
        postStatus(2, alertMsg);
        if (notifier != null)
          notifier.showMessageTimed(alertMsg, MessageType.SUCCESS, 5000);
      }
      else
      {
        alertMsg = CommonsContext.getTextForClass(PGPDecryptorTask.class, "DECRYPT_FAILED");
        if (verifying)
          alertMsg = CommonsContext.getTextForClass(PGPDecryptorTask.class, "DECRYPT_VERIFY_FAILED");
        postStatus(5, alertMsg);
        if (notifier != null)
          notifier.showMessageFor(alertMsg, MessageType.ERROR);
      }
      task.setProgress(100.0F);
      // Clearing here keeps the outer finally from deleting targets that decrypted successfully.
      decryptedFiles.removeAllElements();

      // present a tabbed panel with the results
      if (resultWindow != null)
      {
        LabeledIcon alertLabel = LabeledIcon
          .createPrimary(alertMsg, 10000);
        // Result type 3 is plain decryption and 4 is decryption with verification.
        int resultType = 3;
        if (verifying)
          resultType = 4;
        String panelTitle = CommonsContext.getTextForClass(PGPDecryptorTask.class, "DECRYPT_TITLE");
        if (verifying)
          panelTitle = CommonsContext.getTextForClass(PGPDecryptorTask.class,
            "DECRYPT_VERIFY_TITLE");
        CryptoFilesPanel resultPanel = new CryptoFilesPanel(files, panelTitle, task.getIcon(),
          alertLabel, resultType, titleIcon, headerIcon, warningIcon, infoIcon);
        String helpId = CommonsContext.getSinkMessage("COMMONS_HELP_ID_PGP_DECRYPTOR_RESULTS_TAB");
        if (helpId != null)
          resultPanel.setUniqueHelpID(helpId);
        String tabId = "Commons_PGPDecryptorResultsTab";
        // Registers the panel under a fixed id that DecryptorResultsListener removes when the tab
        // goes away.
        CommonsContext.fireEvent(tabId, resultPanel);
        resultPanel.addListener(new DecryptorResultsListener(this));
        resultWindow.addTab(resultPanel);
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
        postStatus(4, CommonsContext.getTextForClass(PGPDecryptorTask.class,
          "NO_RESULT_WINDOW"));
    }
    catch (Exception e)
    {
      // derivative of InterruptedException?
      if (e.getClass().getName().equals("java.lang.InterruptedException"))
        postStatus(6, CommonsContext.getTextForClass(PGPDecryptorTask.class,
          "CANCELLED"));
      else
      {
        postStatus(5, CommonsContext.getTextForClass(PGPDecryptorTask.class,
          "UNEXPECTED_ERROR"));
        e.printStackTrace();
      }
    }
    finally
    {
      try
      {
        fos.flush();
      }
      catch (Exception e)
      {
      }
      try
      {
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

      // delete the outputs of an incomplete run
      for (Iterator f = decryptedFiles.iterator(); f.hasNext();)
        ((File) f.next()).delete();
      // Everything still listed belonged to a run that did not reach the normal end, such as a
      // cancel.
      decryptedFiles.removeAllElements();
    }
  }

  /**
   * Posts a progress status line for the task window.
   * 
   * @param code
   *          new status code of the task
   * @param text
   *          line of text to be added to the console area
   */
  private void postStatus(int code, String text)
  {
    if (task != null)
      task.reportStatus(code, text + CommonUtils.lineSeparator);
  }

  /**
   * Appends a new line of text to the console area of the task window and appends
   * a new line at the end automatically.
   * 
   * @param text
   *          line of text to be added to the console area
   */
  private void postMessage(String text)
  {
    if (task != null)
      task.appendLine(text + CommonUtils.lineSeparator);
  }

  /**
   * Appends a new line of text to the console area of the task window.
   * 
   * @param text
   *          line of text to be added to the console area
   */
  private void postLine(String text)
  {
    if (task != null)
      task.appendLine(text);
  }

  /**
   * Validates that all critical parameters needed by this method are initialized
   * and ready to use.
   * 
   * @return <code>true</code> if all required parameters are ready, <code>false</code>
   *         otherwise
   */
  private boolean validateParams()
  {
    // A null files vector or null source lands in this catch and rejects the whole task.
    try
    {
      FileInfo item = null;
      for (Iterator e = files.iterator(); e.hasNext();)
      {
        item = (FileInfo) e.next();
        File input = item.getSourceFile();
        // These checks mark files as failed without rejecting the task; a missing file fails all
        // three and keeps the last comment.
        if (!input.isFile())
        {
          item.setStatus(3);
          item.setComment(CommonsContext.getTextForClass(FileInfo.class, "COMMENT_SOURCE_NO_FILE"));
        }
        if (!input.canRead())
        {
          item.setStatus(3);
          item.setComment(CommonsContext
            .getTextForClass(FileInfo.class, "COMMENT_SOURCE_UNREADABLE"));
        }
        if (!input.exists())
        {
          item.setStatus(3);
          item.setComment(CommonsContext.getTextForClass(FileInfo.class, "COMMENT_SOURCE_MISSING"));
        }
      }
    }
    catch (Exception e)
    {
      postStatus(4, CommonsContext.getTextForClass(PGPDecryptorTask.class,
        "INVALID_ENCRYPTED_FILES"));
      return false;
    }
    // The manager is needed for both the passphrase lookup below and the decryption.
    if (pgpManager == null)
    {
      postStatus(4, CommonsContext.getTextForClass(PGPEncryptorTask.class,
        "INVALID_MANAGER"));
      return false;
    }
    try
    {
      FileInfo currentFile = null;
      // Every PGP file, failed or not, must have a first key pair with a private key ring and a
      // known passphrase, every AES file the AES passphrase, or the whole run is rejected before
      // anything is written.
      for (Iterator e = files.iterator(); e.hasNext();)
      {
        currentFile = (FileInfo) e.next();
        // AES files need the passphrase instead of a key
        if (currentFile.getFormat() == 2)
        {
          if ((aesPassphrase == null) || aesPassphrase.isEmpty())
            throw new IllegalArgumentException();
          continue;
        }
        KeyPairInformation[] attrSets = currentFile.getCryptKeys();
        if (attrSets[0].getRawPrivateKeyRing() == null)
          throw new IllegalArgumentException();
        if (pgpManager.getPassphraseForUser(attrSets[0].getUserIDs()[0]) == null)
          throw new IllegalArgumentException();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      postStatus(4, CommonsContext.getTextForClass(PGPDecryptorTask.class,
        "INVALID_DECRYPT_KEYS"));
      return false;
    }
    return true;
  }

  /**
   * Creates a new task for the Commons Scheduler that will decrypt (and optionally verify)
   * the given files.
   * 
   * @param icon
   *          icon for this Commons Task
   * @param taskCategory
   *          task category
   * @param notifier
   *          status notifier that will display a status alert message
   * @param files
   *          Vector of FileInfo objects that holds source and target specifications for the
   *          decryption
   * @param resultWindow
   *          instantiated container that will receive the results of the operation
   * @param connManager
   *          key manager that will be responsible for obtaining the decryption
   *          keys for each file
   * @param verifyOnly
   *          whether signatures should be verified as well
   * @param aesPassphrase
   *          passphrase of the AES files (format 2); may be null without such files
   * @param titleIcon
   *          icon to display in the title of the result window; may be null
   * @param headerIcon
   *          icon to display in the header pane of the result window; may be null
   * @param warningIcon
   *          icon to display in the top alert label of the result window; may be null
   * @param infoIcon
   *          icon to display in the bottom comment area of the result window; may be null
   * @return newly created task instance
   */
  public static Task2 createTask(Icon icon, String taskCategory, StatusBar notifier, Vector files,
    TabbedPanel resultWindow, PgpKeyManager connManager, boolean verifyOnly, String aesPassphrase,
    ImageIcon titleIcon, ImageIcon headerIcon, ImageIcon warningIcon, ImageIcon infoIcon, boolean autoQueue)
  {
    // Passed to Task2 in the slot NetworkSessionTask fills with its initial status.
    int priority = ThreadUtils.getDefaultPriority();
    String taskTitle = CommonsContext.getTextForClass(PGPDecryptorTask.class, "DECRYPTOR_TITLE");
    String taskDesc = CommonsContext.getTextForClass(PGPDecryptorTask.class, "DECRYPTOR_DESCRIPTION");
    if (verifyOnly)
    {
      taskTitle = CommonsContext.getTextForClass(PGPDecryptorTask.class, "DECRYPTOR_VERIFY_TITLE");
      taskDesc = CommonsContext.getTextForClass(PGPDecryptorTask.class,
        "DECRYPTOR_VERIFY_DESCRIPTION");
    }
    String taskThreadTag = "[commons] PGP Decryptor";
    boolean autoClose = true;
    // Cancel is off, but run still checks isDismissed after each file.
    boolean allowCancel = false;
    int newPriority = -1;
    boolean vpb = false;
    boolean showIcon = true;
    boolean allowDetach = true;
    boolean allowReplace = true;
    boolean startHidden = false;
    // Fields are filled after Task2 is built, so the task must not run inside the constructor.
    PGPDecryptorTask worker = new PGPDecryptorTask();
    Task2 progressMon = new Task2(worker, taskTitle, taskDesc,
      taskThreadTag, priority, autoClose, allowCancel, newPriority, vpb, icon, showIcon,
      allowDetach, allowReplace, startHidden, taskCategory, autoQueue);
    worker.task = progressMon;
    worker.notifier = notifier;
    worker.files = files;
    worker.resultWindow = resultWindow;
    worker.pgpManager = connManager;
    worker.verifying = verifyOnly;
    worker.aesPassphrase = aesPassphrase;
    worker.titleIcon = titleIcon;
    worker.headerIcon = headerIcon;
    worker.warningIcon = warningIcon;
    worker.infoIcon = infoIcon;

    CommonsContext.fireEvent("Commons_PGPDecryptorTask", progressMon);
    return progressMon;
  }
}
