package com.lf.commons.ant;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.cache.MessageCatalog;
import com.lf.commons.support.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task to convert message code file(s) into a CMS HTML format.<br/>
 * Example of use:<br/>
 * <pre>
 * <taskdef name="convertmcodes" classname="com.lf.commons.ant.MessageCodesConvertTask" />
 * <convertmcodes outfile="${commons.dist.cms}/mcodes.html"
 *            indir="${commons.src}/com/lf/commons/core/i18n"
 *            locale="eng_US"
 *            domain="COMMONS"
 *            format="cms_html"
 *            overwrite="true"
 *            failonerror="true"/>
 * </pre>
 */
public class MessageCodesConvertTask
   extends Task
{

   private String indir = null;
   private String locale = null;
   private String outfile = null;
   private String domain = null;
   private String format = null;
   private boolean overwrite = false;
   private boolean failOnError = false;

   /**
    * Set the input directory before executing the conversion.
    * @param indir the input directory
    */
   public void setIndir(String indir)
   {
      this.indir = indir;
   }

   /**
    * Set the locale to extract message codes for.
    * @param locale the locale to use
    */
   public void setLocale(String locale)
   {
      this.locale = locale;
   }

   /**
    * Set the output file before executing the conversion.
    * @param outfile the output file
    */
   public void setOutfile(String outfile)
   {
      this.outfile = outfile;
   }

   /**
    * Sets the message domain to use for conversion.
    * @param domain the message domain
    */
   public void setDomain(String domain)
   {
      this.domain = domain;
   }

   /**
    * Sets the output format for the conversion.
    * @param format the format to use
    */
   public void setFormat(String format)
   {
      this.format = format;
   }

   /**
    * Defines if the file may be overwritten during conversion.
    * @param overwrite true if file may be overwritten, else false
    */
   public void setOverwrite(boolean overwrite)
   {
      this.overwrite = overwrite;
   }

   /**
    * Defines if ant shall fail if an error occurs.
    * @param failOnError true if task shall fail on error else false
    */
   public void setFailOnError(boolean failOnError)
   {
      this.failOnError = failOnError;
   }


   /**
    * Executes the conversion task.
    */
   @Override
public void execute()
   {
      // The path is tried as given first and is resolved against the project base directory only
      // when it does not exist and is relative, so an existing relative path stays relative to the
      // working directory.
      File inFile = (this.indir == null) ? null : new File(this.indir);
      if (inFile != null && !inFile.exists() && !inFile.isAbsolute())
      {
         inFile = new File(super.getProject().getBaseDir(), this.indir);
      }
      // With failonerror off an invalid input directory is not rejected here, and the task carries
      // on with the unresolved path.
      if (indir == null || (indir.trim().length() == 0 || !inFile.exists()))
      {
         if (failOnError)
         {
            throw new BuildException("Input directory " + this.indir + " is not valid", super.getLocation());
         }
      }
      // without an output file the result is written to System.out
      File outFile = null;
      if (this.outfile != null)
      {
         outFile = new File(this.outfile);
         if (!outFile.exists() && !outFile.isAbsolute())
         {
            outFile = new File(super.getProject().getBaseDir(), this.outfile);
         }
      }
      // Because the middle clause is also true when failonerror is off, an existing output file is
      // kept whenever overwrite is false, whether or not its parent directory exists.
      if (outFile != null
         && (!this.outfile.trim().isEmpty() && outFile.getAbsoluteFile().getParentFile().exists() || !failOnError)
         && outFile.exists() && !this.overwrite)
      {
         super.log("Output file does already exist and must not be overwritten");
         return;
      }
      // A missing domain only fails the build with failonerror set; otherwise a null domain is
      // passed to the catalog.
      if (this.domain == null)
      {
         if (failOnError)
         {
            throw new BuildException("Message domain " + this.domain + " is not valid", super.getLocation());
         }
      }
      // The format check only applies with failonerror set; with it off any format, even null,
      // produces the same HTML output.
      if ((this.format != null && this.format.equals("cms_html") || !failOnError)
         == false)
      {
         throw new BuildException("Conversion format " + this.format + " is not valid", super.getLocation());
      }
      OutputStream strd = null;
      try
      {
         // All catalog and output work is inside one try, so any exception is logged and becomes a
         // build failure only when failonerror is set.
         MessageCatalog mcat = new MessageCatalog(this.domain, inFile);
         LocaleId lid = LocaleId.fromString(this.locale);
         // Nothing is written, not even an empty output file, when the catalog has no entries for
         // the requested locale.
         if (mcat.hasLocale(lid))
         {
            // The output file field is checked rather than the resolved file, because the resolved
            // file is null exactly when no output file was given.
            if (this.outfile != null)
            {
               strd = new FileOutputStream(outFile);
            }
            else
            {
               strd = System.out;
            }
            Vector<String> mcodes = mcat.getMessageCodes(lid);

            //m CODES WRITE SHORT INFOS INTO MASTER HEADER LINK LIST:
            for(String mcode : mcodes)
            {
               String info = mcat.getMessage(mcode, lid, false);
               String href = "<a href=\"#" + mcode + "\">" + mcode + "</a>";
               writeString(strd, href + "&nbsp;&nbsp;&nbsp;" + info + "<br/>\n");
            }
            writeString(strd, "<br/>&nbsp;<br/>\n");

            //m CODES WRITE MESSAGE CODES DETAIL TEXT INTO SEPERATE AREAS:
            for(String mcode : mcodes)
            {
               String info = mcat.getMessage(mcode, lid, false);
               String desc = loadDetails(mcode, lid);
               // Codes without a readable details file fall back to the short message text.
               if (desc == null)
               {
                  desc = info;
               }
               writeString(strd, "<a name=\"" + mcode + "\"></a>\n");
               writeString(strd, "<hr />\n");
               writeString(strd, "<h2>" + mcode + ":&nbsp;" + info + "</h2>\n");
               writeString(strd, desc + "<br/>\n");
            }
            // Only a file stream is closed here, so System.out stays open for later output.
            if (strd instanceof FileOutputStream)
            {
               strd.flush();
               strd.close();
            }
         }
         else
         {
            String errMsg = "Input directory seems not to contain appropriate message codes files";
            if (failOnError)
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
         exc.printStackTrace();
         // Cleanup after a failure closes only a file stream and ignores any error while doing so,
         // so the original failure decides the result.
         try { if (strd != null && strd instanceof FileOutputStream) { strd.flush(); strd.close(); } } catch (Exception exc2) { }
         if (failOnError)
         {
            throw new BuildException("Unexpected error during conversion", super.getLocation());
         }
      }
   }

   /**
    * Output is always encoded as UTF-8, independent of the platform default.
    */
   private static void writeString(OutputStream strd, String text)
      throws IOException
   {
      strd.write(text.getBytes("UTF-8"));
   }

   /**
    * Returns the filtered details HTML for a code, or null when the file is missing or cannot be
    * read; with failonerror set a missing file also yields null, because the exception thrown
    * below is caught here.
    */
   private String loadDetails(String mcode, LocaleId lid)
   {
      try
      {
         // The file name is taken from the last four characters of the code; a code shorter than
         // four characters throws and so yields null.
         String numCode = mcode.substring(mcode.length()-4);
         // The details path is built from the unresolved input directory, the locale text and the
         // numeric part, and is resolved against the base directory in the same way as the input
         // directory.
         String filePath = this.indir + '/' + lid + "/mcodes/" + numCode + ".html";
         File fileObj = new File(filePath);
         if (!fileObj.exists() && !fileObj.isAbsolute())
         {
            fileObj = new File(super.getProject().getBaseDir(), filePath);
         }
         if (fileObj.exists() || !this.failOnError)
         {
            FileObject fno = CommonsContext.getVfsManager().resolveFile(fileObj.getAbsolutePath());
            byte[] data = FileUtils.readFileObjectBytes(fno);
            String rawText = new String(data, "UTF-8");
            StringBuilder strb = new StringBuilder(0);
            String[] lines = StringUtils.splitLines(rawText, "UTF-8");
            // skip lines between HTML comment start and end markers...
            boolean appendLine = false;
            // Lines from a line holding only the comment start marker through the line holding
            // only the end marker are dropped, markers included; markers sharing a line with other
            // text are kept.
            for(String line : lines)
            {
               if (StringUtils.matches(line, "(^[<][\\!][\\-][\\-]$)"))
               {
                  appendLine = true;
               }
               if (!appendLine)
               {
                  strb.append(line);
                  // Kept lines are joined with the platform line separator, not the separator of
                  // the source file.
                  strb.append(System.getProperties().getProperty("line.separator"));
               }
               if (StringUtils.matches(line, "(^[\\-][\\-][>]$)"))
               {
                  appendLine = false;
               }
            }
            return strb.toString();
         }
         throw new BuildException("Message details file " + filePath + " is not valid", super.getLocation());
      }
      catch (Exception exc)
      {
      }
      return null;
   }

   /**
    * Runs the task outside Ant with fixed settings; no project is set, so resolving a relative
    * path against the base directory would fail.
    */
   public static void main(String[] args)
   {
      MessageCodesConvertTask mcct = new MessageCodesConvertTask();
      
      mcct.setIndir("L:\\lf\\digester\\src\\com\\lf\\digester\\core\\i18n");
      mcct.setLocale("eng_US");
      mcct.setDomain("DIGEST");
      mcct.setFormat("cms_html");
      mcct.setOverwrite(true);
      mcct.setFailOnError(true);
      
      mcct.execute();
      System.exit(0);
   }
}
