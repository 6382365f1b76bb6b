/*
 * Redirects everything printed to a PrintStream into a java.util.logging Logger: each print,
 * println, append, format or write call is sent as one log record at a fixed level, preceded by an
 * optional bracketed prefix. The super stream wraps an in-memory buffer that the overridden
 * methods bypass, and flush, close and checkError do nothing, so there is no buffering and no
 * error state. No line breaks are added or needed; print("a") followed by print("b") yields two
 * separate records.
 */
package com.lf.commons.logging;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Formatter;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogPrintStream extends PrintStream {

    /**
     * Fixed at construction; a null logger is accepted, but then the first output call throws
     * NullPointerException.
     */
    private Logger logger = null;
    private Level level = Level.OFF;
    private String prefix = null;

    /**
     * Creates a new <code>LogPrintStream</code> object that does not add any prefix to the output.
     * 
     * @param logger The logger receiving the output
     * @param level The level used for every message
     */
    public LogPrintStream(final Logger logger, final Level level) {
        this(logger, level, null);
    }
    
    /**
     * Creates a new <code>LogPrintStream</code> object.
     * 
     * @param logger The logger receiving the output
     * @param level The level used for every message
     * @param prefix The prefix to add to every message (use <code>null</code> to disable message prefixes)
     */
    public LogPrintStream(final Logger logger, final Level level, final String prefix) {
        super(new PrintStream(new ByteArrayOutputStream()));
        this.logger = logger;
        this.level = level;
        if ( ( prefix != null ) && ( prefix.length() != 0 ) ) {
            // A prefix of "out" becomes "(out) ", the form STREAM_PREFIX_PATTERN in LogFormatter
            // strips after the level; CR and LF are removed so the prefix cannot split a log line.
            // Null or empty yields "", so later concatenations never add "null".
            this.prefix = ( '(' + prefix.replaceAll("([\r\n])", "") + ") " );
        } else {
            this.prefix = "";
        }
    }

    // ==========================================================================

    public PrintStream append(final char c) {
        logger.log(level, ( prefix + c ));
        return this;
    }

    public PrintStream append(final CharSequence csq) {
        logger.log(level, ( prefix + csq.toString() ));
        return this;
    }

    public PrintStream append(final CharSequence csq, int start, int end) {
        logger.log(level, ( prefix + csq.subSequence(start, end).toString() ));
        return this;
    }

    public boolean checkError() {
        // Always false because output goes straight to the logger and no error is ever recorded.
        return ( false );
    }

    public void close() {
    }

    public void flush() {
    }

    public PrintStream format(final Locale l, final String format, final Object ... args) {
        // Formats into a private byte buffer through a throwaway PrintStream; the flush is
        // required before reading the buffer, and the bytes are decoded with the platform default
        // charset.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(0);
        PrintStream ps = new PrintStream(baos);
        Formatter formatter = new Formatter((Appendable)ps);
        formatter.format(l, format, args);
        ps.flush();
        logger.log(level, ( prefix + baos.toString() ));
        ps.close();
        return this;
    }

    public PrintStream format(final String format, final Object ... args) {
        // Uses the JVM default locale as it is at call time.
        return ( format(Locale.getDefault(), format, args) );
    }

    public void print(final boolean b) {
        logger.log(level, ( prefix + String.valueOf(b) ));
    }

    public void print(final char c) {
        logger.log(level, ( prefix + c ));
    }

    public void print(final char[] s) {
        logger.log(level, ( prefix + new String(s) ));
    }

    public void print(final double d) {
        logger.log(level, ( prefix + String.valueOf(d) ));
    }

    public void print(final float f) {
        logger.log(level, ( prefix + String.valueOf(f) ));
    }

    public void print(final int i) {
        logger.log(level, ( prefix + String.valueOf(i) ));
    }

    public void print(final long l) {
        logger.log(level, ( prefix + String.valueOf(l) ));
    }

    public void print(final Object obj) {
        logger.log(level, ( prefix + String.valueOf(obj) ));
    }

    public void print(final String s) {
        logger.log(level, ( prefix + s ));
    }

    public PrintStream printf(final Locale l, final String format, final Object ... args) {
        return ( format(l, format, args) );
    }

    public PrintStream printf(final String format, final Object ... args) {
        return ( format(format, args) );
    }

    public void println() {
        // An empty println still produces a record, containing only the prefix, which may be
        // empty.
        logger.log(level, prefix );
    }

    public void println(final boolean x) {
        logger.log(level, ( prefix + String.valueOf(x) ));
    }

    public void println(final char x) {
        logger.log(level, ( prefix + x ));
    }

    public void println(final char[] x) {
        logger.log(level, ( prefix + new String(x) ));
    }

    public void println(final double x) {
        logger.log(level, ( prefix + String.valueOf(x) ));
    }

    public void println(final float x) {
        logger.log(level, ( prefix + String.valueOf(x) ));
    }

    public void println(final int x) {
        logger.log(level, ( prefix + String.valueOf(x) ));
    }

    public void println(final long x) {
        logger.log(level, ( prefix + String.valueOf(x) ));
    }

    public void println(final Object x) {
        logger.log(level, ( prefix + String.valueOf(x) ));
    }

    public void println(final String x) {
        logger.log(level, ( prefix + x ));
    }

    public void write(final byte[] buf, int off, int len) {
        // Copies only the len bytes from off into a fresh buffer and decodes them with the
        // platform default charset; a multi-byte character split across two write calls ends up in
        // two records.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(0);
        baos.write(buf, off, len);
        try {
            baos.flush();
        } catch ( Exception exception ) { }
        logger.log(level, ( prefix + baos.toString() )); 
    }

    public void write(final int b) {
        logger.log(level, ( prefix + String.valueOf(b) ));
    }

}
