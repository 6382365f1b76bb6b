package com.lf.commons.support;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Static string helpers: regular expression matching and extraction, token replacement,
 * joining, splitting and plain text tables.  Several names stand for the same function;
 * they delegate to one another.
 */
public class StringUtils {

    /** Characters removed by {@link #trim(String, String)} when no others are given. */
    public static final String DEFAULT_TRIM_CHARS = " \t\r\n\f\u000B\"'";

    public StringUtils() throws InstantiationException {
        throw new InstantiationException("Do not use this constructor!");
    }

    // ---- matching

    /** True if the regular expression is found anywhere in the text. */
    public static boolean matches(String text, String regex) {
        if (text == null || regex == null)
            return false;
        return Pattern.compile(regex).matcher(text).find();
    }

    public static boolean matchesRegex(String text, String regex) {
        return matches(text, regex);
    }

    public static boolean matchesPattern(String text, String regex) {
        return matches(text, regex);
    }

    /** Simple search match: '*' and '?' are wildcards, all else is literal; found anywhere in the text. */
    public static boolean matchesCaseSensitive(String text, String pattern) {
        return matchesWildcard(text, pattern, 0);
    }

    public static boolean matchesIgnoreCase(String text, String pattern) {
        return matchesWildcard(text, pattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    private static boolean matchesWildcard(String text, String pattern, int flags) {
        if (text == null || pattern == null)
            return false;
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray())
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        return Pattern.compile(regex.toString(), flags).matcher(text).find();
    }

    /** True if the text is a non-empty regular expression that compiles. */
    public static boolean isValidRegex(String regex) {
        if (regex == null || regex.length() == 0)
            return false;
        try {
            Pattern.compile(regex);
            return true;
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    public static boolean isValidPattern(String regex) {
        return isValidRegex(regex);
    }

    public static boolean isRegex(String regex) {
        return isValidRegex(regex);
    }

    public static boolean isValid(String regex) {
        return isValidRegex(regex);
    }

    /** True if the text contains the given substring. */
    public static boolean contains(String text, String sub) {
        return text != null && sub != null && text.indexOf(sub) >= 0;
    }

    // ---- extraction

    /**
     * The first match of the expression in the text: its first group if it has one, else the
     * whole match; {@code null} if not found.
     */
    public static String extractMatch(String text, String regex) {
        if (text == null || regex == null)
            return null;
        Matcher m = Pattern.compile(regex).matcher(text);
        if (!m.find())
            return null;
        return m.groupCount() >= 1 ? m.group(1) : m.group();
    }

    public static String findMatch(String text, String regex) {
        return extractMatch(text, regex);
    }

    public static String findFirstMatch(String text, String regex) {
        return extractMatch(text, regex);
    }

    /** Every match of the expression in the text (first group if it has one), in order. */
    public static Vector<String> findMatches(String text, String regex) {
        Vector<String> result = new Vector<String>(0);
        if (text == null || regex == null)
            return result;
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find())
            result.addElement(m.groupCount() >= 1 ? m.group(1) : m.group());
        return result;
    }

    public static Vector<String> findAll(String text, String regex) {
        return findMatches(text, regex);
    }

    public static Vector<String> findAllMatches(String text, String regex) {
        return findMatches(text, regex);
    }

    public static Vector<String> splitByRegex(String text, String regex) {
        return findMatches(text, regex);
    }

    public static Vector<String> split(String text, String regex) {
        return findMatches(text, regex);
    }

    /** Splits text into lines; the encoding names the text's charset and must be known. */
    public static String[] splitLines(String text, String encoding) {
        if (text == null)
            return new String[0];
        if (encoding != null && !java.nio.charset.Charset.isSupported(encoding))
            throw new IllegalArgumentException("Unknown encoding " + encoding);
        return text.lines().toArray(String[]::new);
    }

    // ---- replacing

    /** Replaces every occurrence of the literal token. */
    public static String replace(String text, String token, String replacement) {
        if (text == null || token == null || token.length() == 0)
            return text;
        return text.replace(token, replacement == null ? "" : replacement);
    }

    /** Replaces every occurrence of the literal token in the buffer itself. */
    public static StringBuffer replace(StringBuffer buffer, String token, String replacement) {
        return replaceInBuffer(buffer, token, replacement);
    }

    public static StringBuffer replaceInBuffer(StringBuffer buffer, String token, String replacement) {
        if (buffer == null || token == null || token.length() == 0)
            return buffer;
        String repl = replacement == null ? "" : replacement;
        int i = buffer.indexOf(token);
        while (i >= 0) {
            buffer.replace(i, i + token.length(), repl);
            i = buffer.indexOf(token, i + repl.length());
        }
        return buffer;
    }

    /** Replaces the literal match in the buffer itself. */
    public static StringBuffer replaceMatch(StringBuffer buffer, String match, String replacement) {
        return replaceInBuffer(buffer, match, replacement);
    }

    public static String replaceToken(String text, String token, String replacement) {
        return replace(text, token, replacement);
    }

    public static String replacePlaceholder(String text, String token, String replacement) {
        return replace(text, token, replacement);
    }

    public static String replaceTokens(String text, String token, String replacement) {
        return replace(text, token, replacement);
    }

    /** Replaces each literal token by the replacement of the same index. */
    public static String replaceTokens(String text, String[] tokens, String[] replacements) {
        if (text == null || tokens == null)
            return text;
        for (int i = 0; i < tokens.length; i++)
            text = replace(text, tokens[i], replacements[i]);
        return text;
    }

    public static String replacePlaceholders(String text, String[] tokens, String[] replacements) {
        return replaceTokens(text, tokens, replacements);
    }

    public static String replaceEach(String text, String[] tokens, String[] replacements) {
        return replaceTokens(text, tokens, replacements);
    }

    /** Replaces every match of the regular expression (replacement taken literally). */
    public static String replaceRegex(String text, String regex, String replacement) {
        if (text == null || regex == null)
            return text;
        return Pattern.compile(regex).matcher(text).replaceAll(Matcher.quoteReplacement(replacement == null ? "" : replacement));
    }

    public static String replaceAll(String text, String regex, String replacement) {
        return replaceRegex(text, regex, replacement);
    }

    public static String replacePattern(String text, String regex, String replacement) {
        return replaceRegex(text, regex, replacement);
    }

    /** Reduces the text to the parts the regular expression matches, in order. */
    public static String replacePattern(String text, String regex) {
        if (text == null || regex == null)
            return text;
        StringBuilder sb = new StringBuilder();
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find())
            sb.append(m.group());
        return sb.toString();
    }

    /** Replaces the matches of each expression by the replacement of the same index. */
    public static String replaceAll(String text, String[] regexes, String[] replacements) {
        if (text == null || regexes == null)
            return text;
        for (int i = 0; i < regexes.length; i++)
            text = replaceRegex(text, regexes[i], replacements[i]);
        return text;
    }

    public static String replacePatterns(String text, String[] regexes, String[] replacements) {
        return replaceAll(text, regexes, replacements);
    }

    /** Replaces every line break (CR, LF or CRLF) by the replacement. */
    public static String replaceLineBreaks(String text, String replacement) {
        return replaceRegex(text, "(\r\n|\r|\n)", replacement);
    }

    // ---- joining

    public static String join(String[] parts, String separator) {
        if (parts == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0 && separator != null)
                sb.append(separator);
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    public static String join(Object[] parts, String separator) {
        if (parts == null)
            return null;
        String[] s = new String[parts.length];
        for (int i = 0; i < parts.length; i++)
            s[i] = String.valueOf(parts[i]);
        return join(s, separator);
    }

    public static String join(java.util.Collection parts, String separator) {
        return parts == null ? null : join(parts.toArray(), separator);
    }

    public static String joinStrings(String[] parts, String separator) {
        return join(parts, separator);
    }

    public static Vector arrayToVector(Object[] array) {
        Vector v = new Vector(array == null ? 0 : array.length);
        if (array != null)
            for (Object o : array)
                v.addElement(o);
        return v;
    }

    // ---- text

    /** Removes HTML tags and decodes the common entities. */
    public static String stripHtml(String text) {
        if (text == null)
            return null;
        String s = text.replaceAll("<[^>]*>", "");
        s = s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&amp;", "&");
        return s;
    }

    public static String plainText(String text) {
        return stripHtml(text);
    }

    /** A key made from a text: HTML removed, letters and digits kept, the rest as underscores. */
    public static String toKey(String text) {
        if (text == null)
            return null;
        String s = stripHtml(text).trim().replaceAll("[^A-Za-z0-9]+", "_");
        return s.toUpperCase();
    }

    /** Removes the given characters from both ends of the text. */
    public static String trim(String text, String chars) {
        if (text == null)
            return null;
        if (chars == null)
            chars = DEFAULT_TRIM_CHARS;
        int b = 0, e = text.length();
        while (b < e && chars.indexOf(text.charAt(b)) >= 0)
            b++;
        while (e > b && chars.indexOf(text.charAt(e - 1)) >= 0)
            e--;
        return text.substring(b, e);
    }

    /** Removes one pair of enclosing double or single quotes. */
    public static String unwrapQuotes(String text) {
        if (text != null && text.length() >= 2) {
            char c = text.charAt(0);
            if ((c == '"' || c == '\'') && text.charAt(text.length() - 1) == c)
                return text.substring(1, text.length() - 1);
        }
        return text;
    }

    // ---- tables

    /**
     * Formats rows as a plain text table with left-aligned columns.  At most {@code columns}
     * columns of each row are shown; cells are padded with the fill character (blank if
     * {@code null}) and separated by a blank.
     */
    public static String formatTable(Object[][] rows, int columns, Character fill) {
        if (rows == null)
            return "";
        char pad = fill != null ? fill.charValue() : ' ';
        int[] widths = new int[Math.max(columns, 0)];
        for (Object[] row : rows)
            for (int c = 0; row != null && c < Math.min(row.length, widths.length); c++)
                widths[c] = Math.max(widths[c], String.valueOf(row[c]).length());
        StringBuilder sb = new StringBuilder();
        for (Object[] row : rows) {
            int n = row == null ? 0 : Math.min(row.length, widths.length);
            for (int c = 0; c < n; c++) {
                String cell = String.valueOf(row[c]);
                sb.append(cell);
                if (c < n - 1) {
                    for (int i = cell.length(); i < widths[c]; i++)
                        sb.append(pad);
                    sb.append(' ');
                }
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    public static String formatTable(Object[][] rows, int columns) {
        return formatTable(rows, columns, null);
    }

    public static String tableToText(Object[][] rows, int columns, Character fill) {
        return formatTable(rows, columns, fill);
    }

    public static String toAsciiTable(Object[][] rows, int columns, Character fill) {
        return formatTable(rows, columns, fill);
    }

    // ---- encoded strings

    /**
     * Encoded strings of the product are not decoded by this build: the call is refused.
     */
    public static String decode(String text, String key) {
        throw new UnsupportedOperationException("Encoded strings are not decoded");
    }

    public static String unscramble(String text, String key) {
        throw new UnsupportedOperationException("Encoded strings are not decoded");
    }

    public static String decodeString(String text, String charset) {
        throw new UnsupportedOperationException("Encoded strings are not decoded");
    }

    public static String encode(String text, String charset) {
        throw new UnsupportedOperationException("Encoded strings are not encoded");
    }
}
