package com.lf.commons.ant;

import com.lf.commons.license.PassphraseGenerator;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task to derive a passphrase from a <b>Commons</b> random file.<br/>
 * Example of use:<br/>
 * <pre>
 * &lt;taskdef name="random" classname="com.lf.commons.ant.PassphraseTask" /&gt;
 * &lt;random randomfile="${commons.file}/random"
 * file="passphrase.properties"
 * length="32"
 * property="passphrase"
 * failonerror="true"
 * /&gt;
 * </pre>
 */
public class PassphraseTask
   extends Task
{

   private String randomFile = null;
   private String file = null;
   private String length = null;
   private String property = null;
   private boolean failOnError = false;


   /**
    * Set the random file before executing the task.
    * @param randomFile the random (input) file
    */
   public void setRandomFile(String randomFile)
   {
      this.randomFile = randomFile;
   }

   /**
    * Sets the file before executing the task.
    * @param file target passphrase file
    */
   public void setFile(String file)
   {
      this.file = file;
   }

   /**
    * Set the length of passphrase.
    * @param length the length to use
    */
   public void setLength(String length)
   {
      this.length = length;
   }

   /**
    * Set the property to use for the passphrase.
    * @param property the property to use
    */
   public void setProperty(String property)
   {
      this.property = property;
   }

   /**
    * Sets if ant shall fail if an error occurs.
    * @param failOnError true if ant shall fail else false
    */
   public void setFailOnError(boolean failOnError)
   {
      this.failOnError = failOnError;
   }


   /**
    * Executes the passphrase file creation task.
    */
   @Override
public void execute()
   {
      java.util.Properties fileProps = new java.util.Properties();
      // Defaults: a 32 character passphrase stored under the prefixed key "passphrase".
      int len = 32;
      String pass = "passphrase";
      String key = PropertiesTask.PROPERTY_PREFIX + pass;

      if (this.length != null)
      {
         try
         {
            // With failonerror off an unparsable length keeps the default of 32.
            len = Integer.parseInt(this.length);
         }
         catch (Exception exc)
         {
            if (this.failOnError)
            {
               throw new BuildException("Length " + this.length + " is not valid", super.getLocation());
            }
         }
      }
      if (this.property != null)
      {
         // With failonerror off an empty property name is still used as the key.
         if (this.property.trim().length() == 0 && this.failOnError)
         {
            throw new BuildException("Property " + this.property + " is not valid", super.getLocation());
         }
         key = this.property;
      }

      try
      {
         // If derivation fails with failonerror off, the properties stay empty and an empty file
         // is still written.
         pass = PassphraseGenerator.derivePassphrase(this.randomFile, len);
         fileProps.setProperty(key, pass);
      }
      catch (Exception exc)
      {
         if (this.failOnError)
         {
            throw new BuildException("Passphrase could not be extracted from file " + this.randomFile, super.getLocation());
         }
      }

      try
      {
         File file = new File(this.file);
         // The file name is used as given, not resolved against the project base directory.
         FileOutputStream fileStream = new FileOutputStream(file);
         String header = "Additional properties created with Commons PassphraseTask.\n#Copyright (c) 2005-2014 Example Software. All rights reserved.\n#Use is subject to license terms.";
         fileProps.store(fileStream, header);
         fileStream.close();
      }
      catch (Exception exc)
      {
         if (this.failOnError)
         {
            throw new BuildException("File " + this.file + " could not be created", super.getLocation());
         }
      }
   }

}
