package com.lf.commons.db;

/**
 * Identifies objects that provide
 * access to text.
 */
public abstract interface TextSource {

    /**
     * Returns the text.
     *
     * @return  the text in string representation.
     */
    String getText();
}
