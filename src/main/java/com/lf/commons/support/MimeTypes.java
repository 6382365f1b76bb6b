package com.lf.commons.support;

import java.util.Locale;

/**
 * Mime type names.
 */
public class MimeTypes {

    public static final String DEFAULT = "application/octet-stream";

    public MimeTypes() throws InstantiationException {
        throw new InstantiationException("Do not use this constructor!");
    }

    /**
     * The mime type of the given name in its normal (lower case) form; a name that is not of
     * the form type/subtype gives {@link #DEFAULT}.
     */
    public static String getMimeType(String name) {
        if (name == null)
            return DEFAULT;
        // Locale.ROOT keeps the result the same in every default locale. For example, " Text/HTML
        // " gives "text/html".
        String s = name.trim().toLowerCase(Locale.ROOT);
        // A name with parameters such as "text/html; charset=utf-8" fails the pattern and gives
        // DEFAULT.
        return s.matches("[a-z0-9.+\\-]+/[a-z0-9.+\\-]+") ? s : DEFAULT;
    }
}
