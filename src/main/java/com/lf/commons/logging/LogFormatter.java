/*
 * Formats log records as one line of timestamp, level padded to seven characters and message,
 * ended by CRLF, and offers static helpers that match that same layout to strip or replace the
 * prefix of a line read back. The padding width and CRLF written by format are what both patterns
 * expect, so changing one side needs the same change on the other.
 */
package com.lf.commons.logging;

import com.lf.commons.support.StringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Custom log formatter.
 * <b>Log file entries have the format:</b>
 * <blockquote>
 * %timestamp% %level% %message%
 * </blockquote>
 * The level is padded to seven characters. Stack trace lines (starting with a tab and "at ")
 * are written without timestamp and level.
 */
public class LogFormatter extends Formatter {

    private static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Matches either the 32-character head (23-character timestamp, space, any seven level
     * characters, space) or a trailing CRLF; the stream variant also needs "(out) " or "(err) "
     * after the level.
     */
    private static String LOG_PREFIX_PATTERN = "(^[0-9]{4}-[0-9]{2}-[0-9]{2}[ ][0-9]{2}:[0-9]{2}:[0-9]{2}[\\.][0-9]{3}[ ].{7}[ ]|[\\r][\\n]$)";
    private static String STREAM_PREFIX_PATTERN = "(^[0-9]{4}-[0-9]{2}-[0-9]{2}[ ][0-9]{2}:[0-9]{2}:[0-9]{2}[\\.][0-9]{3}[ ].{7}[ ][\\(](out|err)[\\)][ ]|[\\r][\\n]$)";


    public String format(LogRecord record) {
        String result = null;
        String message = formatMessage(record);
        if ( message.startsWith("\tat ") ) {
            result = ( message + "\r\n" );
        } else {
            String timestamp = new SimpleDateFormat(DATE_FORMAT).format(new Date(record.getMillis()));
            String level = record.getLevel().toString();
            // INFO becomes INFO plus three spaces, filling the seven-character level column; a
            // name longer than seven is kept whole.
            level = String.format("%-7s", level);
            result = ( timestamp + ' ' + level + ' ' + message + "\r\n" );
        }
        if ( record.getThrown() != null ) {
            StringWriter trace = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(trace));
            result += trace;
        }
        return result;
    }
    
    public static String stripLogPrefix(String line) {
        return ( stripLogPrefix(line, false) );
    }

    public static String stripLogPrefix(String line, boolean isStreamLog) {
        return ( line.replaceAll(( isStreamLog ? STREAM_PREFIX_PATTERN : LOG_PREFIX_PATTERN), "") );
    }

    public static String replaceLogPrefix(String line) {
        return ( replaceLogPrefix(line, false) );
    }
    
    public static String replaceLogPrefix(String line, boolean isStreamLog) {
        return ( StringUtils.replacePattern(line, ( isStreamLog ? STREAM_PREFIX_PATTERN : LOG_PREFIX_PATTERN )) );
    }
    
}
