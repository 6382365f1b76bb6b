package com.lf.commons.ant;

import com.lf.commons.dialogs.ReleaseNotes;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.support.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task to merge two compatible release notes file with new entries.<br/> Example of use:<br/>
 * <pre>
 * <taskdef name="mergenotes" classname="com.lf.commons.ant.NotesMergeTask" />
 * <mergenotes file="release_notes.xml"
 * mergefile="${commons.src}/release_notes.xml"
 * start="2008-10-31"
 * categoryid="commons"
 * categoryname="Common-Framework"
 * overwrite="false"
 * encoding="UTF-8"
 * /&gt;
 * </pre>
 */
public class NotesMergeTask
   extends Task
{

   private String file = null;
   private String mergeFile = null;
   private Date startDate = null;
   private Date endDate = null;
   private String categoryId = null;
   private String categoryName = null;
   private String[] excludes = new String[0];
   private String encoding = null;
   private boolean overwrite = false;
   private boolean verbose = false;

   /**
    * Set the input file before executing the merge.
    * @param file the input file
    */
   public void setFile(String file)
   {
      this.file = file;
   }

   /**
    * Set the file to merge from before executing the merge.
    * @param mergeFile the file to merge from
    */
   public void setMergefile(String mergeFile)
   {
      this.mergeFile = mergeFile;
   }

   /**
    * Set the start date for the notes to import (yyyy-mm-dd).
    * @param start the start date in format "yyyy-mm-dd"
    */
   public void setStart(String start)
   {
      // An unparsable date is ignored and leaves the previous value, which is null by default.
      try
      {
         this.startDate = (new SimpleDateFormat("yyyy-MM-dd")).parse(start);
      }
      catch (Exception exc) { }
   }

   /**
    * Set the end date for the notes to import (yyyy-mm-dd).
    * @param end the end date in format "yyyy-mm-dd"
    */
   public void setEnd(String end)
   {
      try
      {
         this.endDate = (new SimpleDateFormat("yyyy-MM-dd")).parse(end);
      }
      catch (Exception exc) { }
   }

   /**
    * Set the category ID to filter the incoming import entries.
    * @param categoryId the category id to filter
    */
   public void setCategoryid(String categoryId)
   {
      this.categoryId = categoryId;
   }

   /**
    * Set an optional category name.
    * If set, this name is also used for merging the incoming
    * categories with the existing list of categories.
    * @param categoryName the category name to use
    */
   public void setCategoryname(String categoryName)
   {
      this.categoryName = categoryName;
   }

   /**
    * Define exluded import key ids.
    * @param excludes string containing numbers with key value ids: e.g. "15,20,30"
    */
   public void setExcludes(String excludes)
   {
      // Every run of digits becomes one excluded id, so any separator works; for example
      // "15,20;30" gives 15, 20 and 30.
      try
      {
         Vector<String> elements = StringUtils.findMatches(excludes, "([0-9]+)");
         int cnt = elements.size();
         this.excludes = new String[cnt];
         for(int idx=0; idx<cnt; idx++)
         {
            this.excludes[idx] = elements.elementAt(idx);
         }
      }
      catch (Exception exc) { }
   }

   /**
    * Sets the encoding to use to write the output file.
    * @param encoding the encoding to use
    */
   public void setEncoding(String encoding)
   {
      this.encoding = encoding;
   }

   /**
    * Sets if the task shall fail if an error occurs.
    * @param overwrite true if task shall fail on error else false
    */
   public void setOverwrite(boolean overwrite)
   {
      this.overwrite = overwrite;
   }

   /**
    * Sets if the task shall be run in verbose mode.
    * @param verbose true if verbose else false
    */
   public void setVerbose(boolean verbose)
   {
      this.verbose = verbose;
   }

   /**
    * Executes the merge task.
    */
   @Override
public void execute()
   {
      // The input file is the target of the merge and is written back in place once the merge
      // succeeds.
      File inFile = (this.file == null) ? null : new File(this.file);
      if (inFile != null && !inFile.exists() && !inFile.isAbsolute())
      {
         inFile = new File(super.getProject().getBaseDir(), this.file);
      }
      if (this.file == null || (this.file.trim().length() == 0 || !inFile.exists()))
      {
         // The overwrite flag is the one that decides whether errors fail the build in this task.
         if (overwrite)
         {
            throw new BuildException("Input file " + this.file + " is not valid", super.getLocation());
         }
      }

      File mergeFile = (this.mergeFile == null) ? null : new File(this.mergeFile);
      if (mergeFile != null && !mergeFile.exists() && !mergeFile.isAbsolute())
      {
         mergeFile = new File(super.getProject().getBaseDir(), this.mergeFile);
      }
      if (this.mergeFile == null || (this.mergeFile.trim().length() == 0 || !mergeFile.exists()))
      {
         if (overwrite)
         {
            throw new BuildException("Merge file " + this.mergeFile + " is not valid", super.getLocation());
         }
      }

      // The output check resolves the merge file path, but the result is written to the input
      // file.
      File outFile = new File(this.mergeFile);
      if (!outFile.isAbsolute())
      {
         outFile = new File(super.getProject().getBaseDir(), this.mergeFile);
      }
      if (this.mergeFile != null
         && (this.mergeFile.trim().length() == 0 || !outFile.getParentFile().exists()))
      {
         if (overwrite)
         {
            throw new BuildException("Output file " + this.mergeFile + " is not valid", super.getLocation());
         }
      }

      InputStream strdInput = null;
      FileOutputStream strdOutput = null;
      try
      {
         ReleaseNotes relNotes = new ReleaseNotes();
         strdInput = new FileInputStream(inFile);
         relNotes.load(strdInput);
         strdInput.close();
         if (relNotes.isValid())
         {
            ReleaseNotes mergeNotes = new ReleaseNotes();
            strdInput = new FileInputStream(mergeFile);
            mergeNotes.load(strdInput);
            strdInput.close();
            if (mergeNotes.isValid())
            {
               int mergeCnt = 0;
               // Entries are filtered by date range, category and excluded ids before import, and
               // the count is only logged.
               mergeCnt = relNotes.importReleaseNotes(mergeNotes, this.startDate, this.endDate, this.categoryId, this.categoryName, this.excludes);
               super.log("Merged " + mergeCnt + " entries from file " + FileUtils.escapeFileBackslashes(mergeFile));
               // The input file is replaced only after both files loaded and validated, so an
               // invalid file leaves it unchanged.
               strdOutput = new FileOutputStream(inFile);
               relNotes.save(strdOutput, this.encoding);
               strdOutput.flush();
               strdOutput.close();
            }
            else
            {
               String errMsg = "Merge file seems not to be a valid release notes file";
               if (overwrite)
               {
                  throw new BuildException(errMsg, super.getLocation());
               }
               else
               {
                  super.log(errMsg);
               }
            }
         }
         else
         {
            String errMsg = "Input file seems not to be a valid release notes file";
            if (overwrite)
            {
               throw new BuildException(errMsg, super.getLocation());
            }
            else
            {
               super.log(errMsg);
            }
         }
      }
      catch (Exception exc)
      {
         if (this.verbose)
         {
            exc.printStackTrace();
         }
         try { if (strdInput != null) { strdInput.close(); } } catch (Exception exc2) { }
         try { if (strdOutput != null) { strdOutput.flush(); strdOutput.close(); } } catch (Exception exc2) { }
         if (overwrite)
         {
            throw new BuildException("Unexpected error during conversion: " + exc.getMessage(), exc, super.getLocation());
         }
         super.log("Unexpected error during conversion: " + exc.getMessage(), org.apache.tools.ant.Project.MSG_ERR);
      }
   }

   /**
    * Merges into a temporary copy so the source notes file itself is not changed.
    */
   public static void main(String[] args)
   {
      try
      {
         byte[] data = FileUtils.readFileBytes(new File("L:\\lf\\digester\\src\\com\\lf\\digester\\core\\i18n\\ger_DE\\release_notes.xml"));
         String tmpFilePath = "L:\\Temp\\release_notes.xml";
         FileUtils.writeBytes(tmpFilePath, data);
         NotesMergeTask mct = new NotesMergeTask();
         // A task outside Ant still needs a project: relative paths resolve against its base directory (the working directory).
         mct.setProject(new org.apache.tools.ant.Project());
         mct.setFile(tmpFilePath);
         mct.setMergefile("L:\\lf\\commons\\src\\com\\lf\\commons\\core\\i18n\\ger_DE\\release_notes.xml");
         mct.setStart("2008-10-31");
         mct.setCategoryid("commons");
         mct.setCategoryname("Commons-Framework");
         mct.setExcludes("");
         mct.execute();
         System.out.println("File " + tmpFilePath + " has been merged");
      }
      catch (Exception exc)
      {
         exc.printStackTrace();
      }
      System.exit(0);
   }

}
