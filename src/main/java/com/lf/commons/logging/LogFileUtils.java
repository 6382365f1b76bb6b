package com.lf.commons.logging;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.support.CommonUtils;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Vector;
import java.util.logging.Level;

public class LogFileUtils {

    public LogFileUtils() throws InstantiationException {
        if ( Beans.isDesignTime() == false ) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Renames all log and rotation files in directory <code>sourceDir</code> matching <code>id</code> to
     * <em>%name%.log.backup</em> or <em>%name%.log.%no%.backup</em> according to the name of the
     * log file and moves them to <code>targetDir</code>.
     * 
     * @param sourceDir The directory containing the log files
     * @param id A regular expression matching the application's ID
     * @param targetDir The target directory where the backup files should be saved
     */
    public static void backupLogFiles(final File sourceDir, final String id, final File targetDir) {
        /*
         * Rename logfiles
         */
        File[] logFiles = FileUtils.listFilesMatching(sourceDir, ( '(' + id + "([\\.]log$|[\\.]log[\\.][0-9]+$))" ));
        File src = null;
        File dst = null;
        for ( int i = 0; i < logFiles.length; i++ ) {
            // Each matching file is moved to targetDir with ".backup" appended. A failed rename is
            // logged and the loop goes on.
            src = new File(logFiles[i].toString());
            // move file to backup directory
            dst = new File(targetDir + File.separator + logFiles[i].getName() + ".backup");
            if ( src.renameTo(dst) == false ) {
                CommonsContext.logMessage(Level.WARNING, "Backup log file "+ dst + " could not be created");
            }
        }
    }

    /**
     * Searches for all backup log files matching the specified id. The log files are searched for pattern <code>end</code>
     * indicating whether the application was terminated properly.
     * 
     * @param id The ID of the debug log for which to search the backup log files
     * @param sourceDir The directory where the backup log files are located
     * @param end The pattern that indicates the regular termination of the application
     * @return The unclean log files; may be an array of length 0 but not <code>null</code>
     */
    public static File[] findUncleanLogFiles(final String id, final File sourceDir, final String end) {
        File[] logFiles = FileUtils.listFilesMatching(sourceDir, ( '(' + id + "([\\.]log[\\.]backup$|[\\.]log[\\.][0-9]+[\\.]backup$))" ));
        LineNumberReader lnr = null;
        boolean endMarkerNotFound = false;
        String s = null;
        File[] invalidLogFiles = new File[0];
        for ( int i = 0; i < logFiles.length; i++ ) {
            try {
                endMarkerNotFound = true;
                lnr = new LineNumberReader(new FileReader(logFiles[i]));
                while ( ( s = lnr.readLine() ) != null ) {
                    // A line counts as the end marker when it ends with a match of the end
                    // pattern. The pattern is used as a regular expression, not as literal text.
                    String x = s.replaceAll("(" + end + "$)", "");
                    if ( x.length() != s.length() ) {
                        endMarkerNotFound = false;
                        break;
                    }
                }
                if ( endMarkerNotFound == true ) {
                    // add unclean log file
                    invalidLogFiles = (File[])CommonUtils.appendToArray(invalidLogFiles, logFiles[i]);
                    CommonsContext.logMessage(Level.WARNING, "Backup log file " + logFiles[i] + " indicates that the application has not been terminated properly");
                }
            } catch ( Exception exception ) {
                // ignore errors
            } finally {
                try {
                    // If the reader could not be opened, lnr may be null or still point to the
                    // previous file. Any exception from closing is swallowed.
                    lnr.close();
                } catch ( Exception exception ) {
                }
            }
        }
        return ( invalidLogFiles );
    }
    
    /**
     * Returns the index of the last row printed, or -1 when the vector is empty. Each row is a
     * String[] of {text, stream}, and only "err" goes to System.err.
     */
    public static int printNewOutput(final Vector vector, final int lastRow) {
        int rc = lastRow;
        int vsize = vector.size();
        if ( vsize == 0 ) {
            rc = ( -1 );
        } else {
            String text;
            // Rows after lastRow are printed, so passing the previous return value prints only new
            // output.
            for ( int i = ( lastRow + 1 ); i < vsize; i++ ) {
                text = ( (String[])vector.elementAt(i) )[0];
                if ( ( (String[])vector.elementAt(i) )[1].equals("err") ) { 
                    System.err.print(text);
                } else {
                    System.out.print(text);
                }
                rc = i;
            }
        }
        return ( rc );
    }

    public static String filterLogFile(
            final File logFile,
            final File pattern,
            final String encoding,
            final boolean isStreamLog) {
        
        InputStream is = null;
        LineNumberReader reader = null;
        StringBuilder retval = new StringBuilder(0);
        try {
            LineFilter lf = new com.lf.commons.logging.LineFilter(pattern);
            
            String s;
            is = new FileInputStream(logFile);
            reader = new LineNumberReader(new InputStreamReader(is, encoding));
            for ( s = reader.readLine(); s != null; s = reader.readLine() ) {
                // Splits each line into its log prefix and message. Only the message is run
                // through the filter, and the prefix is put back unchanged.
                String prefix = LogFormatter.replaceLogPrefix(s, isStreamLog);
                String msg = lf.apply(LogFormatter.stripLogPrefix(s, isStreamLog));
                retval.append(prefix + msg + '\n');
            }
        } catch ( Exception exception ) {
            exception.printStackTrace();
        } finally {
            if ( reader != null ) {
                try {
                    reader.close();
                } catch ( Exception exception ) {
                }
            }
            if ( is != null ) {
                try {
                    is.close();
                } catch ( Exception exception ) {
                }
            }
        }
        return ( retval.toString() );
    }
    
}
