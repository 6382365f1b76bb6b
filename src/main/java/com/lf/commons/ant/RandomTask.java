package com.lf.commons.ant;

import com.lf.commons.license.RandomFileWriter;


import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task to generate a random file.<br/>
 * Example of use:<br/>
 * <pre>
 * <taskdef name="random" classname="com.lf.commons.ant.RandomTask" />
 * <random file="myrandom.data"
 * length="1024"
 * failonerror="true"
 * />
 * </pre>
 */
public class RandomTask
    extends Task
{

    private String file = null;
    private String length = null;
    private boolean failOnError = false;


    /**
     * Set the file before executing the task.
     * @param file the target (output) file
     */
    public void setFile(String file)
    {
        this.file = file;
    }

    /**
     * Set the length of file.
     * @param length the length to use
     */
    public void setLength(String length)
    {
        this.length = length;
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
     * Executes the random file creation task.
     */
    public void execute()
    {
        // Default size 1024 when the length is not given, or is unparsable and failonerror is off.
        int len = 1024;
        if (this.length != null)
        {
            try
            {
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
        try
        {
            // The file name is passed as given, without resolving it against the project base
            // directory.
            new RandomFileWriter().writeRandom(this.file, len);
        }
        catch (Exception exc)
        {
            if (this.failOnError)
            {
                throw new BuildException("File "  + this.file + " could not be created", super.getLocation());
            }
        }
    }

}
