/*
 * Searches one or more directory trees for entries whose names match a pattern, as the body of a
 * scheduler task, and puts the hits into a new results tab. newSearchTask builds the task title,
 * creates the Task2 and wires the runnable's fields. run then validates the options, walks each
 * root recursively through searchDirectory, filters entries with isCandidate and matchesName, and
 * reports progress and a final status through the task. Cancellation is polled through the task's
 * dismissed flag between entries and between roots.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.tabs.TabListener;
import com.lf.commons.tabs.TabbedPanel;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.LabeledIcon;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.Icon;

public class FileSearchTask implements Runnable {

  /**
   * Raw search text: split into words in whole-words mode, used as a regular expression in regex
   * mode.
   */
  private String pattern = null;
  private String[] words = null;
  private Task2 task = null;
  /**
   * Number of entries passed to isCandidate during a run, each root included; reset at the start
   * of run.
   */
  private int checkedCount = 0;
  private PropertyConfiguration options = null;
  private TabbedPanel resultsTarget = null;
  private String title = null;
  /**
   * TabListener instances handed to each results panel; addListener ignores duplicates.
   */
  protected Vector listeners = null;
  
  /**
   * Both are only read here, passed to the results panel as its help id and help topic id when not
   * null.
   */
  protected String selectPath = null;
  protected String startPath = null;
  
  private File[] paths = null;
  
  /**
   * These flags are loaded from the options by validateOptions before each search.
   */
  private boolean simpleMode = false;
  private boolean caseSensitive = false;
  private boolean wholeWords = false;
  
  private boolean includeFiles = false;
  private boolean includeHidden = false;
  private boolean includeDirectories = false;
  
  public FileSearchTask() {
    this.listeners = new Vector(0);
  }
  
  protected void finalize() throws Throwable {
    super.finalize();
    this.options = null;
    if (this.listeners != null) this.listeners.removeAllElements();
  }

  public void run() {
    // Invalid options report their own status, so run just stops.
    if (!validateOptions()) return;
    try {
      this.checkedCount = 0;
      Vector found = new Vector(0);
      // Each root is tested before its contents, so a matching root directory also appears in the
      // results.
      for (final File dir: this.paths) {
        if (this.isCandidate(dir)) {
          if (this.matchesName(dir)) found.add(dir);
        }
        try {
          this.searchDirectory(found, dir);
        } catch (final Exception e) { }
        // A dismissal leaves the loop through InterruptedException, which the outer catch turns
        // into the cancelled status.
        if (this.task.isDismissed()) {
          throw new InterruptedException();
        }
      }
      String text;
      if (this.resultsTarget != null) {
        final int size = found.size();
        // Singular or plural message; with 3 hits among 120 checked entries, %count% becomes 3 and
        // %checked% becomes 120.
        if (size == 1) {
          text = CommonsContext.getTextForClass(FileSearchTask.class, "FOUND_SINGLE");
        } else {
          text = CommonsContext.getTextForClass(FileSearchTask.class, "FOUND_MULTI");
        }
        text = text.replaceAll("(%count%)", String.valueOf(size)).
            replaceAll("(%checked%)", String.valueOf(this.checkedCount));
        // A results tab is only created when something was found, but the status text is reported
        // either way.
        if (size > 0) {
          final LabeledIcon label = LabeledIcon.createPrimary(text, 10000);
          FileFindResultsPanel panel = new FileFindResultsPanel(found, this.title, this.task.getIcon(), label);
          if (this.selectPath != null) panel.setHelpId(this.selectPath);
          if (this.startPath != null) panel.setHelpTopicId(this.startPath);
          CommonsContext.fireEvent("Commons_FileSystemFindTab", panel);
          for (final Object listener: this.listeners) {
            panel.addListener((TabListener)listener);
          }
          this.resultsTarget.addContent(panel);
          // close is called on the target and, if WindowBar reports it pinned, its model shows it
          // again; errors here are ignored so the status is still reported.
          try {
            this.resultsTarget.close();
            if (WindowBar.isPinned(resultsTarget)) {
              this.resultsTarget.getModel().showWindow(resultsTarget);
            }
          } catch (final Exception e) { }
        }
        this.reportStatus(2, text);
      } else {
        // Without a results target nothing can be shown, so status 4 with the no-results text is
        // reported even when entries matched.
        this.reportStatus(4, CommonsContext.getTextForClass(FileSearchTask.class, "NO_RESULTS"));
      }
    } catch (final Exception e) {
      // Cancellation is recognised by exact class name, so only a plain InterruptedException
      // yields the cancelled status and its trace is not printed.
      if (e.getClass().getName().equals("java.lang.InterruptedException")) {
        this.reportStatus(6, CommonsContext.getTextForClass(FileSearchTask.class, "CANCELLED"));
      } else {
        this.reportStatus(5,
            CommonsContext.getTextForClass(FileSearchTask.class, "UNEXPECTED_ERROR"));
        e.printStackTrace();
      }
    }
  }
  
  private void searchDirectory(final Vector found, final File dir) {
    // Checked on entry so that a dismissal stops deeper recursion at once.
    if (task.isDismissed()) return;
    // Each directory path is appended to the task output before it is listed, giving live
    // progress.
    this.reportPath(dir.getAbsolutePath());
    final File[] files = FileUtils.listFilesSafe(dir);
    // A directory that cannot be listed is skipped without error.
    if (files == null) return;
    for (int i = 0; i < files.length; i++) {
      if (this.isCandidate(files[i])) {
        if (this.matchesName(files[i])) found.add(files[i]);
      }
      // Recursion depth follows directory depth, and directories are descended whether or not they
      // matched.
      if (files[i].isDirectory()) this.searchDirectory(found, files[i]);
      if (task.isDismissed()) return;
    }
  }
  
  private boolean isCandidate(final File file) {
    // Counts every entry looked at, whether it matches or not.
    this.checkedCount += 1;
    // An entry qualifies if any enabled kind fits; with only hidden enabled, both hidden files and
    // hidden directories qualify.
    if (this.includeFiles && file.isFile()) return(true);
    if (this.includeHidden && file.isHidden()) return(true);
    if (this.includeDirectories && file.isDirectory()) return(true);
    return(false);
  }
  
  private boolean matchesName(final File file) {
    // In simple mode with whole words the name matches if any single word matches; otherwise the
    // whole pattern is tested under the chosen case rule.
    if (this.simpleMode) {
      if (this.wholeWords) {
        // Example: pattern "foo bar" gives words foo and bar, and the name matches if either one
        // matches.
        for (final String word: this.words) {
          if (this.caseSensitive) {
            if (StringUtils.matchesCaseSensitive(file.getName(), word)) return(true);
          } else {
            if (StringUtils.matchesIgnoreCase(file.getName(), word)) return(true);
          }
        }
        return(false);
      } else if (this.caseSensitive) {
        return(StringUtils.matchesCaseSensitive(file.getName(), pattern));
      } else {
        return(StringUtils.matchesIgnoreCase(file.getName(), pattern));
      }
    } else {
      // Regex mode: an empty name never matches.
      final String name = file.getName();
      return((name.length() > 0 && StringUtils.matchesRegex(name, this.pattern)) ? true : false);
    }
  }
  
  private void reportStatus(final int status, final String text) {
    // Status and path lines get a line separator appended, and nothing is reported when no task is
    // attached.
    if (this.task != null) this.task.reportStatus(status, text+CommonUtils.lineSeparator);
  }
  
  private void reportPath(final String pathName) {
    if (this.task != null) this.task.appendLine(pathName+CommonUtils.lineSeparator);
  }
  
  private void reportMessage(final String text) {
    if (this.task != null) this.task.appendLine(text);
  }
  
  private boolean validateOptions() {
    try {
      // A null path array throws inside the try and is reported as invalid paths, as is any path
      // that is not an existing directory.
      for (final File dir: this.paths) {
        if (dir.isDirectory() == false) throw new IllegalArgumentException();
      }
    } catch (Exception e) {
      this.reportStatus(4, CommonsContext.getTextForClass(FileSearchTask.class, "PATHS_INVALID"));
      return(false);
    }
    try {
      // Any exception while reading the options, including a null options object, gives the
      // invalid-options status.
      this.simpleMode = this.options.getBoolean("radioButtonSimple");
      this.caseSensitive = this.options.getBoolean("checkBoxCase");
      this.wholeWords = this.options.getBoolean("checkBoxWords");
      this.options.getBoolean("radioButtonRegex");
      this.options.getBoolean("checkBoxOnTheFly");
      this.includeFiles = this.options.getBoolean("checkBoxFiles");
      this.includeHidden = this.options.getBoolean("checkBoxHidden");
      this.includeDirectories = this.options.getBoolean("checkBoxDirectories");
    } catch (Exception e) {
      this.reportStatus(4, CommonsContext.getTextForClass(FileSearchTask.class, "OPTIONS_INVALID"));
      return(false);
    }
    try {
      // A null or blank pattern is rejected with the invalid-pattern status.
      if (this.pattern.trim().length() == 0) throw new IllegalArgumentException();
      if (this.options.getBoolean("radioButtonRegex")) {
        // compiled only to validate the expression
        Pattern.compile(this.pattern);
      } else if (this.wholeWords) {
        // Words are split on spaces, and since StringTokenizer skips runs of delimiters, "a  b"
        // yields just a and b.
        final StringTokenizer parser = new StringTokenizer(this.pattern, " ");
        this.words = new String[parser.countTokens()];
        int i = 0;
        while(parser.hasMoreTokens()) {
          this.words[i] = parser.nextToken();
          i++;
        }
      }
    } catch (Exception e) {
      this.reportStatus(4, CommonsContext.getTextForClass(FileSearchTask.class, "PATTERN_INVALID"));
      return(false);
    }
    return(true);
  }
  
  public void addListener(final TabListener listener) {
    // Each listener is kept once.
    if (this.listeners.contains(listener)) return;
    this.listeners.addElement(listener);
  }
  
  public void removeListener(final TabListener listener) {
    this.listeners.remove(listener);
  }
  
  public static Task2 newSearchTask(final String pattern, final Icon imageIcon,
      final File[] paths, final PropertyConfiguration options, final TabbedPanel panel,
        final String category, final boolean removeFinished) {
    // Title: the find text, the quoted pattern if any, then the in text and the paths joined by
    // commas; for pattern x and paths /a and /b it reads FIND "x" IN /a, /b with the localized
    // words.
    int priority = 1;
    String title = CommonsContext.getTextForClass(FileSearchTask.class, "FIND");
    if (pattern != null) title += " \""+pattern+'\"';
    if (paths != null) {
      title += ' '+CommonsContext.getTextForClass(FileSearchTask.class, "IN")+' ';
      for (int i = 0; i < paths.length; i++) {
        title += paths[i];
        if (i+1 < paths.length) title += ", ";
      }
    }
    final String name = "[commons] File System Searcher";
    final boolean cancellable = true;
    final boolean allowBackground = false;
    final int errors = 0;
    final boolean showProgress = true;
    final boolean showTaskIcon = false;
    final boolean autoBackground = true;
    final boolean registered = true;
    final boolean dismissed = false;
    // The runnable's fields are set after the task is built; run depends on the task field for its
    // dismissal checks and status reports.
    final FileSearchTask runnable = new FileSearchTask();
    final Task2 task = new Task2(runnable, title, title, name, priority, cancellable, allowBackground,
        errors, showProgress, imageIcon, showTaskIcon, autoBackground, registered, dismissed, category,
         removeFinished);
    runnable.task = task;
    runnable.paths = paths;
    runnable.options = options;
    runnable.pattern = pattern;
    runnable.resultsTarget = panel;
    runnable.title = title;
    // The task is announced through the context before it is returned to the caller.
    CommonsContext.fireEvent("Commons_SearchTask", task);
    return(task);
  }
  
}
