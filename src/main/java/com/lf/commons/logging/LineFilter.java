package com.lf.commons.logging;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites log messages by the rules of a filter file.  Each line of the file holds a regular
 * expression, optionally followed by a tab and its replacement (empty if missing); empty lines
 * and lines starting with '#' are skipped.  The rules are applied in file order.
 */
public class LineFilter {

    protected final Vector<Pattern> patterns = new Vector<Pattern>(0);
    protected final Vector<String> replacements = new Vector<String>(0);

    public LineFilter(File rules) throws IOException {
        for (String line : Files.readAllLines(rules.toPath(), StandardCharsets.UTF_8)) {
            // Only a '#' in the first column starts a comment; an indented '#' is a pattern. Lines
            // of only spaces are skipped.
            if (line.trim().length() == 0 || line.startsWith("#"))
                continue;
            // Only the first tab splits; later tabs belong to the replacement.
            int tab = line.indexOf('\t');
            // An invalid expression throws PatternSyntaxException, so a bad file fails
            // construction.
            patterns.addElement(Pattern.compile(tab >= 0 ? line.substring(0, tab) : line));
            replacements.addElement(tab >= 0 ? line.substring(tab + 1) : "");
        }
    }

    public String apply(String message) {
        String s = message;
        for (int i = 0; i < patterns.size(); i++)
            s = patterns.elementAt(i).matcher(s).replaceAll(Matcher.quoteReplacement(replacements.elementAt(i)));
        return s;
    }
}
