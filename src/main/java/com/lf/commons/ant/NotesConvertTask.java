/*
 * Turns a release notes file into an HTML fragment for a CMS page. Ant calls the setters to fill
 * the fields and then calls execute. execute resolves the input and output paths against the
 * project base directory and checks them, the overwrite flag and the format. It then loads the
 * file into a ReleaseNotes object and, if that object is valid, writes two blocks. The first is a
 * list of links with one line per product. The second holds one section per product with each
 * entry's heading, icon, text and a table of links, type, categories and editions. Labels come
 * from CommonsContext text lookups, and all output bytes pass through write so the chosen encoding
 * applies.
 */
package com.lf.commons.ant;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ReleaseNotes;
import com.lf.commons.dialogs.ReleaseNotesDialog;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.support.TextJoiner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task to convert an existing release notes file into different formats.<br/> Example of use:<br/>
 * <pre>
 * &lt;taskdef name="convertnotes" classname="com.lf.commons.ant.NotesConvertTask" /&gt;
 * &lt;property name="notes.resource.path" value="resource/"/&gt;
 * &lt;convertnotes infile="${commons.dist.prod}/release_notes.xml"
 * outfile="${commons.dist.cms}/release_notes.html"
 * format="cms_html"
 * overwrite="true"
 * failonerror="true"
 * resourcepath="admin/資源"
 * encoding="UTF-8"
 * /&gt;
 * </pre>
 */
public class NotesConvertTask
   extends Task
{

   /**
    * File names of the icons for each change type. execute builds the icon paths from its own
    * string literals of the same names, so editing these constants does not change the output.
    */
   public static final String ICON_ADD = "add_24.png";
   public static final String ICON_ENHANCEMENT = "lightbulb_on_24.png";
   public static final String ICON_BUGFIX = "bug_green_24.png";
   public static final String ICON_SECURITY = "shield_green_24.png";
   public static final String ICON_MISC = "about_24.png";

   private String infile = null;
   private String outfile = null;
   private String format = null;
   /**
    * Always ends with "/" once set, because setResourcepath appends one. Null means execute falls
    * back to "resource/".
    */
   private String resourcePath = null;
   private boolean overwrite = false;
   /**
    * Charset name passed to String.getBytes in write; null selects the platform default charset.
    */
   private String encoding = null;
   private boolean failOnError = false;
   private boolean verbose = false;

   /**
    * Set the input file before executing the conversion.
    * @param infile the input file
    */
   public void setInfile(String infile)
   {
      this.infile = infile;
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
    * Sets the output format for the conversion.
    * A typical value would be "cms_html".
    * @param format the format to use
    */
   public void setFormat(String format)
   {
      this.format = format;
   }

   /**
    * Set the resource path before executing the conversion.
    * @param resourcePath the resource path
    */
   public void setResourcepath(String resourcePath)
   {
      this.resourcePath = resourcePath;
      // The trailing slash lets execute join the path straight onto an icon name, e.g. "admin/res"
      // becomes "admin/res/", so the image source is "admin/res/add_24.png".
      if (this.resourcePath != null
         && !this.resourcePath.endsWith("/"))
      {
         this.resourcePath += "/";
      }
   }

   /**
    * Identifies if output file may be overwritten.
    * @param overwrite true if overwrite may be executed else false
    */
   public void setOverwrite(boolean overwrite)
   {
      this.overwrite = overwrite;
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
    * Sets if task shall fail on error.
    * @param failOnError true if task shall fail on error else no build error is thrown
    */
   public void setFailOnError(boolean failOnError)
   {
      this.failOnError = failOnError;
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
    * Executes the conversion task.
    */
   @Override
public void execute()
   {
      File inFile = (this.infile == null) ? null : new File(this.infile);
      // A relative path that does not exist under the working directory is tried again under the
      // project base directory, so a project must be set before execute runs.
      if (inFile != null && !inFile.exists() && !inFile.isAbsolute())
      {
         inFile = new File(super.getProject().getBaseDir(), this.infile);
      }
      // Without failOnError a bad input path only falls through here; opening the stream then
      // fails and the catch block logs the error.
      if (infile == null || (infile.trim().length() == 0 || !inFile.exists()))
      {
         if (failOnError)
         {
            throw new BuildException("Input file " + this.infile + " is not valid", super.getLocation());
         }
      }

      File outFile = new File(this.outfile);
      // Unlike the input, a relative output path is always placed under the base directory, even
      // if it exists relative to the working directory.
      if (!outFile.isAbsolute())
      {
         outFile = new File(super.getProject().getBaseDir(), this.outfile);
      }
      if (outfile != null
         && (outfile.trim().length() == 0 || !outFile.getParentFile().exists()))
      {
         if (failOnError)
         {
            throw new BuildException("Output file " + this.outfile + " is not valid", super.getLocation());
         }
      }

      // An existing output file without overwrite ends the task with a log message, even when
      // failOnError is set.
      if (outFile.exists() && !this.overwrite)
      {
         super.log("Output file does already exist and must not be overwritten");
         return;
      }
      // The condition is true when the format is "cms_html" or failOnError is false. So "pdf" with
      // failOnError false passes and produces the same HTML, and only with failOnError true does
      // an unknown or null format throw.
      if ((format != null && format.equals("cms_html") || !failOnError)
         == false)
      {
         throw new BuildException("Conversion format " + this.format + " is not valid", super.getLocation());
      }

      InputStream strdInput = null;
      FileOutputStream strdOutput = null;
      try
      {
         ReleaseNotes relNotes = new ReleaseNotes();
         // The input stream is closed before the validity check, so an invalid file leaves no
         // stream open.
         strdInput = new FileInputStream(inFile);
         relNotes.load(strdInput);
         strdInput.close();
         if (relNotes.isValid())
         {
            // The output file is created or truncated only after the notes proved valid.
            strdOutput = new FileOutputStream(outFile);
            LocaleId lid = relNotes.getLocale();
            try
            {
               if (lid != null)
               {
                  // Switching the shared context locale makes the later label lookups return text
                  // in the notes' own language. A failure here only keeps the current locale.
                  CommonsContext.getInstance().setLocale(lid);
               }
            }
            catch (Exception exc)
            {
               if (this.verbose)
               {
                  exc.printStackTrace();
               }
               // ignore any error here
            }
            // These name tables map stored ids to display names for translateList further down.
            Hashtable<String, String> categories = relNotes.getCategoryNames();
            Hashtable<String, String> editions = relNotes.getEditionNames();
            Hashtable<String, String> changeTypes = relNotes.getTypeNames();
            Vector<Properties> products = relNotes.getProducts();

            // WRITE HEADER LIST:
            for(Properties product : products)
            {
               String prodId = product.getProperty("id");
               String prodName = product.getProperty("name");
               String prodDate = product.getProperty("date");

               String header = CommonsContext.getTextForClass(this.getClass(), "LABEL_CHANGES");
               // The link target "#" plus the product id matches the anchor written in the body
               // loop, e.g. id "p1" links to <a name="p1">.
               String href = "<a href=\"#" + prodId + "\">" + header + ' ' + prodName + " (" + prodDate + ")</a>";
               write(strdOutput, href + "<br/>\n");
            }
            
            write(strdOutput, "<br/>&nbsp;<br/>\n");

            // WRITE BODY TEXT:
            for(Properties product : products)
            {
               String prodId = product.getProperty("id");
               String prodName = product.getProperty("name");
               String prodDate = product.getProperty("date");
               
               write(strdOutput, "<a name=\"" + prodId + "\"></a>\n");
               write(strdOutput, "<hr />\n");
               write(strdOutput, "<h2>" + prodName + " (" + prodDate + ")</h2>\n");
            
               Vector<Properties> entries = relNotes.getEntries(prodId, true);
               for(Properties entry : entries)
               {
                  String title = entry.getProperty("title");
                  String type = entry.getProperty("change");
                  String icon = null;
                  String typeName = "";
                  // Entries use the configured resource path, or "resource/" when none was set.
                  String resPath = (resourcePath != null) ? resourcePath : "resource/";
                  // A change type other than these five leaves icon null and typeName empty, so
                  // the heading gets no image.
                  if (type.equals("new"))
                  {
                     icon = resPath + "add_24.png";
                     typeName = CommonsContext.getTextForClass(ReleaseNotesDialog.class, "TYPE_NEW");
                  }
                  else if (type.equals("enhancement"))
                  {
                     icon = resPath + "lightbulb_on_24.png";
                     typeName = CommonsContext.getTextForClass(ReleaseNotesDialog.class, "TYPE_ENHANCEMENT");
                  }
                  else if (type.equals("bugfix"))
                  {
                     icon = resPath + "bug_green_24.png";
                     typeName = CommonsContext.getTextForClass(ReleaseNotesDialog.class, "TYPE_BUGFIX");
                  }
                  else if (type.equals("security"))
                  {
                     icon = resPath + "shield_green_24.png";
                     typeName = CommonsContext.getTextForClass(ReleaseNotesDialog.class, "TYPE_SECURITY");
                  }
                  else if (type.equals("misc"))
                  {
                     icon = resPath + "about_24.png";
                     typeName = CommonsContext.getTextForClass(ReleaseNotesDialog.class, "TYPE_MISC");
                  }
                  write(strdOutput, "<h3>" + ((icon != null) ? ("<img align=\"top\" alt=\"" + typeName + "\" src=\"" + icon + "\"/>&nbsp;&nbsp;") : "") + title + "</h3>\n");
                  String text = entry.getProperty("text");
                  // Only a blank line (two newlines in a row) becomes a visible break; a single
                  // newline stays in the text and HTML renders it as a space.
                  text = text.replaceAll("[\\n][\\n]","<br/> <br/>");
                  write(strdOutput,"<p>" + text + "</p>\n");
                  write(strdOutput,"<table>\n");
                  TextJoiner tjoin = new TextJoiner("&nbsp;&nbsp;");
                  int idx = 1;
                  // Links are numbered from 1 and the loop stops at the first index lacking a name
                  // or URL. With link_*_1 and link_*_3 but no link_*_2, only the first link is
                  // read.
                  while(true)
                  {
                     String lName = entry.getProperty("link_name_" + idx);
                     String lURL = entry.getProperty("link_url_" + idx);
                     if (lName == null || lURL == null)
                     {
                        break;
                     }
                     // Only http, https and ftp URLs are written. Other links are skipped, but idx
                     // still advances so later links are still read.
                     if (lURL.startsWith("http://")
                        || lURL.startsWith("https://")
                        || lURL.startsWith("ftp://"))
                     {
                        tjoin.append("<a href=\"" + lURL + "\">" + lName + "</a>");
                     }
                     idx++;
                  }
                  // The links row is written only when at least one link was accepted.
                  if (!tjoin.toString().isEmpty())
                  {
                     String label = CommonsContext.getTextForClass(this.getClass(), "LABEL_LINKS");
                     write(strdOutput, "<tr><td><b>" + label + ":</b>&nbsp;&nbsp;</td><td nowrap=\"nowrap\">" + tjoin.toString() + "</td>\n");
                  }
                  // The raw "change" value is turned into display names through the type table,
                  // while the label beside it is looked up per entry from this class's texts.
                  String chgText = relNotes.translateList(entry.getProperty("change"), changeTypes);
                  String chgLabel = CommonsContext.getTextForClass(this.getClass(), "LABEL_TYPE");
                  write(strdOutput, "<tr><td><b>" + chgLabel + ":</b>&nbsp;&nbsp;</td><td nowrap=\"nowrap\">" + chgText + "</td></tr>\n");
                  String catgText = relNotes.translateList(entry.getProperty("categories"), categories);
                  String catgLabel = CommonsContext.getTextForClass(this.getClass(), "LABEL_CATEGORIES");
                  write(strdOutput, "<tr><td><b>" + catgLabel + ":</b>&nbsp;&nbsp;</td><td>" + catgText + "</td></tr>\n");  
                  String editnText = relNotes.translateList(entry.getProperty("editions"), editions);
                  String editnLabel = CommonsContext.getTextForClass(this.getClass(), "LABEL_EDITIONS");
                  write(strdOutput, "<tr><td><b>" + editnLabel + ":</b>&nbsp;&nbsp;</td><td nowrap=\"nowrap\">" + editnText + "</td></tr>\n");
                  write(strdOutput, "</table>\n");
               }
            }
            strdInput.close();
            // The output is flushed and closed here only on success; on failure the catch block
            // closes it.
            strdOutput.flush();
            strdOutput.close();
         }
         else
         {
            // A file that loads but fails validation produces no output file, and the message is
            // thrown or only logged depending on failOnError.
            String errMsg = "Input file seems not to be a valid release notes file";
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
         if (this.verbose)
         {
            exc.printStackTrace();
         }
         // Each close is wrapped on its own so a failure closing the input cannot skip closing the
         // output.
         try { if (strdInput != null) { strdInput.close(); } } catch (Exception exc2) { }
         try { if (strdOutput != null) { strdOutput.flush(); strdOutput.close(); } } catch (Exception exc2) { }
         // With failOnError the original exception is kept as the cause. Otherwise the task logs
         // at error level and returns normally, leaving any partly written output file in place.
         if (failOnError)
         {
            throw new BuildException("Unexpected error during conversion: " + exc.getMessage(), exc, super.getLocation());
         }
         super.log("Unexpected error during conversion: " + exc.getMessage(), org.apache.tools.ant.Project.MSG_ERR);
      }
   }

   private void write(FileOutputStream strd, String text)
      throws IOException
   {
      // An unknown encoding name makes getBytes throw UnsupportedEncodingException, which execute
      // catches like any other conversion error.
      if (this.encoding != null)
      {
         strd.write(text.getBytes(this.encoding));
      }
      else
      {
         strd.write(text.getBytes());
      }
   }

   /**
    * Runs the conversion outside Ant with failOnError and verbose left false, so failures only
    * reach the task log.
    */
   public static void main(String[] args)
   {
      NotesConvertTask dct = new NotesConvertTask();
      // A task outside Ant still needs a project: relative paths resolve against its base directory (the working directory).
      dct.setProject(new org.apache.tools.ant.Project());
      dct.setFormat("cms_html");
      dct.setInfile("L:\\lf\\digester\\dist\\prod\\cms\\ger_DE\\release_notes.xml");
      dct.setOutfile("L:\\lf\\digester\\dist\\prod\\cms\\ger_DE\\release_notes.html");
      dct.setOverwrite(true);
      // Shows the output path as given, before execute resolves it against the base directory.
      System.out.println("out file=" + dct.outfile);
      dct.execute();
      System.exit(0);
   }

}
