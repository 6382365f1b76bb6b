package com.lf.commons.license;

import com.lf.commons.i18n.LocaleId;

import java.security.MessageDigest;

/**
 * One text of a licence agreement in one locale; all texts of an agreement share its ID.
 */
public class LicenseAgreement {
    private final String id;

    private final LocaleId locale;

    private final String text;

    /**
     * Stored as given, nulls included.
     */
    public LicenseAgreement(String id, LocaleId locale, String text) {
        this.id = id;
        this.locale = locale;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public LocaleId getLocale() {
        return locale;
    }

    public String getText() {
        return text;
    }

    /**
     * The hex digest of the text, to tell versions of the wording apart.
     * 
     * @param algorithm
     *            digest algorithm, e.g. "SHA-1".
     * @param charset
     *            encoding of the text for the digest.
     * @return the lower case hex digest, or {@code null} if the algorithm or encoding is unknown.
     */
    public String getChecksum(String algorithm, String charset) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two lower-case hex digits, so SHA-1 gives 40 characters. The same
            // text in another charset can give another digest.
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(charset)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        }
        catch (Exception e) {
            // A null text also ends here, as null.
            return null;
        }
    }
}
