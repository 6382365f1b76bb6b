/*
 * Runs as a one-shot command-line program: the constructor that takes arguments reads options,
 * selects class names found by FileUtils, and collects their localizable entries through an
 * AnnotationLocalizer. It then merges those entries into each properties file named with -files
 * and ends the JVM. ConfigUtils.parseArgs fills a Hashtable of options. Each option is checked in
 * turn and removed once handled; a bad value prints message 0016 and keeps the default. Most
 * user-visible texts are looked up first through CommonsContext.getTextForClass and, if that
 * throws, through LocalizationUtils.getLocalizedValue. The static helpers build usage, version and
 * license text, and handleInfoOptions ends the JVM for -help, -? and -version.
 */
package com.lf.commons.db;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.i18n.LocalizationUtils;
import com.lf.commons.cache.MessageCatalog;
import com.lf.commons.support.ProductInfo;
import com.lf.commons.support.StringUtils;

import java.beans.Beans;
import java.io.File;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Command-line tool that scans the available classes for localizable fields
 * and synchronizes the found entries with the given properties files.
 * Entries unknown in a file are added or added as commented entries, entries
 * of a file that were no longer found are removed or commented, depending
 * on the command-line options.
 * @see LocalizationUtils
 */
public class FieldExtractor {

    /** Throws unless the design time flag is set. */
    public FieldExtractor() throws InstantiationException {

        // Succeeds only while Beans.isDesignTime() is true. The argument constructor switches that
        // flag on before it loads the scanned classes; any call made while the flag is off throws.
        if (!Beans.isDesignTime())
            throw new InstantiationException("Do not use this constructor!");
    }

    /**
     * Main constructor. Calling the method causes to execute an entire extraction
     * process and terminates the virtual machine afterwards.
     * @param  args  command-line arguments to set up the extraction process. 
     */
    public FieldExtractor(String[] args) {

        // vec holds the names chosen for scanning. en1, en2, key and text are scratch variables
        // reused across the option, scan and file phases below.
        Vector vec;
        Enumeration en1, en2;
        String key;
        String text;
       
        // The locale captured here is the one passed to every message 0016 lookup below, whatever
        // -locale later selects.
        CommonsContext context = CommonsContext.getInstance();
        LocaleId defaultLocale = context.getDefaultLocale();
        MessageCatalog messageCodes = context.getMessageCodes();

        // Every lookup below casts an option's value to String[], so each option name is expected
        // to map to the array of words that followed it.
        Hashtable argmap = new Hashtable(0);

        ConfigUtils.parseArgs(args, argmap, null);

        LocaleId locale = null;
        // Used as a flag: it becomes 1 only after setLocale accepted the locale parsed from
        // -locale.
        int properLocale = 0;

        if (argmap.containsKey("-locale")) {

            try {

                // The words after -locale are joined with single spaces before parsing. A parse
                // failure is swallowed and leaves locale null, which sends control to the
                // automatic choice below.
                locale = LocaleId.fromString(StringUtils.joinStrings((String[])
                                                                argmap.get("-locale"),
                                                               " "));
            } catch (Exception ex) {

            } finally {

                // Removed in finally so the option counts as consumed whether or not it parsed.
                argmap.remove("-locale");
            }
        }

        if (locale != null) {

            try {

                context.setLocale(locale);
                properLocale = 1;
            } catch (Exception ex) {

            }
        }

        // Reached when -locale was absent, unparsable or refused by setLocale. It picks among the
        // supported locales with eng/US as the preferred one; a failure here is ignored and leaves
        // the context locale as it was.
        if (properLocale == 0) {

            try {

                context.setLocale(LocalizationUtils.chooseLocale(context.
                                                    getSupportedLocales(true),
                                                                    new LocaleId(
                "eng", "US")));
            } catch (Exception ex) {

            }
        }

        // Runs after the locale is settled, so help and version text use it. It returns only when
        // none of -help, -? or -version was given.
        handleInfoOptions(argmap);
        System.out.println();

        // -overwrite is a flag that must carry no value. For example, -overwrite alone sets
        // synOverwrite, while -overwrite yes reaches the catch, prints message 0016 with %value%
        // set to yes, and leaves the flag false.
        boolean synOverwrite = false;
        String synOverwriteText = "";

        if (argmap.containsKey("-overwrite")) {

            try {

                synOverwriteText = StringUtils.joinStrings((String[])
                                                 argmap.get("-overwrite"), " ");

                if (synOverwriteText.length() == 0)
                    synOverwrite = true;

                else {

                    // Force a format exception
                    argmap.put(synOverwriteText, new String[]{});
                    throw new IllegalArgumentException();
                }
            } catch (Exception ex) {

                // Message 0016 has %value% and %option% placeholders. When the offending value is
                // empty, the localized EMPTY keyword is shown in its place.
                String message = messageCodes.getMessage("0016", defaultLocale,
                                                     true);

                String kw;

                try {

                    kw = CommonsContext.getTextForClass(FieldExtractor.class,
                                                    "EMPTY");
                } catch (Exception ex2) {

                    kw = LocalizationUtils.getLocalizedValue(
                                               FieldExtractor.class, "EMPTY");
                }

                // replaceAll reads its first argument as a regex, here a group around the literal
                // placeholder, and its second as a replacement in which $ and backslash are
                // special.
                message = message.replaceAll("(%value%)",
                                             synOverwriteText.length() == 0 ?
                                             kw : synOverwriteText);

                message = message.replaceAll("(%option%)", "-overwrite");
                System.out.println(message);
            } finally {

                // The finally block drops the option even after an error, so the same option is
                // not processed twice.
                argmap.remove("-overwrite");
            }
        }

        // -params follows the same rule as -overwrite: given without a value, it turns on the flag
        // that is later passed to loadAnnotationProperties.
        boolean synParams = false;
        String synParamsText = "";

        if (argmap.containsKey("-params")) {

            try {

                synParamsText = StringUtils.joinStrings((String[])
                                                 argmap.get("-params"), " ");

                if (synParamsText.length() == 0)
                    synParams = true;

                else {

                    // Force a format exception
                    argmap.put(synParamsText, new String[]{});
                    throw new IllegalArgumentException();
                }
            } catch (Exception ex) {

                String message = messageCodes.getMessage("0016", defaultLocale,
                                                     true);

                String kw;

                try {

                    kw = CommonsContext.getTextForClass(FieldExtractor.class,
                                                    "EMPTY");
                } catch (Exception ex2) {

                    kw = LocalizationUtils.getLocalizedValue(
                                               FieldExtractor.class, "EMPTY");
                }

                message = message.replaceAll("(%value%)",
                                             synParamsText.length() == 0 ? kw :
                                             synParamsText);

                message = message.replaceAll("(%option%)", "-params");
                System.out.println(message);
            } finally {

                argmap.remove("-params");
            }
        }

        // -artifacts decides what happens to keys a file has but the scan did not produce. Only
        // remove or comment are accepted, and the default is comment. An empty value fails both
        // equals checks and is reported with the EMPTY keyword.
        String synArtif = "comment";
        String synArtifText = "";

        if (argmap.containsKey("-artifacts")) {

            try {

                synArtifText = StringUtils.joinStrings((String[]) argmap.
                                                get("-artifacts"), " ");

                if (synArtifText.equals("remove") ||
                    synArtifText.equals("comment"))
                    synArtif = synArtifText;

                else
                    throw new IllegalArgumentException();
            } catch (Exception ex) {

                String message = messageCodes.getMessage("0016", defaultLocale,
                                                     true);

                String kw;

                try {

                    kw = CommonsContext.getTextForClass(FieldExtractor.class,
                                                    "EMPTY");
                } catch (Exception ex2) {

                    kw = LocalizationUtils.getLocalizedValue(
                                               FieldExtractor.class, "EMPTY");
                }

                message = message.replaceAll("(%value%)",
                                             synArtifText.length() == 0 ? kw :
                                             synArtifText);

                message = message.replaceAll("(%option%)", "-artifacts");
                System.out.println(message);
            } finally {

                argmap.remove("-artifacts");
            }
        }

        // -unknown decides what happens to scanned keys a file lacks. add writes them as they are,
        // comment writes them under a marker-prefixed key, and comment is the default.
        String synNew = "comment";
        String synNewText = "";

        if (argmap.containsKey("-unknown")) {

            try {

                synNewText = StringUtils.joinStrings((String[]) argmap.
                                         get("-unknown"), " ");

                if (synNewText.equals("add") ||
                    synNewText.equals("comment"))
                    synNew = synNewText;

                else
                    throw new IllegalArgumentException();
            } catch (Exception ex) {

                String message = messageCodes.getMessage("0016", defaultLocale,
                                                     true);

                String kw;

                try {

                    kw = CommonsContext.getTextForClass(FieldExtractor.class,
                                                    "EMPTY");
                } catch (Exception ex2) {

                    kw = LocalizationUtils.getLocalizedValue(
                                               FieldExtractor.class, "EMPTY");
                }

                message = message.replaceAll("(%value%)",
                                             synNewText.length() == 0 ? kw :
                                             synNewText);

                message = message.replaceAll("(%option%)", "-unknown");
                System.out.println(message);
            } finally {

                argmap.remove("-unknown");
            }
        }

        // Maps -prefix to the option code handed to loadAnnotationProperties: class gives 1, which
        // is also the default, and none gives 2. Any other word keeps 1 and prints message 0016.
        int synPrefixOpt = 1;
        String synPrefixText = "";

        if (argmap.containsKey("-prefix")) {

            try {

                synPrefixText = StringUtils.joinStrings((String[]) argmap.
                                                get("-prefix"), " ");

                if (synPrefixText.equals("class"))
                    synPrefixOpt = 1;

                else if (synPrefixText.equals("none"))
                    synPrefixOpt = 2;

                else
                    throw new IllegalArgumentException();
            } catch (Exception ex) {

                String message = messageCodes.getMessage("0016", defaultLocale,
                                                     true);

                String kw;

                try {

                    kw = CommonsContext.getTextForClass(FieldExtractor.class,
                                                    "EMPTY");
                } catch (Exception ex2) {

                    kw = LocalizationUtils.getLocalizedValue(
                                               FieldExtractor.class, "EMPTY");
                }

                message = message.replaceAll("(%value%)",
                                             synPrefixText.length() == 0 ? kw :
                                             synPrefixText);

                message = message.replaceAll("(%option%)", "-prefix");
                System.out.println(message);
            } finally {

                argmap.remove("-prefix");
            }
        }

        // The class pattern is a Java regex that must consume a whole class name, as the filter
        // below shows; its default is an empty group. A blank or uncompilable -classes value keeps
        // that default and prints message 0016.
        String classpatText = "()";
        String classText = "";

        if (argmap.containsKey("-classes")) {

            try {

                classText = StringUtils.joinStrings((String[]) argmap.
                                         get("-classes"), " ");

                // Checked on the trimmed text, so a value made only of spaces is rejected like an
                // empty one.
                if (classText.trim().length() == 0)
                    throw new IllegalArgumentException();

                // Validate the pattern
                Pattern.compile(classText);
                // Assigned only after Pattern.compile succeeded, so a PatternSyntaxException
                // surfaces here and not during the scan.
                classpatText = classText;
            } catch (Exception ex) {

                String message = messageCodes.getMessage("0016", defaultLocale,
                                                     true);

                String kw;

                try {

                    kw = CommonsContext.getTextForClass(FieldExtractor.class,
                                                    "EMPTY");
                } catch (Exception ex2) {

                    kw = LocalizationUtils.getLocalizedValue(
                                               FieldExtractor.class, "EMPTY");
                }

                message = message.replaceAll("(%value%)",
                                             classText.length() == 0 ? kw :
                                             classText);

                message = message.replaceAll("(%option%)", "-classes");
                System.out.println(message);
            } finally {

                argmap.remove("-classes");
            }
        }

        // null means nothing is excluded. Otherwise the same whole-name rule as -classes decides
        // which of the selected names are dropped.
        String excludepatText = null;
        String excludeText = "";

        if (argmap.containsKey("-excludes")) {

            try {

                excludeText = StringUtils.joinStrings((String[]) argmap.
                                           get("-excludes"), " ");

                if (excludeText.trim().length() == 0)
                    throw new IllegalArgumentException();

                // Validate the pattern
                Pattern.compile(excludeText);
                excludepatText = excludeText;
            } catch (Exception ex) {

                String message = messageCodes.getMessage("0016", defaultLocale,
                                                     true);

                String kw;

                try {

                    kw = CommonsContext.getTextForClass(FieldExtractor.class,
                                                    "EMPTY");
                } catch (Exception ex2) {

                    kw = LocalizationUtils.getLocalizedValue(
                                               FieldExtractor.class, "EMPTY");
                }

                message = message.replaceAll("(%value%)",
                                             excludeText.length() == 0 ? kw :
                                             excludeText);

                message = message.replaceAll("(%option%)", "-excludes");
                System.out.println(message);
            } finally {

                argmap.remove("-excludes");
            }
        }

        // filestr serves only for the emptiness check and the error text. targFiles keeps the
        // separate words, each taken as one path: if -files maps to {a.properties, b.properties},
        // there are two targets.
        String filestr = null;
        String[] targFiles = null;

        if (argmap.containsKey("-files")) {

            try {

                filestr = StringUtils.joinStrings((String[]) argmap.
                                       get("-files"), " ");

                if (filestr.length() == 0)
                    throw new IllegalArgumentException();

                targFiles = (String[]) argmap.get("-files");
            } catch (Exception ex) {

                String message = messageCodes.getMessage("0016", defaultLocale,
                                                     true);

                String kw;

                try {

                    kw = CommonsContext.getTextForClass(FieldExtractor.class,
                                                    "EMPTY");
                } catch (Exception ex2) {

                    kw = LocalizationUtils.getLocalizedValue(
                                               FieldExtractor.class, "EMPTY");
                }

                message = message.replaceAll("(%value%)",
                                             filestr == null ||
                                             filestr.length() == 0 ?
                                             kw : filestr);

                message = message.replaceAll("(%option%)", "-files");
                System.out.println(message);
            } finally {

                argmap.remove("-files");
            }
        }

        // An empty array makes the sync phase print NO_SYNC instead of dealing with null.
        if (targFiles == null)
            targFiles = new String[0];

        // Created before the try so the scan loop below still has a list, possibly empty, if class
        // discovery throws.
        vec = new Vector(0);

        try {

            Hashtable hash = new Hashtable(0);
            // Only the keys, which are class names, are read from the filled table.
            FileUtils.findClassNames(hash);
            en1 = hash.keys();

            while (en1.hasMoreElements()) {

                // A name is kept when replaceAll with the class pattern leaves an empty string.
                // With -classes com[.]lf[.].* both com.lf.db.Foo and com.lf.db.FooTest are
                // consumed. With -excludes .*Test as well, FooTest is consumed again and dropped,
                // while Foo keeps its text and stays.
                key = (String) en1.nextElement();

                // If class pattern matches...
                if (key.replaceAll(classpatText, "").length() == 0)
                    // ...and there is no exclude pattern or if exclude pattern does not match...
                    if (excludepatText == null ||
                       key.replaceAll(excludepatText, "").length() > 0)
                        // ...put class name into interim vector
                        vec.addElement(key);
            }

            hash.clear();
            // Hashtable key order is unspecified, so the names are sorted to fix the scanning and
            // report order.
            Collections.sort(vec);

            int len = vec.size();

            String message;

            try {

                // The singular or plural text is chosen by the count, which then fills %count%.
                if (len == 1)
                    message = CommonsContext.getTextForClass(FieldExtractor.class,
                                                         "SCANNING_SINGLE");
                else
                    message = CommonsContext.getTextForClass(FieldExtractor.class,
                                                         "SCANNING_MULTI");
            } catch (Exception ex) {

                if (len == 1)
                    message = LocalizationUtils.getLocalizedValue(
                                                  FieldExtractor.class,
                                                  "SCANNING_SINGLE");
                else
                    message = LocalizationUtils.getLocalizedValue(
                                                  FieldExtractor.class,
                                                  "SCANNING_MULTI");
            }

            message = message.replaceAll("(%count%)", String.valueOf(len));
            // Any exception in this discovery block is swallowed, leaving vec with whatever names
            // it had received by then.
            System.out.println(message + '\n');
        } catch (Exception ex) {

        }

        // annoLoad collects the entries of all scanned classes; its entry table drives the file
        // merge below.
        AnnotationLocalizer annoLoad = new AnnotationLocalizer();
        // errs counts names whose handling threw. resolved counts classes that yielded at least
        // one entry.
        int errs = 0;
        int resolved = 0;

        // From here on Beans.isDesignTime() reports true, the condition the no-argument
        // constructor checks. It is set before any scanned class is loaded.
        Beans.setDesignTime(true);

        try {
    
            int loadCount = 0;
            // len includes interfaces and failed names, so it is the total of selected names in
            // the EXTRACTED message.
            int len = vec.size();

            for (int e = 0; e < len; e++) {

                try {

                    try {

                        text = CommonsContext.getTextForClass(FieldExtractor.class,
                                                        "SCANNING_CLASS");
                    } catch (Exception ex) {
    
                        // Lookup failures in the scan and file phases print a stack trace before
                        // the fallback, unlike the silent fallbacks used for option errors.
                        ex.printStackTrace();
                        text = LocalizationUtils.getLocalizedValue(
                                                       FieldExtractor.class,
                                                       "SCANNING_CLASS");
                    }

                    // quoteReplacement is needed because nested class names contain $, which
                    // replaceAll would otherwise read as a group reference.
                    text = text.replaceAll("(%value%)",
                                           Matcher.quoteReplacement(String.valueOf(vec.elementAt(e))));

                    // Printed without a newline, so IGNORED, DONE, FOUND or ERROR completes the
                    // same console line.
                    System.out.print(text);
                    // Class.forName loads and initializes the class, so its static initializers
                    // run. An exception from it is caught below and counted as an error.
                    Class cls = Class.forName((String) vec.elementAt(e));

                    // Interfaces are reported as IGNORED and counted neither in errs nor in
                    // resolved.
                    if (cls.isInterface()) {

                        try {

                            text = CommonsContext.getTextForClass(FieldExtractor.class,
                                                            "IGNORED");
                        } catch (Exception ex) {

                            ex.printStackTrace();
                            text = LocalizationUtils.getLocalizedValue(
                                                       FieldExtractor.class,
                                                       "IGNORED");
                        }

                        System.out.println(text);
                        continue;
                    }

                    // Returns the number of entries taken from cls under the prefix code and
                    // params flag; the entries themselves accumulate inside annoLoad.
                    int act = annoLoad.loadAnnotationProperties(cls, synPrefixOpt,
                                                              synParams);
                    loadCount += act;

                    // A class with no entries prints DONE and does not raise resolved.
                    if (act == 0) {

                        try {

                            text = CommonsContext.getTextForClass(FieldExtractor.class,
                                                            "DONE");
                        } catch (Exception ex) {
    
                            ex.printStackTrace();
                            text = LocalizationUtils.getLocalizedValue(
                                                         FieldExtractor.class,
                                                         "DONE");
                        }

                        System.out.println(text);
                    } else {

                        try {

                            if (act == 1)
                                text = CommonsContext.getTextForClass(FieldExtractor.class,
                                                                "FOUND_SINGLE");
                            else
                                text = CommonsContext.getTextForClass(FieldExtractor.class,
                                                                "FOUND_MULTI");
                        } catch (Exception ex) {

                            ex.printStackTrace();

                            if (act == 1)
                                text = LocalizationUtils.getLocalizedValue(
                                                         FieldExtractor.class,
                                                         "FOUND_SINGLE");
                            else
                                text = LocalizationUtils.getLocalizedValue(
                                                         FieldExtractor.class,
                                                         "FOUND_MULTI");
                        }

                        // %count% is the entry count of this class only, not the running total in
                        // loadCount.
                        text = text.replaceAll("(%count%)",
                                               String.valueOf(act));

                        System.out.println(text);
                        resolved++;
                    }
                } catch (Exception ex) {
    
                    // An exception while handling one name prints ERROR for it, raises errs, and
                    // lets the loop continue with the next name.
                    try {

                        text = CommonsContext.getTextForClass(FieldExtractor.class,
                                                        "ERROR");
                    } catch (Exception ex2) {
    
                        ex2.printStackTrace();
                        text = LocalizationUtils.getLocalizedValue(
                                                     FieldExtractor.class,
                                                     "ERROR");
                    }

                    System.out.println(text);
                    errs++;
                }
            }

            try {

                text = CommonsContext.getTextForClass(FieldExtractor.class,
                                                "EXTRACTED");
            } catch (Exception ex) {

                ex.printStackTrace();
                text = LocalizationUtils.getLocalizedValue(
                                             FieldExtractor.class,
                                             "EXTRACTED");
            }

            // For example, 10 selected names with 2 interfaces, 1 failure and 4 classes yielding
            // 3, 2, 3 and 1 entries give %fields% 9, %classes% 4 and %count% 10.
            text = StringUtils.replaceTokens(text,
                                             new String[]{"(%fields%)",
                                             "(%classes%)", "(%count%)"},
                                             new String[]{String.valueOf(loadCount),
                                             String.valueOf(resolved),
                                             String.valueOf(len)});

            System.out.println(text);

            if (errs > 0) { // # of erroneous classes.

                try {

                    if (errs == 1)
                        text = CommonsContext.getTextForClass(FieldExtractor.class,
                                                        "WARNING_ERRORS_SINGLE");
                    else
                        text = CommonsContext.getTextForClass(FieldExtractor.class,
                                                        "WARNING_ERRORS_MULTI");
                } catch (Exception ex) {

                    ex.printStackTrace();

                    if (errs == 1)
                        text = LocalizationUtils.getLocalizedValue(
                                                    FieldExtractor.class,
                                                    "WARNING_ERRORS_SINGLE");
                    else
                        text = LocalizationUtils.getLocalizedValue(
                                                    FieldExtractor.class,
                                                    "WARNING_ERRORS_MULTI");
                }

                // errs chose the singular or plural text above and is also the number shown.
                text = text.replaceAll("(%count%)", String.valueOf(errs));
                System.out.println(text);
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        // refProps becomes the merged result that is written back. artProps is a second copy of
        // the same file from which every scanned key is removed, so what remains are the
        // artifacts. Both are reused for each file.
        PropertyConfiguration refProps = new PropertyConfiguration();
        PropertyConfiguration artProps = new PropertyConfiguration();

        // The merge runs only when at least one entry was found and at least one file was named;
        // otherwise NO_SYNC is printed.
        if (!annoLoad.getEntries().isEmpty() &&
            targFiles.length != 0) {

            for (int e = 0; e < targFiles.length; e++) {

                File file = new File(targFiles[e]);

                // A target must already exist and be readable and writable. The check runs before
                // loading, so a bad path prints FILE_ERROR and the loop moves to the next file.
                if (!file.exists() ||
                    !file.canRead() ||
                    !file.canWrite()) {

                    try {

                        text = CommonsContext.getTextForClass(FieldExtractor.class,
                                                        "FILE_ERROR");
                    } catch (Exception ex) {
    
                        ex.printStackTrace();
                        text = LocalizationUtils.getLocalizedValue(
                                                     FieldExtractor.class,
                                                     "FILE_ERROR");
                    }

                    // Backslashes in the path are shown as forward slashes.
                    text = text.replaceAll("(%file%)",
                                           file.toString().replaceAll("([\\\\])", "/"));

                    System.out.println(text);
                    continue;
                }

                try {

                    int newCount = 0;
                    int overCount = 0;

                    // Clearing is required because both objects are reused; without it, keys from
                    // the previous file would carry over into this one.
                    refProps.clear();
                    artProps.clear();

                    // Both copies load the same file, so they start with identical keys.
                    refProps.loadFromFile(file);
                    artProps.loadFromFile(file);
                    en1 = annoLoad.getEntries().keys();

                    while (en1.hasMoreElements()) {

                        key = (String) en1.nextElement();
                        String val = (String) annoLoad.getValue(key, String.class);

                        // Removing every scanned key, present or not, leaves in artProps only the
                        // keys no scanned class produced.
                        artProps.removeProperty(key);

                        if (!refProps.containsKey(key)) {

                            // Field is unknown in file

                            newCount++;

                            // For example, with -unknown comment, a scanned key a.b missing from
                            // the file is stored under the key formed by the localized NEW text, a
                            // space and a.b, so a.b itself stays absent.
                            if (synNew.equals("add"))
                                refProps.put(key, val);
                            else if (synNew.equals("comment")) {

                                String sub;

                                try {
        
                                    sub = CommonsContext.getTextForClass(FieldExtractor.class,
                                                                   "NEW");
                                } catch (Exception ex) {
    
                                    ex.printStackTrace();
                                    sub = LocalizationUtils.getLocalizedValue(
                                                                FieldExtractor.class,
                                                                "NEW");
                                }
 
                                refProps.put(sub + ' ' + key, val);
                            }
                        } else {

                            // Field is already known in file

                            if (synOverwrite) {

                                // A key the file already has is replaced with the scanned value
                                // only under -overwrite; otherwise the file value stays and
                                // nothing is counted.
                                overCount++;
                                refProps.put(key, val);
                            }
                        }
                    }

                    en2 = artProps.getEntries().keys();

                    while (en2.hasMoreElements()) {

                        key = (String) en2.nextElement();
                        // val is the value the artifact had in the file, carried over when it is
                        // kept under the OLD marker.
                        String val = (String) artProps.getValue(key, String.class);

                        // Field was not found in the scanned classes

                        if (synArtif.equals("remove"))
                            refProps.getEntries().remove(key);
                        else if (synArtif.equals("comment")) {

                            String sub;

                            // The plain key is dropped first, so a commented artifact appears
                            // once, under the OLD text, a space and the key.
                            refProps.getEntries().remove(key); 

                            try {
        
                                sub = CommonsContext.getTextForClass(FieldExtractor.class,
                                                               "OLD");
                            } catch (Exception ex) {
    
                                ex.printStackTrace();
                                sub = LocalizationUtils.getLocalizedValue(
                                                            FieldExtractor.class,
                                                            "OLD");
                            }
 
                            refProps.put(sub + ' ' + key, val);
                        }
                    }

                    // Sorting keys on store gives an output order that does not depend on the
                    // order in which entries were added.
                    refProps.setSortKeys(true);
                    // Writes the merged set back to the file it was loaded from.
                    refProps.storeToFile(file);

                    try {
    
                        text = CommonsContext.getTextForClass(FieldExtractor.class,
                                                        "FILE_SYNC");
                    } catch (Exception ex) {

                        ex.printStackTrace();
                        text = LocalizationUtils.getLocalizedValue(
                                                     FieldExtractor.class,
                                                     "FILE_SYNC");
                    }

                    text = text.replaceAll("(%file%)",
                                           file.toString().replaceAll("([\\\\])", "/"));

                    // The leading newline separates each file's report from the previous output.
                    System.out.println('\n' + text);

                    try {
    
                        text = CommonsContext.getTextForClass(FieldExtractor.class,
                                                        "UNKNOWN_FIELDS");
                    } catch (Exception ex) {
    
                        ex.printStackTrace();
                        text = LocalizationUtils.getLocalizedValue(
                                                     FieldExtractor.class,
                                                     "UNKNOWN_FIELDS");
                    }

                    // %unknown% receives the mode word add or comment exactly as selected, not a
                    // localized text.
                    text = StringUtils.replaceTokens(text,
                                                     new String[]{"(%count%)", "(%unknown%)"},
                                                     new String[]{String.valueOf(newCount),
                                                     synNew});

                    System.out.println(text);

                    try {
    
                        text = CommonsContext.getTextForClass(FieldExtractor.class,
                                                        "ARTIFACT_FIELDS");
                    } catch (Exception ex) {
    
                        ex.printStackTrace();
                        text = LocalizationUtils.getLocalizedValue(
                                                     FieldExtractor.class,
                                                     "ARTIFACT_FIELDS");
                    }

                    // The artifact count is the size of artProps after the removals above: keys
                    // the file had that the scan did not produce, counted whether they were
                    // removed or commented.
                    text = StringUtils.replaceTokens(text,
                                                     new String[]{"(%count%)", "(%artifacts%)"},
                                                     new String[]{String.valueOf(artProps.getEntryCount()),
                                                     synArtif});

                    System.out.println(text);

                    try {
    
                        text = CommonsContext.getTextForClass(FieldExtractor.class,
                                                        "OVERWRITTEN");
                    } catch (Exception ex) {
    
                        ex.printStackTrace();
                        text = LocalizationUtils.getLocalizedValue(
                                                     FieldExtractor.class,
                                                     "OVERWRITTEN");
                    }

                    // overCount can be nonzero only when -overwrite was given.
                    text = text.replaceAll("(%count%)", String.valueOf(overCount));
                    System.out.println(text);
                } catch (Exception ex) {

                    // A failure while loading, merging or storing this file prints FILE_SYNC_ERROR
                    // and moves on; the shared objects are cleared again at the next file.
                    ex.printStackTrace();

                    try {
    
                        text = CommonsContext.getTextForClass(FieldExtractor.class,
                                                        "FILE_SYNC_ERROR");
                    } catch (Exception ex2) {
    
                        ex2.printStackTrace();
                        text = LocalizationUtils.getLocalizedValue(
                                                     FieldExtractor.class,
                                                     "FILE_SYNC_ERROR");
                    }

                    text = text.replaceAll("(%file%)",
                                           file.toString().replaceAll("([\\\\])", "/"));

                    System.out.println(text);
                }
            }

            System.out.println();
        } else {

            try {
    
                text = CommonsContext.getTextForClass(FieldExtractor.class,
                                                "NO_SYNC");
            } catch (Exception ex) {

                ex.printStackTrace();
                text = LocalizationUtils.getLocalizedValue(
                                             FieldExtractor.class,
                                             "NO_SYNC");
            }

            System.out.println(text);
        }

        // Releases the collections before exiting; every path that reaches this point exits with
        // status 0.
        annoLoad.clear();
        refProps.clear();
        artProps.clear();
        vec.removeAllElements();

        // Ends the JVM, so the constructor never returns to main.
        System.exit(0);
    }

    /**
     * Handles information options regarding syntax, version information etc.
     */
    private static void handleInfoOptions(Hashtable argmap) {

        // -help and -? print usage and license and exit before -version is checked, so -version
        // has no effect when given with either of them.
        if (argmap.containsKey("-help") ||
            argmap.containsKey("-?")) {

            printUsage();
            printLicense();
            System.exit(0);
        }

        if (argmap.containsKey("-version")) {

            // The blank lines around the version frame it apart from the license text that
            // follows.
            System.out.println();
            printVersion();
            System.out.println();
            printLicense();
            System.exit(0);
        }
    }

    private static void printVersion() {

        System.out.println(getVersionString());
    }

    /**
     * Builds a line of the form FieldExtractor <version> Build <build> (<release date as
     * yyyy-MM-dd>) from the build properties. The date format has a fixed English locale, so the
     * output does not depend on the JVM default locale.
     */
    public static String getVersionString() {

        ProductInfo buildprops = CommonsContext.
                                 getInstance().
                                 getBuildProperties();

        String version = buildprops.getVersion();
        String build = buildprops.getBuild();
        Date builddate = buildprops.getReleaseDate();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));

        StringBuffer sb = new StringBuffer(0);
        // This format overload appends to a StringBuffer and needs a FieldPosition; the position
        // it reports is not used.
        fmt.format(builddate, sb, new FieldPosition(0));

        String text = sb.toString();
        return FieldExtractor.class.getSimpleName() + ' ' + version + " Build " + build + " (" + text + ")";
    }

    /**
     * Prints license info to {@link System#out}.
     */
    public static void printLicense() {

        String license = CommonsContext.
                         getInstance().
                         getBuildProperties().
                         getCopyright();

        System.out.println(license);
    }

    /**
     * Prints usage information to {@link System#out}.
     */
    public static void printUsage() {

        System.out.println(getUsage());
    }

    /**
     * Looks up the USAGE text with the usual fallback and puts the simple class name in place of
     * %name%.
     */
    public static String getUsage() {

        String text;

        try {

            text = CommonsContext.getTextForClass(FieldExtractor.class,
                                            "USAGE");
        } catch (Exception ex) {

            text = LocalizationUtils.getLocalizedValue(
                                         FieldExtractor.class,
                                         "USAGE");
        }

        return text.replaceAll("(%name%)",
                               FieldExtractor.class.getSimpleName());
    }

    /**
     * All work, including option parsing and ending the JVM, happens in the constructor; the
     * created object is not kept.
     */
    public static void main(String[] args) {

        new FieldExtractor(args);
    }
}
