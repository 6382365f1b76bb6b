package com.lf.commons.support;

import java.beans.Beans;
import java.util.Vector;

/**
 * Text joiner class that appends text strings and separates them with a specified text.
 *
 */
public class TextJoiner {

    /**
     * Invariant: count equals the number of values appended since construction or the last reset.
     */
    private StringBuilder buffer = new StringBuilder(0);
    private int count = 0;
    private String separator = null;

    /**
     * Design-time constructor; throws an exception when used outside of design time.
     */
    public TextJoiner() throws InstantiationException {
        if ( Beans.isDesignTime() == false ) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Creates a text joiner instance with a specified separator text.
     *
     * @param separator The text to be used to separate the appended text; <code>null</code> for an empty string
     */
    public TextJoiner(String separator) {
        super();
        // A null separator becomes "", so appendValue never has to check for null.
        this.separator = ( ( separator != null ) ? separator : "" );
    }

    /**
     * Creates a text joiner instance and appends the {@code strings}
     * specified in the array separated by the {@code separator}.
     *
     * @param separator the separator
     * @param strings an array of strings
     */
    public TextJoiner(final String separator, final String[] strings) {
        this(separator);
        appendAll(strings);
    }

    /**
     * Passes true, so empty strings become prefix+suffix entries. For example, "" with prefix "["
     * and suffix "]" gives "[]".
     */
    public TextJoiner(
            final String separator,
            final String[] strings,
            final String prefix,
            final String suffix) {
        this(separator);
        appendAllWrapped(strings, true, prefix, suffix);
    }

    public TextJoiner(final String separator, final Vector vector) {
        this(separator);
        appendVector(vector);
    }

    //---------------------------------------------------------------- methods

    /**
     * Appends this text and the separator to the buffer.
     *
     * @throws NullPointerException {@code text} is {@code null}.
     * @param text The text to be appended.
     */
    public void append(final String text) {
        if ( text == null ) {
            throw new NullPointerException();
        }
        // Empty text is dropped silently here and count does not change.
        appendValue(text, false);
    }

    /**
     * Appends the specified text to the internal string buffer.
     * The separator will be inserted before the text is appended to the buffer if a value has already been appended.
     * If the text is empty and {@code zero == false} nothing will be appended to the buffer and the counter will
     * not be incremented. Otherwise the text will be appended to the buffer and the counter will be incremented.
     *
     * @param text The text to be appended; <code>null</code> appends the text "null"
     * @param zero <code>true</code> if a zero length value is significant;
     *   <code>false</code> if an empty value is not appended to (and ignored in) the buffer
     */
    public void appendValue(final String text, final boolean zero) {
        // Appends when text is non-empty, or when zero is true. With zero true, null appends the
        // literal "null".
        if ( ( ( ( text != null ) && ( text.length() == 0 ) == false ) ) || ( zero == true ) ) {
            // The separator goes before every value except the first. So with "," and values a, b
            // the buffer is "a,b", never starting with a separator.
            if ( count > 0 ) {
                buffer.append(separator);
            }
            buffer.append(( ( text != null ) ? text : "null" ));
            count = count + 1;
        }
    }

    /**
     * Appends all strings given by {@code strings} to the internal
     * text buffer. Each string contained in the {@code strings} array
     * will be separated by this objects {@code separator}.
     *
     * @throws NullPointerException if the {@code strings} array is
     * {@code null} or an element of the {@code strings} array is
     * {@code null}
     * @param strings a string array
     */
    public void appendAll(final String[] strings) {
        if ( strings == null ) {
            throw new NullPointerException();
        }
        // All elements are checked before any is appended, so a null element leaves the buffer
        // unchanged.
        for ( String nxt : strings ) {
            if ( nxt == null ) {
                throw new NullPointerException();
            }
        }
        appendAllWrapped(strings, false, null, null);
    }

    /**
     * Appends all the {@code strings} specified in the array to the internal
     * text buffer. Each string contained in the {@code strings} array
     * will be separated by the {@code separator} of this object.
     * <p>
     * If the {@code prefix} parameter is not {@code null} this string will
     * be inserted before each element of the {@code strings} array.
     * If the {@code suffix} parameter is not {@code null} this string will
     * be inserted after each element of the {@code strings} array.
     * </p>
     *
     * @param strings a string array
     * @param zeroLengthSignificant Flag indicating if a string value with zero
     * length is signigicant and should be appended to this objects text buffer.
     * @param prefix String value inserted before each of the {@code strings}
     * in the array.
     * @param suffix String value inserted after each of the {@code strings}
     * in the array.
     */
    public void appendAllWrapped(
            final String[] strings,
            final boolean zeroLengthSignificant,
            final String prefix,
            final String suffix) {

        if ( strings == null ) {
            throw new NullPointerException();
        }

        for ( String nxt : strings ) {
            // With a prefix or suffix, the final append sees a non-empty string. So an empty
            // element is kept only when zeroLengthSignificant is true, and is then written as
            // prefix+suffix.
            if ( ( ( ( nxt != null ) && ( nxt.length() == 0 ) == false ) ) || ( zeroLengthSignificant == true ) ) {
                String append = ( ( prefix != null ) ? prefix : "" );
                append += ( ( nxt != null ) ? nxt : "null" );
                append += ( ( suffix != null ) ? suffix : "" );
                // Goes through appendValue with zero set, so an empty combined string is kept
                // when zeroLengthSignificant is true.
                appendValue(append, true);
            }
        }
    }

    /**
     * Append all strings contained in the specified vector to the
     * internal string buffer.
     *
     * @param scv a vector containing all strings that should be appended
     * to the internal text buffer
     */
    public void appendVector(final Vector scv) {

        if ( scv == null ) {
            throw new NullPointerException();
        }
        appendVectorWrapped(scv, false, null, null);
    }

    /**
     * Append all elements of the specified vector to the
     * internal string buffer using the {@code separator} of this object.
     *
     * @throws NullPointerException {@code scv} is {@code null}.
     * @param scv containing all string that should be appended
     * to the internal text buffer
     * @param zeroLengthSignificant Flag indicating if a string value with a length
     * of zero should be ignored or appended to the internal string buffer.
     * @param prefix String value inserted before each of the {@code string}
     * values contained in the {@code scv}.
     * @param suffix String value inserted after each of the {@code string}
     * values contained in the {@code scv}.
     */
    public void appendVectorWrapped(
            final Vector scv,
            final boolean zeroLengthSignificant,
            final String prefix,
            final String suffix) {

        if ( scv == null ) {
            throw new NullPointerException();
        }

        String vText;
        String append;

        for ( Object next : scv ) {
            // scv always contains strings!
            vText = (String)next;
            if ( ( ( vText.length() == 0 ) == false ) || ( zeroLengthSignificant == true ) ) {
                append = ( ( prefix != null ) ? prefix : "" );
                append += vText;
                append += ( ( suffix != null ) ? suffix : "" );
                appendValue(append, true);
            }
        }
    }

    /**
     * Clears the internal buffer.
     */
    public void reset() {
        // A new builder is created rather than the old one being emptied. The separator is kept.
        buffer = new StringBuilder(0);
        count = 0;
    }

    /**
     * Gets the number of values appended to the buffer.
     *
     * @return the number of values appended to the internal buffer
     */
    public int getCount() {
        return count;
    }

    /**
     * Returns the internal buffer.
     *
     * @return the string contained in the current buffer
     */
    public String toString() {
        return buffer.toString();
    }

}
