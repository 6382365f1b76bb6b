/*
 * Runs a file-name search over one or more folders as the body of a Task2. createSearchSession
 * must set the session, paths, options and pattern before run is called. run validates the input
 * and loads the option flags, then walks each starting folder depth first. It counts every visited
 * entry and collects those that pass both the type filter and the name filter, logging each folder
 * to the session and checking the session's dismissed flag along the way. When a result container
 * is set and there are matches, a FindResultsPanel carrying the registered tab listeners is added
 * to it, and a final status code and message go to the session.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.LabeledIcon;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.filebrowser.FileSearchTask;
import com.lf.commons.tabs.TabListener;
import com.lf.commons.tabs.TabbedPanel;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSUtils;

import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.Icon;

import org.apache.commons.vfs2.FileObject;

/** File-search task implementation. */
public class SearchTask implements Runnable {
    // task reference
    private String pattern = null;
    /**
     * Filled only in whole-word, non-regex mode, by splitting the pattern on spaces in
     * validateInput.
     */
    private String[] patternWords = null;
    /**
     * The Task2 that runs this object; it receives status and log lines, and its dismissed flag
     * stops the walk.
     */
    private Task2 session = null;
    private FileObject[] paths = null;
    private PropertyConfiguration options = null;
    /**
     * Counts every entry passed to acceptType during a run, starting folders included, and appears
     * in the final message.
     */
    private int checkedCount = 0;
    /**
     * When null, the search still runs, but the result is reported as state 4 with the no-results
     * text even if matches were found.
     */
    private TabbedPanel resultListener = null;
    private String searchTitle = null;
    /**
     * TabListeners registered through addListener, without duplicates, and installed on each
     * result panel.
     */
    protected Vector listeners;
    /**
     * The result panel's help id and help URL.
     */
    protected String helpId = null;
    protected String helpUrl = null;
    /**
     * Current connection, if any.
     */
    protected VFSConnection connection = null;
    /**
     * Source tab, passed on to the result panel.
     */
    protected VFSSessionTab sourceTab = null;

    // configuration
    private boolean simpleMode = false;
    /**
     * These flags are overwritten from the options by validateInput at the start of every run.
     */
    private boolean caseSensitive = false;
    private boolean wholeWords = false;
    private boolean searchFiles = false;
    private boolean searchHidden = false;
    private boolean searchDirectories = false;

    /** Constructor. */
    public SearchTask() {
        super();
        listeners = new Vector(0);
    }

    /** Finalizes this object. */
    @SuppressWarnings("deprecation")
    protected void finalize() throws Throwable {
        super.finalize();
        if (options != null) {
            options = null;
        }
        if (listeners != null) {
            // Clears the listener list when the object is finalized.
            listeners.removeAllElements();
        }
    }

    /** Runs search in background. */
    public void run() {
        // sanity check
        if (!validateInput()) {
            // validateInput has already reported state 4 with the reason, so nothing is searched.
            return;
        }
        try {
            // Reset on each run so a rerun counts from zero.
            checkedCount = 0;

            Vector result = new Vector(0);
            FileObject dir;
            for (int i = 0; i < paths.length; i++) {
                // check input dir for match
                dir = paths[i];
                // The starting folder itself is tested against both filters, not only its
                // contents.
                if (acceptType(dir) && matchesName(dir)) {
                    result.add(dir);
                }

                // collect all matches underneath input dir
                try {
                    // A failure under one starting folder is swallowed, so the remaining folders
                    // are still searched.
                    collectMatches(result, dir);
                } catch (Exception e) {
                    // continue search
                }

                // consider user interaction
                if (session.isDismissed()) {
                    // collectMatches returns quietly on dismissal, and this check turns that into
                    // an InterruptedException, reported below as state 6.
                    throw new InterruptedException();
                }
            }

            // deliver result, if available
            if (resultListener != null) {
                // collect match(es)
                int resultCount = result.size();

                // form final message text
                String msg;
                if (resultCount == 1) {
                    msg = CommonsContext.getTextForClass(FileSearchTask.class, "FOUND_SINGLE");
                } else {
                    msg = CommonsContext.getTextForClass(FileSearchTask.class, "FOUND_MULTI");
                }
                // replaceAll treats the first argument as a regex whose parentheses only form a
                // group, so the literal placeholder is replaced. For example, 3 matches among 120
                // checked entries put 3 for %count% and 120 for %checked%.
                msg = msg.replaceAll("(%count%)", String.valueOf(resultCount));
                msg = msg.replaceAll("(%checked%)", String.valueOf(checkedCount));

                // create result panel
                if (resultCount > 0) {
                    LabeledIcon em = LabeledIcon.createPrimary(msg, 10000);
                    FindResultsPanel panel = new FindResultsPanel(result, searchTitle, session.getIcon(), em, sourceTab);

                    // install listeners (prior to showing!)
                    if (helpId != null) {
                        panel.setHelpId(helpId);
                    }
                    if (helpUrl != null) {
                        panel.setHelpUrl(helpUrl);
                    }
                    for (TabListener l : (Vector<TabListener>) listeners) {
                        panel.addListener(l);
                    }

                    // show in parent window
                    resultListener.addTab(panel);

                    // Errors while bringing the container forward or showing its window are
                    // ignored, because the tab has already been added.
                    try {
                        resultListener.bringToFront();
                        resultListener.getWindowBar().showWindow(resultListener);
                    } catch (Exception e) {}
                }
                // State 2 is reported even with zero matches, and the message then uses the
                // FOUND_MULTI text with a count of 0.
                report(2, msg);
            } else {
                report(4, CommonsContext.getTextForClass(FileSearchTask.class, "NO_RESULTS"));
            }
        } catch (Exception e) {
            // Cancellation is recognised by exact class name; any other exception reports state 5
            // and prints its stack trace.
            if (e.getClass().getName().equals("java.lang.InterruptedException")) {
                report(6, CommonsContext.getTextForClass(FileSearchTask.class, "CANCELLED"));
            } else {
                report(5, CommonsContext.getTextForClass(FileSearchTask.class, "UNEXPECTED_ERROR"));
                e.printStackTrace();
            }
        }
    }

    /** Recursively collects all matches below given dir. */
    private void collectMatches(Vector result, FileObject dir) {
        // check for cancellation
        if (session.isDismissed()) {
            // Dismissal returns without an exception, keeping the matches collected so far.
            return;
        }

        // print name of current dir
        report(VFSUtils.getDisplayURIWithoutCredentials(dir, connection));

        try {
            // get listing of current dir
            FileObject[] listing = VFSUtils.getChildren(dir);
            // A null listing is treated like an empty folder.
            if (listing == null) {
                return;
            }

            // collect matching files
            for (int i = 0; i < listing.length; i++) {
                // check for match
                if (acceptType(listing[i]) && matchesName(listing[i])) {
                    result.add(listing[i]);
                }

                // recurse into this listing (or not)
                if (VFSUtils.isDirectory(listing[i], false)) {
                    // Every subfolder is entered, whether or not it matched and whether or not
                    // directories are searched, so the walk is depth first over the whole tree.
                    collectMatches(result, listing[i]);
                }

                // check for cancellation
                if (session.isDismissed()) {
                    // Cancellation is checked after each entry, so a dismissal also unwinds the
                    // recursion one level at a time.
                    return;
                }
            }
        } catch (Exception e) {
            // ignore
            return;
        }
    }

    /** Counts the file and returns whether its type is searched for. */
    private boolean acceptType(FileObject file) {
        // Rejected entries are counted too, so checkedCount is the number of entries examined, not
        // the number of matches.
        checkedCount++;
        // Files, hidden entries and directories are alternative targets: any one that applies is
        // enough, and with all three off nothing ever matches.
        try {
            // If isHidden throws, the entry is treated as not hidden, and the file and directory
            // checks still apply. For example, with only searchHidden on, a hidden folder is
            // accepted.
            if (searchHidden && file.isHidden()) {
                return true;
            }
        } catch (Exception e) {
            // treat as not hidden
        }
        return (searchFiles && VFSUtils.isFile(file, false)) || (searchDirectories && VFSUtils.isDirectory(file, false));
    }

    /**
     * Matches the file name against the pattern.
     */
    private boolean matchesName(FileObject file) {
        // Simple mode matches the base name against each word in whole-word mode, where any one
        // word is enough, and otherwise against the full pattern. Regex mode is used whenever
        // simpleMode is false, whatever radioButtonRegex says.
        if (simpleMode) {
            if (wholeWords) {
                for (String word : patternWords) {
                    if (caseSensitive) {
                        if (StringUtils.matches(file.getName().getBaseName(), word)) {
                            return true;
                        }
                    } else {
                        if (StringUtils.matchesIgnoreCase(file.getName().getBaseName(), word)) {
                            return true;
                        }
                    }
                }
            } else {
                String fileName = file.getName().getBaseName();
                if (caseSensitive) {
                    if (StringUtils.matches(fileName, pattern)) {
                        return true;
                    }
                } else {
                    if (StringUtils.matchesIgnoreCase(fileName, pattern)) {
                        return true;
                    }
                }
            }
        } else {
            // Reg-exp search...
            String fileName = file.getName().getBaseName();
            // An empty base name never matches in regex mode.
            if (fileName.length() > 0 && StringUtils.matchesRegex(fileName, pattern)) {
                return true;
            }
        }
        return false;
    }

    /** Reports status. */
    private void report(int state, String msg) {
        // A null session drops the message; otherwise a line separator is appended and the state
        // code is passed along.
        if (session != null) {
            session.reportStatus(state, msg + CommonUtils.lineSeparator);
        }
    }

    /** Reports log-entry. */
    private void report(String msg) {
        // Adds one log line to the session, terminated by a line separator.
        if (session != null) {
            session.appendLine(msg + CommonUtils.lineSeparator);
        }
    }

    /** Reports progress. */
    private void reportMessage(String hint) {
        // Unlike report, no line separator is appended here.
        if (session != null) {
            session.appendLine(hint);
        }
    }

    /** Performs sanity checks. */
    private boolean validateInput() {
        // sanity check
        try {
            // Every path must be a directory. A non-directory, an exception from the check, or a
            // null paths array reports PATHS_INVALID.
            for (FileObject child : paths) {
                if (!VFSUtils.isDirectory(child, false)) {
                    throw new IllegalArgumentException();
                }
            }
        } catch (Exception e) {
            report(4, CommonsContext.getTextForClass(FileSearchTask.class, "PATHS_INVALID"));
            return false;
        }

        try {
            // dissect configuration
            simpleMode = options.getBoolean("radioButtonSimple");
            caseSensitive = options.getBoolean("checkBoxCase");
            wholeWords = options.getBoolean("checkBoxWords");
            boolean regExp = options.getBoolean("radioButtonRegex");
            boolean onTheFly = options.getBoolean("checkBoxOnTheFly");
            searchFiles = options.getBoolean("checkBoxFiles");
            searchHidden = options.getBoolean("checkBoxHidden");
            searchDirectories = options.getBoolean("checkBoxDirectories");
        } catch (Exception e) {
            report(4, CommonsContext.getTextForClass(FileSearchTask.class, "OPTIONS_INVALID"));
            return false;
        }

        // sanity check pattern
        try {
            // A blank pattern, or a null one through the resulting exception, reports
            // PATTERN_INVALID.
            if (pattern.trim().length() == 0) {
                throw new IllegalArgumentException();
            }

            if (options.getBoolean("radioButtonRegex")) {
                // A syntax error in the regex is caught below as PATTERN_INVALID before any folder
                // is walked.
                Pattern.compile(pattern);
            } else if (wholeWords) {
                // reduce pattern to single words...
                StringTokenizer st = new StringTokenizer(pattern, " ");
                // StringTokenizer skips empty tokens, so "foo  bar" with two spaces becomes the
                // two words foo and bar.
                patternWords = new String[st.countTokens()];
                for (int i = 0; st.hasMoreTokens(); i++) {
                    patternWords[i] = st.nextToken();
                }
            }
        } catch (Exception pe) {
            report(4, CommonsContext.getTextForClass(FileSearchTask.class, "PATTERN_INVALID"));
            return false;
        }
        return true;
    }

    /**
     * Adds a listener.
     * 
     * <p>
     * Listeners are installed on the result panel.
     * </p>
     */
    public void addListener(TabListener l) {
        // A listener already present by equals is not added twice.
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    /**
     * Removes a listener.
     * 
     * @see #addListener(TabListener)
     */
    public void removeListener(TabListener l) {
        listeners.remove(l);
    }

    /** Creates a search session. */
    public static Task2 createSearchSession(String pattern, Icon icon, FileObject[] paths, PropertyConfiguration options, TabbedPanel resultListener, String helpId,
            boolean strictLocking, VFSConnection conn, VFSSessionTab theSource) {
        // environment
        String context = "[commons] Network File Searcher";
        int priority = 1;
        boolean clearable = true;
        boolean modal = false;
        int expected = 0;
        boolean cancellable = true;
        boolean showIcon = false;
        boolean showProgress = true;
        boolean warnExit = true;
        boolean dismissed = false;

        // create title
        String title = CommonsContext.getTextForClass(FileSearchTask.class, "FIND");
        // For example, pattern *.txt with two paths gives the FIND text, then "*.txt", then the IN
        // text, then both paths separated by a comma, with only usernames shown in the URIs.
        if (pattern != null) {
            title += " \"" + pattern + '"';
        }
        if (paths != null) {

            title += " " + CommonsContext.getTextForClass(FileSearchTask.class, "IN") + " ";
            for (int i = 0; i < paths.length; i++) {
                title += VFSUtils.getDisplayURIUsernameOnly(paths[i], conn);
                if (i + 1 < paths.length) {
                    title += ", ";
                }
            }
        }

        // The Task2 is built before the search fields are set, so the returned session is only
        // fully wired once these assignments are done.
        SearchTask obj = new SearchTask();
        Task2 session = new Task2(obj, title, title, context, priority, clearable, modal, expected, cancellable, icon, showIcon, showProgress, warnExit, dismissed, helpId,
                strictLocking);
        obj.session = session;
        obj.paths = paths;
        obj.options = options;
        obj.pattern = pattern;
        obj.resultListener = resultListener;
        obj.searchTitle = title;
        obj.connection = conn;
        obj.sourceTab = theSource;

        // notify event handlers
        CommonsContext.fireEvent("Commons_SearchTask", session);

        // return outcome
        return session;
    }
}
