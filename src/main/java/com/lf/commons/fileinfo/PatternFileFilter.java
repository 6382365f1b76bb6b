package com.lf.commons.fileinfo;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;

import java.beans.Beans;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

import org.apache.commons.vfs2.FileObject;

/**
 * Accepts certain file extensions for a name-based search.<br><br>
 * The following integer types can be used:<br>
 * {@link #CASE_INSENSITIVE CASE_INSENSITIVE} (1)<br>
 * {@link #CASE_SENSITIVE CASE_SENSITIVE} (2)<br>
 * {@link #REGEX REGEX} (4)
 */
public class PatternFileFilter extends FileFilter implements java.io.FileFilter {
    
    // ---------------------------------------------------------------------------
    // Constants
    // ---------------------------------------------------------------------------
    
    /**
     * Files with endings are matched case-insensitive (0x0001)
     */
    public static final int CASE_INSENSITIVE = 1;
    
    /**
     * Files with endings are matched case-sensitive (0x0002)
     */
    public static final int CASE_SENSITIVE = 2;
    
    /**
     * Files are matched against a regular expression (0x0004)
     */
    public static final int REGEX = 4;
    
    
    // ---------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------
    
    /**
     * Accepted extensions for the FileFilter
     */
    protected String[] extensions = null;
    
    /**
     * Description for the FileFilter
     */
    protected String description = null;
    
    /**
     * Pattern type
     */
    protected int type = -1;
    
    /**
     * Pattern
     */
    protected String pattern = null;
    
    /**
     * Additional help text
     */
    protected String helpText = null;
    
    
    // ---------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------
    
    /**
     * Noarg-Constructor. Throws an <em>InstantiationException</em>, if not
     * executed in the Bean design-time context (e.g. in a GUI Builder).
     *
     * @exception InstantiationException
     *            if <em>Beans.isDesignTime</em> returns false
     */
    public PatternFileFilter() throws InstantiationException {
        // Throwing here keeps runtime code from creating an instance with no extensions,
        // description or pattern; only GUI builders in design time may use it.
        if (Beans.isDesignTime() == false) {
            // In design time the filter keeps type -1 and null extensions and pattern. matchesName
            // on such a filter then throws NullPointerException for any non-null name.
            throw new InstantiationException("Do not use this constructor!");
        }
    }
    
    /**
     * Standard constructor. For the 'extensions' one can additionally provide
     * one single asterix (*) to indicate, that all files shall be accepted.
     * 
     * @param extensions extensions to be accepted, single asteric indicates
     *                   all extensions
     * @param description text describing the filter
     * @param appendExtensions whether to append the extensions in the description
     * @param helpText additional help text
     */
    public PatternFileFilter(String[] extensions, String description, boolean appendExtensions, String helpText) {
        
        // --- Reference values of the arguments
        // --- Use an empty array if no extensions are given
        
        if (extensions != null) this.extensions = extensions;
        else this.extensions = new String[0];
        
        // --- Use "UNKNOWN" as default description
        
        if (description != null) this.description = description;
        else this.description = CommonsContext.getTextForClass(PatternFileFilter.class, "UNKNOWN");
        
        // --- Append the extentions to the description if requested
        
        if (appendExtensions == true) {
            // With an empty array the loop body never runs, so nothing is appended, not even the
            // brackets. For {"txt","log"} the description gains " (*.txt, *.log)".
            for (int i=0; i < this.extensions.length; i++) {
                // The opening bracket comes with the first entry and the closing one with the
                // last, so {"txt"} gives " (*.txt)".
                if (i == 0) this.description += " (";
                this.description += "*." + this.extensions[i];
                if (i+1 < this.extensions.length) this.description += ", ";
                else this.description += ")";
            }
        }
        
        // --- The pattern type has to be always CASE_INSENSITIVE if we have extensions
        
        this.type = CASE_INSENSITIVE;
        // The extension constructor always leaves pattern null, so matchesName later takes the
        // extension branch because extensions is never null here.
        this.helpText = helpText;
    }
    
    /**
     * Pattern constructor. The pattern is either a space-separated list of
     * endings or, for the type REGEX, a regular expression.
     * 
     * @param pattern pattern(s) in a space-separated string, or a regular expression to be accepted
     * @param type pattern type for the search pattern
     * @param description text describing the filter
     * @param appendExtensions whether to append the extensions in the description
     * @param helpText additional help text
     */
    public PatternFileFilter(String pattern, int type, String description, boolean appendExtensions, String helpText) {
        
        // --- Check pattern type
        
        if (this.isValidType(type) == false)
            throw new IllegalArgumentException("Given type is invalid: " + type);
        
        // --- Reference values of the arguments
        
        // --- If regular expressions are not given, an IllegalArgumentException
        // --- is thrown
        
        if ((type == REGEX) && (StringUtils.isRegex(pattern) == false))
            throw new IllegalArgumentException("Given pattern is not a regular expression: " + pattern);
        
        // --- Use "UNKNOWN" as default description
        
        if (description != null) this.description = description;
        else this.description = CommonsContext.getTextForClass(PatternFileFilter.class, "UNKNOWN");
        
        // --- Append the patterns to the description if requested and
        // --- it is not a regular expression
        
        if ((appendExtensions == true) && (type != REGEX)) {
            // pattern must not be null for the non-regex types, or split throws a
            // NullPointerException. Consecutive spaces give empty tokens, which show up as "*." in
            // the description.
            String[] tokens = pattern.split(" ");
            for (int i=0; i < tokens.length; i++) {
                if (i == 0) this.description += " (";
                this.description += "*." + tokens[i].trim();
                if (i+1 < tokens.length) this.description += ", ";
                else this.description += ")";
            }
        }
        
        // --- Reference fields
        
        this.type = type;
        // This constructor never sets extensions, so it stays null, and matchesName, getExtensions
        // and getExtensionString all depend on that null to detect a pattern-based filter.
        this.pattern = pattern;
        this.helpText = helpText;
    }
    
    
    // ---------------------------------------------------------------------------
    // Public methods
    // ---------------------------------------------------------------------------
    
    /**
     * Whether the given file is <em>exactly</em> accepted as per the extesions
     * of this FileFilter.<br><br>
     * The following holds: <code>this.accept(file) == true</code>, if
     * <code>this.matchesName(file.getName()) == true</code> or if the given
     * File is a directory.
     *
     * @param file the file to be tested
     *
     * @return whether the file is accepted
     */
    @Override
    public boolean accept(File file) {
        // Directories always pass so a file chooser can still navigate through folders whatever
        // the extensions are.
        if (file.isDirectory() == true) return true;
        else return this.matchesName(file.getName());
    }
    
    /**
     * Whether the base name of the given FileObject's file is
     * <em>exactly</em> accepted as per the extesions of this PatternFileFilter
     *
     * @param fileObject the FileObject to be tested
     *
     * @return whether the FileObject's file name is accepted
     */
    public boolean matchesFileObject(FileObject fileObject) {
        // Only the base name is tested, so directories are not given the pass that accept(File)
        // gives them.
        return this.matchesName(fileObject.getName().getBaseName());
    }
    
    /**
     * Whether the given file name is <em>exactly</em> accepted as per the extesions
     * this PatternFileFilter
     *
     * @param fileName the file name to be tested
     *
     * @return whether the file name is accepted
     */
    public boolean matchesName(String fileName) {
        
        // A null name never matches, even for the "*" filter.
        if (fileName == null) return false;
        
        // --- This holds, if extensions are given
        
        if (this.extensions != null) {
            
            // --- If only one * is provided, accepts any file
            
            if ((this.extensions.length == 1) &&
                (this.extensions[0].equals("*")))
                return true;
            
            // --- Extract the last substring, hopefully the extension
            
            StringTokenizer strTokenizer = new StringTokenizer(fileName, ".");
            // The last dot-separated token is taken as the extension. A name with no dot yields
            // the whole name, so "txt" matches the extension "txt". Empty tokens are skipped, so
            // "a.tar." yields "tar".
            String strExtension = null;
            while (strTokenizer.hasMoreElements() == true)
                strExtension = (String)strTokenizer.nextElement();
            
            // This is null only for names made of dots alone or an empty name, and such names
            // never match.
            if (strExtension != null) {
                for (int i=0; i < this.extensions.length; i++) {
                    String strEnding = this.extensions[i];
                    // Extensions are always compared ignoring case here, regardless of type; null
                    // entries in the array are skipped.
                    if (strEnding != null)
                        if (strExtension.toLowerCase().equals(strEnding.toLowerCase()))
                            return true;
                }
            }
        }
        // --- This holds, if patterns are given
        else {
            
            // --- Return match if regex
            
            if (this.type == REGEX)
                return StringUtils.matchesRegex(fileName, this.pattern);
            
            // --- For case-insensitive search, convert to lower case
            
            String fileNameToUse = fileName;
            // For CASE_SENSITIVE the name is left unchanged, so "A.TXT" does not end with "txt".
            if (this.type == CASE_INSENSITIVE) fileNameToUse = fileNameToUse.toLowerCase();
            
            // --- Tokenize pattern on space separation
            
            StringTokenizer tokenizer = new StringTokenizer(this.pattern, " ");
            
            // The patterns are plain suffixes, not extensions. A pattern "xt" matches "a.txt", and
            // any name matches if the pattern holds only spaces, because no token then exists and
            // the method falls through to false.
            while (tokenizer.hasMoreElements()) {
                String strPattern = (String)tokenizer.nextElement();
                if (this.type == CASE_INSENSITIVE)
                    strPattern = strPattern.toLowerCase();
                
                // This is a plain endsWith on the whole name: ".txt" and "txt" both match "a.txt",
                // and "txt" also matches "atxt".
                if (fileNameToUse.endsWith(strPattern))
                    return true;
            }
        }
        
        // --- Last chance
        
        return false;
    }
    
    /**
     * The description of this filter that displays in the JFileChooser GUI
     *
     * @return description of this FileFilter
     */
    @Override
    public String getDescription() {
        // This includes the appended extension list, because the constructors append it to this
        // same field.
        return this.description;
    }
    
    /**
     * The extensions that are matched by this FileFilter or null if this is
     * a pattern-based FileFilter.
     *
     * @return the extensions matched by this PatternFileFilter, null if this is a pattern-based filter
     */
    public String[] getExtensions() {
        // The returned array is the internal one, so changes made by the caller affect matching.
        return this.extensions;
    }
    
    /**
     * The extensions that are matched by this FileFilter seperated by
     * space (" ") as a String, or null if this is a pattern-based filter.
     *
     * @return the extensions matched by this PatternFileFilter seperated by space
     */
    public String getExtensionString() {
        // null marks a pattern-based filter. An extension filter is never null here, because its
        // constructor substitutes an empty array.
        if (this.extensions == null) return null;
        else {
            // Extensions are joined with single spaces, e.g. {"txt","log"} gives "txt log". An
            // empty array gives "".
            StringBuilder builder = new StringBuilder(0);
            for (String extension: this.extensions) {
                // A null entry is appended as the text "null".
                if (builder.length() > 0) builder.append(' ');
                builder.append(extension);
            }
            return builder.toString();
        }
    }
    
    /**
     * Whether the given PatternFileFilter has the same description, pattern,
     * extensions and type as this one.
     *
     * @param finderContext the PatternFileFilter to compare this PatternFileFilter with
     *
     * @return whether both FinderContexts are equivalent
     */
    public boolean isEquivalentTo(PatternFileFilter finderContext) {
        
        // finderContext must be non-null. helpText is ignored, so two filters that differ only in
        // help text count as equivalent.
        if (CommonUtils.equalsNullSafe(description, finderContext.description) == false) return false;
        if (CommonUtils.equalsNullSafe(pattern, finderContext.pattern) == false) return false;
        if (CommonUtils.nullSafeArrayEquals(extensions, finderContext.extensions) == false) return false;
        // Every extension filter has type CASE_INSENSITIVE, so this check only separates pattern
        // filters.
        if (type != finderContext.type) return false;
        
        return true;
    }
    
    /**
     * Returns the description of the filter
     *
     * @return description of the filter
     */
    @Override
    public String toString() {
        // The description is used as the text shown for this filter, for example in list
        // renderers.
        return this.getDescription();
    }
    
    
    // ---------------------------------------------------------------------------
    // Public static methods
    // ---------------------------------------------------------------------------
    
    /**
     * Creates a PatternFileFilter that accepts all files.
     *
     * @param appendExtensions whether the extensions are appended to the description
     *
     * @return a PatternFileFilter that accepts all files
     */
    public static PatternFileFilter createAllFilesFilter(boolean appendExtensions) {
        // The "*" extension makes matchesName accept every non-null name. When appendExtensions is
        // true the description gains " (*.*)".
        String description = CommonsContext.getTextForClass(PatternFileFilter.class, "ALL_FILES");
        return new PatternFileFilter(new String[]{"*"}, description, appendExtensions, null);
    }
    
    /**
     * Returns whether the given int is a valid PatternFileFilter type
     *
     * @param type the type to be checked
     *
     * @return whether the type is valid
     */
    public static boolean isValidType(int type) {
        // These are exact values, not bit flags, so combinations such as 3 are rejected.
        if (type == CASE_INSENSITIVE) return true;
        if (type == CASE_SENSITIVE) return true;
        if (type == REGEX) return true;
        
        // Any other value is rejected, including the -1 that the no-argument constructor leaves in
        // type.
        return false;
    }
    
    
    // ---------------------------------------------------------------------------
    // Getter / Setter
    // ---------------------------------------------------------------------------
    
    /**
     * The type this PatternFileFilter pattern is for
     *
     * @return the PatternFileFilter type this is for
     */
    public int getType() { return this.type; }
    
    /**
     * The pattern this PatternFileFilter speaks about
     *
     * @return the pattern this PatternFileFilter speaks about
     */
    public String getPattern() { return this.pattern; }
    
    /**
     * Whether the PatternFileFilter gets its matches from extensions
     *
     * @return whether the PatternFileFilter gets its matches from extensions
     */
    public boolean hasExtensions() {
        // A "*" filter counts as having extensions, while an extension filter built with an empty
        // array does not.
        return ((this.extensions != null) && (this.extensions.length >= 1));
    }
    
    /**
     * Additional help text for this PatternFileFilter
     *
     * @return additional help text for this PatternFileFilter, null if not present
     */
    public String getHelpText() { return this.helpText; }
}
