package com.lf.commons.support;

import com.lf.commons.fileinfo.FileUtils;
import java.io.File;

/**
   Downloads a URL into a file; run in its own thread when restarting a
   Webstart application.

   @see com.lf.commons.support.CommonUtils#restartWebStart
 */

final class UrlCheckTask implements Runnable
{
    /**
     * Both fields are fixed when the task is built, before the thread starts.
     */
    final String url;
    final File   file;

    /**
       @param url The URL to download
       @param file The file to download into
     */
    
    UrlCheckTask ( final String url,
                   final File   file )
    {
        this.url  = url;
        this.file = file;
    }

    /**
       Main entry of the thread which performs the download.
     */

    @Override
    public void run ( )
    {
        try
        {
            // The file must not be null; it is only turned into a path string for the download.
            FileUtils.downloadFile ( url, file.toString ( ) );
        }
        catch ( Exception s )
        {
            // Download failures are ignored
        }
    }
}
