/*
 * Finds the jar this class was loaded from and shows its manifest, entry list and
 * META-INF/services files in a Swing window. Without a display, it prints the file name and
 * manifest to the console instead. The constructor builds the widgets (only when a display
 * exists), merges built-in defaults with an optional resource/jarinfo.properties, derives the
 * manifest URL and jar path from the URL of the class's sibling JarInfo.properties resource, and
 * picks a resource bundle before handing off to showWindow or printSummary. The settings,
 * manifestUrl and widget fields are instance state filled in that order, and showWindow and
 * valueChanged rely on all of it. In tree mode the entries tree is filled later on the event
 * thread through TreePopulator.
 */
package com.lf.commons.info;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Acts as the selection listener of the services list, so picking a service name triggers
 * valueChanged, which loads that service file's text.
 */
public class JarInfo implements ListSelectionListener {

  // Main Window Elements.
  private JPanel contentPanel;
  private JLabel copyrightLabel;
  private JLabel statusLabel;
  private JButton extractButton;
  private JButton closeButton;
  private JTabbedPane tabbedPane;
  private JPanel noticePanel;
  private JEditorPane noticeEditor;
  private JPanel manifestPanel;
  private JTextArea manifestArea;
  private JPanel entriesPanel;
  private JScrollPane textScrollPane;
  private JTextArea entriesTextArea;
  private JScrollPane treeScrollPane;
  private JTree entriesTree;
  private JPanel servicesPanel;
  private JSplitPane servicesSplitPane;
  private JList servicesList;
  private JTextArea serviceTextArea;
  private JLabel fileNameLabel;

  // Other class attributes.
  protected URL manifestUrl;
  /**
   * Holds every JAVAINFO_ key the window reads. Flags are compared as exact strings, so only
   * "true" turns an option on, and a value like "TRUE" counts as off.
   */
  protected Properties settings = null;

  // Model Tree stuff.
  protected DefaultMutableTreeNode rootNode = null;
  /**
   * Both tree fields stay null unless the entries mode is "tree". populateTree expands from this
   * rootNode field, not from its own parameter.
   */
  protected DefaultTreeModel treeModel = null;


  /**
   * Entry point: creates the JarInfo window (or prints the summary when headless).
   * @param args Command line arguments.
   */
  public static void main(String[] args) {
    // The constructor does all the work, so no reference to the instance is kept.
    new JarInfo();
  }


  /**
   * JarInfo Constructor.
   */
  public JarInfo() {
    // Widgets exist only when a display is available. The headless branch further down never
    // touches them.
    if (!GraphicsEnvironment.isHeadless()) buildUi();

    // Default settings.
    if (Beans.isDesignTime()) return;
    // Defaults for every key read later. Each one can be overridden by the bundled properties
    // file. Design-time instances stop before this point, with widgets but no settings.
    settings = new Properties();
    settings.setProperty("JAVAINFO_LOCALE",                "auto");
    settings.setProperty("JAVAINFO_PLAF",                  "auto");
    settings.setProperty("JAVAINFO_WINDOW_TITLE",          "JarInfo");
    settings.setProperty("JAVAINFO_WINDOW_ICON",           "");
    settings.setProperty("JAVAINFO_WINDOW_WIDTH",          "580");
    settings.setProperty("JAVAINFO_WINDOW_HEIGHT",         "420");
    settings.setProperty("JAVAINFO_WINDOW_LOCATION_X",     "center");
    settings.setProperty("JAVAINFO_WINDOW_LOCATION_Y",     "center");
    settings.setProperty("JAVAINFO_INITIAL_TAB",           "");   // (blank default) notice | manifest | entries | services
    settings.setProperty("JAVAINFO_SHOW_FILENAME",         "true");
    settings.setProperty("JAVAINFO_FILENAME_MODE",         "fullpath");  // nameonly | fullpath
    settings.setProperty("JAVAINFO_SHOW_COPYRIGHT",        "true");
    settings.setProperty("JAVAINFO_COPYRIGHT",             "");  // = blank means default.
    settings.setProperty("JAVAINFO_SHOW_TAB_NOTICE",       "false");
    settings.setProperty("JAVAINFO_NOTICE",                ""); // = blank means default.
    settings.setProperty("JAVAINFO_SHOW_TAB_MANIFEST",     "true");   // true | false | auto
    settings.setProperty("JAVAINFO_MANIFEST_MODE",         "plain_unwrapped");  // plain | plain_unwrapped
    settings.setProperty("JAVAINFO_SHOW_TAB_ENTRIES",      "true");
    settings.setProperty("JAVAINFO_ENTRIES_MODE",          "text");     // text | tree
    settings.setProperty("JAVAINFO_ENTRIES_EXPAND_TREE",   "false");    // default "false"
    settings.setProperty("JAVAINFO_ENTRIES_SHOW_EXTRACT",  "false");    // default "false"
    settings.setProperty("JAVAINFO_SHOW_TAB_SERVICES",     "auto");
    settings.setProperty("JAVAINFO_SERVICES_AUTO_SELECT",  "");         // (blank default)

    // The properties file is looked up relative to this class's package. Any failure, including a
    // missing file (getResourceAsStream gives null and load throws), is swallowed, so the defaults
    // stand.
    Properties props = new Properties();
    try {
      // jarInfoClass is a lazily filled cache. Each of these expressions loads the class through
      // classForName only the first time.
      props.load( (jarInfoClass == null ? (jarInfoClass = classForName("com.lf.commons.info.JarInfo")) : jarInfoClass).
                  getResourceAsStream("resource/jarinfo.properties"));
      if (!props.isEmpty()) {
        Enumeration keys = props.keys();
        while (keys.hasMoreElements()) {
          String key = (String) keys.nextElement();
          settings.setProperty(key, props.getProperty(key)); } } }
    catch (Exception e) {}
    finally { props.clear(); }

    // Build the manifest URL used to read the manifest, and the jar file reference used to read the zip entries.
    String entryName = null;
    String jarFileName = null;
    // For example, if the resource URL is
    // jar:file:/opt/app/lib.jar!/com/lf/commons/info/JarInfo.properties, then manifestUrl becomes
    // jar:file:/opt/app/lib.jar!/META-INF/MANIFEST.MF, jarFileName first becomes
    // jar:file:/opt/app/lib.jar and finally /opt/app/lib.jar. An exception anywhere here leaves
    // jarFileName null.
    try {
      entryName = (jarInfoClass == null ? (jarInfoClass = classForName("com.lf.commons.info.JarInfo")) : jarInfoClass).getName();
      // Keeps only the simple class name and appends ".properties", giving "JarInfo.properties".
      entryName = entryName.substring(entryName.lastIndexOf('.') + 1) + ".properties";
      String url = (jarInfoClass == null ? (jarInfoClass = classForName("com.lf.commons.info.JarInfo")) : jarInfoClass).getResource(entryName).toString();
      // The package dots become slashes so the package path can be matched inside the resource
      // URL.
      String pkg = (jarInfoClass == null ? (jarInfoClass = classForName("com.lf.commons.info.JarInfo")) : jarInfoClass).getPackage().getName().replaceAll( "([\\.])", "/" );
      manifestUrl = new URL( url.replaceFirst("(" + pkg + '/' + entryName + ')', "META-INF/MANIFEST.MF") );
      jarFileName = url.replaceFirst( "([\\!]/" + pkg + '/' + entryName + ')', "" );
      // When the class was not loaded from a local jar, for instance from a plain file: directory,
      // there is no archive to show and the process exits at once.
      if (!jarFileName.startsWith("jar:file:")) System.exit(0); else {
        jarFileName = jarFileName.replaceFirst( "(^jar:file:)", "" );
        jarFileName = new File(jarFileName).toString(); } }
    catch (Exception e) {}

    // If a correct locale specifier was set, try to create the corresponding resource bundle.
    ResourceBundle bundle = null;
    // Any value other than "auto" is treated as a language code, such as "fr", and passed to new
    // Locale.
    String localeSetting = settings.getProperty("JAVAINFO_LOCALE", "auto");
    if (!localeSetting.equals("auto"))
      try {
        Locale locale = new Locale(localeSetting);
        BundleControl control = new BundleControl(this);
        bundle = ResourceBundle.getBundle((jarInfoClass == null ? (jarInfoClass = classForName("com.lf.commons.info.JarInfo")) : jarInfoClass).getName(), locale, control);
        // If only the base bundle exists, getBundle returns it with the root locale. That locale
        // differs from the requested "fr", so the bundle is dropped and the default lookup below
        // is used.
        if (bundle != null && !bundle.getLocale().equals(locale)) bundle = null; }  // Not found... use default.
      catch (Exception e) {}

    // If at this point the resource bundle is null, it means we simply take the default resource.
    if (bundle == null) bundle = ResourceBundle.getBundle((jarInfoClass == null ? (jarInfoClass = classForName("com.lf.commons.info.JarInfo")) : jarInfoClass).getName());

    
	  // In a GUI, the localized texts replace the placeholder labels set in buildUi. Tabs are
	  // looked up by component because their positions change once tabs are removed.
	  if (!GraphicsEnvironment.isHeadless()) {
	    // Set the resources defaults.
	    extractButton.setText(bundle.getString("JarInfo.btnExtract.text"));
	    closeButton.setText(bundle.getString("JarInfo.btnClose.text"));
	    tabbedPane.setTitleAt(tabbedPane.indexOfComponent(noticePanel), bundle.getString("JarInfo.tabNotice.title"));
	    tabbedPane.setTitleAt(tabbedPane.indexOfComponent(manifestPanel), bundle.getString("JarInfo.tabManifest.title"));
	    tabbedPane.setTitleAt(tabbedPane.indexOfComponent(entriesPanel), bundle.getString("JarInfo.tabEntries.title"));
	    tabbedPane.setTitleAt(tabbedPane.indexOfComponent(servicesPanel), bundle.getString("JarInfo.tabServices.title"));
	    
	    // Show the window.
	    showWindow(jarFileName, bundle);
	  } else {
	    // Show the summary in the console.
	    printSummary(jarFileName, bundle);
	    // Exit.
	    try { Thread.sleep(500); } catch (Exception e) {}
	    System.exit(0);
	  }
  }


  private void showWindow(String jarFileName, ResourceBundle bundle) {
    JFrame frame = new JFrame();
    frame.setContentPane(contentPanel);
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    // Clears the status line. A timeout of 1 also starts a StatusBlinker thread on the label.
    setStatus(frame, statusLabel, "", null, 1);

    // Window Title.
    String className = this.getClass().getName();
    className = className.substring( className.lastIndexOf('.') + 1 );
    // A missing or blank title falls back to the simple class name.
    String titleSetting = settings.getProperty("JAVAINFO_WINDOW_TITLE");
    frame.setTitle( (titleSetting == null || titleSetting.trim().length() < 1
        ? className
        : titleSetting) );

    // The icon path is resolved relative to this class. The empty default or a missing resource
    // makes the ImageIcon construction fail, and the catch keeps the platform's default icon.
    try {
      String icon = settings.getProperty("JAVAINFO_WINDOW_ICON", "");
      frame.setIconImage( new ImageIcon(this.getClass().getResource(icon)).getImage() ); } 
    catch (Exception e) {}

    // Add listeners for the buttons.
    closeButton.addActionListener(new CloseListener(this));
    // The extract listener is given the frame, the bundle and the jar path, because the UI fields
    // alone do not carry them.
    extractButton.addActionListener(new ExtractListener(this, bundle, frame, jarFileName));

    // Set the Notice tab, if configured.
    if (settings.getProperty("JAVAINFO_SHOW_TAB_NOTICE", "false").equals("true")) {
      String notice = settings.getProperty("JAVAINFO_NOTICE", "");
      if (notice.trim().length() == 0)
        notice = bundle.getString("JarInfo.notice");
      StringBuffer noticeHtml = new StringBuffer(100);
      noticeHtml.append("<html><br>");
      noticeHtml.append("<table>");
      noticeHtml.append("<tr>");
      noticeHtml.append("<td>&nbsp;&nbsp;</td>");
      noticeHtml.append("<td>" + notice + "</td>");
      noticeHtml.append("</tr>");
      noticeHtml.append("</table>");
      noticeHtml.append("</html>");
      noticeEditor.setText(noticeHtml.toString()); }
    else tabbedPane.remove(noticePanel);

    // Window content.
    boolean isVisible = settings.getProperty("JAVAINFO_SHOW_FILENAME", "true").equals("true");
    // The label shows the absolute path unless the mode is exactly "nameonly", in which case it
    // shows only the file name.
    boolean isNameOnly = settings.getProperty("JAVAINFO_FILENAME_MODE", "fullpath").equals("nameonly");
    fileNameLabel.setVisible(isVisible);
    File file = new File(jarFileName);
    fileNameLabel.setText( "<html><font size='4'><i>" +
        (isNameOnly ? file.getName() : file.getAbsolutePath()) +
        "</i></font></html>" );

    // Copyright label text (hardcoded or by the configuration).
    isVisible = settings.getProperty("JAVAINFO_SHOW_COPYRIGHT", "true").equals("true");
    // A blank setting uses the built-in text. The text goes into HTML, so entities such as &copy;
    // render as symbols.
    String copyrightSetting = settings.getProperty("JAVAINFO_COPYRIGHT", "");
    if (copyrightSetting.trim().length() == 0)
      copyrightSetting = "JarInfo &copy; 2005-2011 Example Corp. All rights reserved.";
    copyrightLabel.setVisible(isVisible);
    copyrightLabel.setText( "<html><i><font size='2'>" +
        copyrightSetting + "</font></i></html>" );

    // Read and show the Manifest tab.
    boolean addManifestTab = false;
    boolean autoAddManifestTab = false;
    // The manifest tab rule works like this: "true" always shows the tab, "auto" shows it only
    // when readText returned text, and any other value removes it. The "auto" passed here is only
    // the fallback, since the constructor already stores "true".
    addManifestTab = settings.getProperty("JAVAINFO_SHOW_TAB_MANIFEST", "auto").equals("true");
    autoAddManifestTab = settings.getProperty("JAVAINFO_SHOW_TAB_MANIFEST", "auto").equals("auto");
    String text = readText(manifestUrl);
    if (!addManifestTab && (!autoAddManifestTab || text == null))
      tabbedPane.remove(manifestPanel);
    else {
      // Unwrap the continuation lines of the text.
      if (text != null && settings.getProperty("JAVAINFO_MANIFEST_MODE", "plain_unwrapped").equals("plain_unwrapped")) {
        // Manifest lines that are too long continue on the next line, which starts with one space.
        // Removing each line break plus that space rejoins them, so "Class-Path: a.jar b\n .jar"
        // becomes "Class-Path: a.jar b.jar".
        text = text.replaceAll("(([\r][\n]|[\n]|[\r])[ ])", "");
      }
      manifestArea.setText(text);
    }

    // List zip entries and show the Entries tab.
    Vector entries = null;
    // Service names are collected only while the entries are listed. With the entries tab off,
    // this list stays empty, and the services tab in "auto" mode is then removed.
    Vector serviceEntries = new Vector(0);
    if (settings.getProperty("JAVAINFO_SHOW_TAB_ENTRIES", "true").equals("true")) {
      // listZipEntries never returns null. On failure it returns an empty vector, so len is 0 and
      // both views stay empty.
      entries = listZipEntries(jarFileName);
      int len = entries.size();
      if (len > 0) {
        // Prepare a name only list.
        Vector listData = new Vector(0);
        for (int i = 0; i < len; i++) {
          ZipEntry entry = (ZipEntry) entries.elementAt(i);
          listData.addElement(entry.getName());
          // Does this zip entry represent a service?
          if (entry.getName().startsWith("META-INF/services/") && !entry.isDirectory() && entry.getName().substring(18).indexOf('/') == -1)
            serviceEntries.addElement(entry.getName().substring(18)); }
        // Sorts the names as strings. The tree builder depends on this, because it places a folder
        // entry like "a/" before "a/b.txt".
        Collections.sort(listData);
        // See what mode is set (Text or Tree mode).
        if (settings.getProperty("JAVAINFO_ENTRIES_MODE", "text").equals("text")) {
          // Text Mode.
          ((CardLayout) entriesPanel.getLayout()).show(entriesPanel, "text");
          StringBuffer sb = new StringBuffer(0);
          for (int i = 0; i < len; i++) {
            sb.append(listData.elementAt(i));
            sb.append('\n'); }
          entriesTextArea.setText(sb.toString()); }
        else {
          // Tree Mode.
          ((CardLayout) entriesPanel.getLayout()).show(entriesPanel, "tree");
          // Tree mode uses a fresh, hidden root with visible handles. The sorted names are handed
          // to TreePopulator, which runs later on the event thread.
          entriesTree.setShowsRootHandles(true);
          rootNode = new DefaultMutableTreeNode();
          treeModel = new DefaultTreeModel(rootNode);
          entriesTree.setRootVisible(false);
          entriesTree.setModel(treeModel);
          SwingUtilities.invokeLater(new TreePopulator(this, listData)); }
        // Only the ZipEntry vector is cleared here. listData is passed to the populator in tree
        // mode and must stay intact.
        entries.removeAllElements(); }
      // "Extract All" button.
      boolean showExtractAllButton = settings.getProperty("JAVAINFO_ENTRIES_SHOW_EXTRACT", "false").equals("true");
      // The extract button sits in the status bar, not in the entries tab. It is shown only when
      // the setting is exactly "true".
      extractButton.setVisible(showExtractAllButton);
    }
    else tabbedPane.remove(entriesPanel);

    // The Services List.
    boolean addServicesTab = false;
    boolean autoAddServicesTab = false;
    addServicesTab = settings.getProperty("JAVAINFO_SHOW_TAB_SERVICES", "auto").equals("true");
    autoAddServicesTab = settings.getProperty("JAVAINFO_SHOW_TAB_SERVICES", "auto").equals("auto");
    // Same rule as the manifest tab: "true" always shows it, and "auto" shows it only when at
    // least one service was found.
    if (!addServicesTab && (!autoAddServicesTab || serviceEntries.size() < 1)) {
      tabbedPane.remove(servicesPanel); }
    else {
      servicesList.setListData(serviceEntries);
      // The listener is registered before the auto-selection below, so the selection fires
      // valueChanged and fills the text area right away.
      servicesList.addListSelectionListener(this);
      // Auto selection.
      String toAutoSelect = settings.getProperty("JAVAINFO_SERVICES_AUTO_SELECT", "");
      // Selects the first service whose name matches exactly. A name that matches nothing leaves
      // the list unselected.
      if (toAutoSelect.trim().length() >= 1) {
        int len = serviceEntries.size();
        for (int i = 0; i < len; i++) {
          if ( ((String) serviceEntries.elementAt(i)).equals(toAutoSelect) ) {
            servicesList.setSelectedIndex(i);
            break; } } } }

    // Center and show the main frame.
    frame.pack();
    Dimension screen = frame.getToolkit().getScreenSize();
    int width = -1;
    try { width = Integer.parseInt(settings.getProperty("JAVAINFO_WINDOW_WIDTH")); } catch (Exception e) {}
    if (width <= 0) width = 580;
    int height = -1;
    try { height = Integer.parseInt(settings.getProperty("JAVAINFO_WINDOW_HEIGHT")); } catch (Exception e) {}
    if (height <= 0) height = 420;
    int x = -1;
    try { x = Integer.parseInt(settings.getProperty("JAVAINFO_WINDOW_LOCATION_X")); } catch (Exception e) {}
    // Negative or non-numeric positions, such as the default "center", centre the window. On a
    // 1920x1080 screen a 580x420 window gets x = 670 and y = 330 - 10 = 320, so it sits 10 pixels
    // above centre.
    if (x < 0) x = (int) ((screen.width - width) / 2.0);
    int y = -1;
    try { y = Integer.parseInt(settings.getProperty("JAVAINFO_WINDOW_LOCATION_Y")); } catch (Exception e) {}
    if (y < 0) y = (int) ((screen.height - height) / 2.0) - 10;
    frame.setSize(width, height);
    frame.setLocation(x, y);
    // Places the divider of the vertical split 130 pixels from the top, giving the list that much
    // height.
    servicesSplitPane.setDividerLocation(130);
    
    // Before showing the frame, open the tab selected in the settings (if any was selected).
    try {
      // Starts on the first remaining tab. If the named tab was removed, setSelectedComponent
      // throws IllegalArgumentException, and the catch keeps that first tab.
      tabbedPane.setSelectedIndex(0);
      String initialTab = settings.getProperty("JAVAINFO_INITIAL_TAB", "");
      if (initialTab.equals("notice")) tabbedPane.setSelectedComponent(noticePanel);
      else if (initialTab.equals("manifest")) tabbedPane.setSelectedComponent(manifestPanel);
      else if (initialTab.equals("entries")) tabbedPane.setSelectedComponent(entriesPanel);
      else if (initialTab.equals("services")) tabbedPane.setSelectedComponent(servicesPanel); }
    catch (Exception e) {}

    // Set Look and Feel.
    String plaf = settings.getProperty("JAVAINFO_PLAF", "auto");
    // The value is a look-and-feel class name. It is applied after all components exist, so
    // updateComponentTreeUI restyles the whole frame before it becomes visible.
    if (!plaf.equals("auto"))
      try {
        UIManager.setLookAndFeel(plaf); 
        SwingUtilities.updateComponentTreeUI(frame); }
      catch (Exception e) {}
    
    // Show me.
    frame.setVisible(true);
  }
  
  
  /**
   * Prints a blank line, the jar name (a bare name or an absolute path, as in the window) and
   * another blank line, then the manifest under the same show and unwrap rules as the manifest
   * tab.
   */
  private void printSummary(String jarFileName, ResourceBundle bundle) {
    boolean isNameOnly = settings.getProperty("JAVAINFO_FILENAME_MODE", "fullpath").equals("nameonly");
    File file = new File(jarFileName);
    String notice = null;
    if (settings.getProperty("JAVAINFO_SHOW_TAB_NOTICE", "false").equals("true")) {
      notice = settings.getProperty("JAVAINFO_NOTICE", "");
      if (notice.trim().length() == 0) {
        notice = bundle.getString("JarInfo.notice");
      }
    }
    System.out.println("");
    System.out.println (isNameOnly ? file.getName() : file.getAbsolutePath());
    System.out.println("");
    boolean addManifestTab = false;
    boolean autoAddManifestTab = false;
    addManifestTab = settings.getProperty("JAVAINFO_SHOW_TAB_MANIFEST", "auto").equals("true");
    autoAddManifestTab = settings.getProperty("JAVAINFO_SHOW_TAB_MANIFEST", "auto").equals("auto");
    String text = readText(manifestUrl);
    // When the setting is "true" but reading failed, text is null and println prints the word
    // "null".
    if ((addManifestTab) || (autoAddManifestTab && text != null)) {
      // Unwrap the continuation lines of the text.
      if (text != null && settings.getProperty("JAVAINFO_MANIFEST_MODE", "plain_unwrapped").equals("plain_unwrapped")) {
        text = text.replaceAll("(([\r][\n]|[\n]|[\r])[ ])", "");
      }
      System.out.println(text);
    }
  }
  

  /**
   * Reads the whole resource line by line and joins the lines with the platform line separator.
   * Original line endings are therefore normalized, and the result always ends with a separator.
   * Any failure, such as a missing entry, returns null, and callers treat null as "nothing to
   * show".
   */
  private static String readText(URL url) {
    try {
      url.openConnection().connect();
      String EOL = System.getProperty("line.separator");
      StringBuffer sb = new StringBuffer(0);
      // InputStreamReader to force its read in ISO-8859-1.
      InputStreamReader isr = new InputStreamReader(url.openStream(), "ISO-8859-1");
      LineNumberReader lnr = new LineNumberReader(isr);
      String str;
      while ((str = lnr.readLine()) != null) {
        sb.append(str);
        sb.append(EOL); }
      lnr.close();
      return sb.toString(); } 
    catch (Exception e) { return null; }
  }


  /**
   * Collects the jar's entries in the order ZipFile enumerates them. Opening or reading failures
   * are swallowed, and the method always returns a vector, possibly empty.
   */
  private static Vector listZipEntries(String jarFileName) {
    Vector entries = new Vector(0);
    try {
      ZipFile zipFile = new ZipFile(jarFileName);
      Enumeration enum_ = zipFile.entries();
      while (enum_.hasMoreElements()) {
        ZipEntry entry = (ZipEntry) enum_.nextElement();
        entries.addElement(entry); }
      Collections.sort(entries);
    } catch (Exception e) {}
    return entries;
  }


  /**
   * Rebuilds the folder structure from sorted entry names. A "/" is prefixed to each name so File
   * always has a parent. The dirs map goes from a folder's File to its node, so a child attaches
   * to its folder's node if that folder entry came first, and to the root otherwise. For example,
   * "a/" becomes node "a" under the root and is registered as /a, then "a/b.txt" has parent /a and
   * lands under it.
   */
  void populateTree(DefaultMutableTreeNode rootNode, Vector entryNames, boolean expandAll) {
    Hashtable dirs = new Hashtable(0);
    try {
      int len = entryNames.size();
      for (int i = 0; i < len; i++) {
        String entryName = (String) entryNames.elementAt(i);
        entryName = '/' + entryName;
        File _file = new File(entryName);
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(_file.getName());
        Object obj = dirs.get(_file.getParentFile());
        if (obj == null) obj = rootNode;
        ((DefaultMutableTreeNode) obj).add(node);
        // Only names ending in "/" are folder entries. A jar without folder entries therefore
        // shows every file flat under the root.
        if (entryName.endsWith("/")) dirs.put(_file, node);
      }
      TreePath path = new TreePath(this.rootNode.getPath());
      entriesTree.expandPath(path);
      entriesTree.makeVisible(path);
      // When expandAll is set, every registered folder node is expanded too. Folders not listed as
      // entries are not nodes, so they are never expanded.
      if (expandAll) {
        Enumeration names = dirs.keys();
        while (names.hasMoreElements()) {
          DefaultMutableTreeNode n = (DefaultMutableTreeNode) dirs.get(names.nextElement());
          path = new TreePath(n.getPath());
          entriesTree.expandPath(path);
          entriesTree.makeVisible(path);
        }
      }
    } catch (Exception e) { e.printStackTrace(); }
    finally {
      // The finally block also empties the caller's name list, so the vector is consumed even when
      // an error occurs.
      dirs.clear();
      entryNames.removeAllElements();
    }
  }


  /**
   * Center a window into its parent Window.
   * If the Window is null, it centers it into the screen.
   * @param parent Parent Window.
   * @param _width The width of the window to center.
   * @param _height The height of the window to center.
   * @return The needed (x, y) location.
   */
  public static Point computeCenteredLocation(Window parent, int _width, int _height) {
    // Centres on the parent's bounds, or on the screen when there is no parent. For example, a
    // 1920x1080 screen and a 580x420 window give (670, 330). Negative results clamp to 0, so a
    // window larger than its area is pinned to the top-left corner.
    Toolkit t = Toolkit.getDefaultToolkit();
    Dimension d = (parent != null ? parent.getSize() : t.getScreenSize());
    Point p = (parent != null ? parent.getLocation() : new Point(0, 0));
    int x = p.x + (d.width / 2);
    int y = p.y + (d.height / 2);
    x = Math.max(0, x - (_width / 2));
    y = Math.max(0, y - (_height / 2));
    return new Point(x, y);
  }
  

  /**
   * Returns true only when every entry was written, and the Extract button is disabled for the
   * whole run. Missing parent folders are created, for directory entries and for files alike.
   */
  public boolean extractAll(JFrame jframe, File currentzip, File targetDir, ResourceBundle bundle) {
    // Writes each entry to targetDir plus the separator plus the entry's stored name, in archive
    // order. A folder that cannot be created, or a file that extractEntry fails to write, throws
    // to the catch. The finally block re-enables the button on both the success path and the
    // failure path.
    boolean ok = false;
    if (currentzip == null || targetDir == null) return false;
    extractButton.setEnabled(false);
    try {  
      ZipFile zipFile =  new ZipFile(currentzip);

      Enumeration enum_ = zipFile.entries();
      while (enum_.hasMoreElements()) {
        ZipEntry zipEntry = (ZipEntry) enum_.nextElement();
        File file = new File(targetDir + File.separator + zipEntry.getName());    
        if (zipEntry.isDirectory()) {
          if (!file.exists()) if (!file.mkdirs()) throw new Exception(); }
        else {
          file.getParentFile().mkdirs();
          if (extractEntry(zipFile, zipEntry, file))
          setStatus(jframe, statusLabel,
          bundle.getString("JarInfo.extract.entry") + ' ' + zipEntry.getName(), null, -1); 
          else throw new Exception(); } }

      zipFile.close();
      return true; }
    catch (Exception e) {}
    finally { extractButton.setEnabled(true); }
    return ok;
  }


  /**
   * Copies the entry in 1 KB chunks until read returns -1. On any read or write failure it closes
   * both streams and deletes the partial file. A null argument returns false before anything is
   * opened.
   */
  public static boolean extractEntry(ZipFile zipFile, ZipEntry zipentry, File file) {
    boolean failed = false;
    if (zipFile == null || zipentry == null || file == null) return false;
    InputStream is = null;
    FileOutputStream fos = null;
    byte[] buff = new byte[1024];
    try { is = zipFile.getInputStream(zipentry); }
    catch (Exception e) { failed = true; }
    if (!failed) {
      try { fos = new FileOutputStream(file); }
      catch (Exception e) { failed = true; }
      if (!failed) {
        // n starts at 1 only so the loop body runs the first time.
        int n = 1;
        while (n > 0 && !failed) {
          try { n = is.read(buff); } catch (Exception e) { failed = true; }
          if (!failed && n > 0)
            try { fos.write(buff, 0, n); } catch (Exception e) { failed = true; } }
        try { is.close(); } catch (Exception e) {}
        try { fos.close(); } catch (Exception e) {}
        if (failed)
          try {file.delete(); } catch (Exception e) {} } }
    return !failed;
  }


  /**
   * Set a colored status text in a Label.
   */
  private static void setStatus(Frame frame, JLabel label, String text, Boolean isGood, int timeout) {
    // A null isGood keeps the look and feel's normal label color, true gives dark green and false
    // gives red. Any timeout of zero or more starts a StatusBlinker thread for the label.
    if (isGood == null) label.setForeground(UIManager.getColor("Label.foreground"));
    else if (isGood) label.setForeground(Color.green.darker());
    else label.setForeground(Color.red);
    label.setText(text);
    if (timeout >= 0) new Thread(new StatusBlinker(timeout, label)).start();
  }


  /**
   * Builds the UI components.
   */
  private void buildUi() {
    contentPanel = new JPanel();
    JPanel panel2 = new JPanel();
    JPanel panel3 = new JPanel();
    copyrightLabel = new JLabel();
    JPanel panel4 = new JPanel();
    statusLabel = new JLabel();
    JPanel panel5 = new JPanel();
    extractButton = new JButton();
    closeButton = new JButton();
    tabbedPane = new JTabbedPane();
    noticePanel = new JPanel();
    JScrollPane panel12 = new JScrollPane();
    noticeEditor = new JEditorPane();
    manifestPanel = new JPanel();
    JScrollPane panel15 = new JScrollPane();
    manifestArea = new JTextArea();
    entriesPanel = new JPanel();
    textScrollPane = new JScrollPane();
    entriesTextArea = new JTextArea();
    treeScrollPane = new JScrollPane();
    entriesTree = new JTree();
    servicesPanel = new JPanel();
    servicesSplitPane = new JSplitPane();
    JScrollPane jscro2 = new JScrollPane();
    servicesList = new JList();
    JScrollPane scper = new JScrollPane();
    serviceTextArea = new JTextArea();
    JPanel panel54 = new JPanel();
    fileNameLabel = new JLabel();

    //======== this ========
    contentPanel.setLayout(new BorderLayout(5, 5));

    //======== panel2 ========
    {
      panel2.setBorder(new EmptyBorder(0, 5, 5, 0));
      panel2.setLayout(new BorderLayout());

      //======== panel3 ========
      {
        panel3.setLayout(new BorderLayout());

        // copyrightLabel
        copyrightLabel.setText("Copyright");
        copyrightLabel.setVerticalAlignment(SwingConstants.TOP);
        panel3.add(copyrightLabel, BorderLayout.NORTH);

        //======== panel4 ========
        {
          panel4.setLayout(new BorderLayout());

          // statusLabel
          statusLabel.setText("Status");
          panel4.add(statusLabel, BorderLayout.CENTER);

          //======== panel5 ========
          {
            panel5.setLayout(new FlowLayout());

            // extractButton
            extractButton.setText("Extract");
            extractButton.setVerticalAlignment(SwingConstants.BOTTOM);
            panel5.add(extractButton);

            // closeButton
            closeButton.setText("Close");
            closeButton.setVerticalAlignment(SwingConstants.BOTTOM);
            panel5.add(closeButton);
          }
          panel4.add(panel5, BorderLayout.EAST);
        }
        panel3.add(panel4, BorderLayout.SOUTH);
      }
      panel2.add(panel3, BorderLayout.CENTER);
    }
    contentPanel.add(panel2, BorderLayout.SOUTH);

    //======== tabbedPane ========
    {
      tabbedPane.setBorder(new EmptyBorder(0, 5, 0, 5));

      //======== noticePanel ========
      {
        noticePanel.setLayout(new BorderLayout());

        //======== panel12 ========
        {

          // noticeEditor
          noticeEditor.setEnabled(true);
          noticeEditor.setContentType("text/html");
          noticeEditor.setEditable(false);
          panel12.setViewportView(noticeEditor);
        }
        noticePanel.add(panel12, BorderLayout.CENTER);
      }
      tabbedPane.addTab("Notice", noticePanel);

      //======== manifestPanel ========
      {
        manifestPanel.setLayout(new BorderLayout());

        //======== panel15 ========
        {
          panel15.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
          panel15.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

          // manifestArea
          manifestArea.setEditable(false);
          panel15.setViewportView(manifestArea);
        }
        manifestPanel.add(panel15, BorderLayout.CENTER);
      }
      tabbedPane.addTab("Manifest", manifestPanel);

      //======== entriesPanel ========
      {
        // The entries tab holds two cards registered under "text" and "tree". showWindow shows one
        // of them by those exact names.
        entriesPanel.setLayout(new CardLayout());

        // entriesTextArea
        entriesTextArea.setEditable(false);
        textScrollPane.setViewportView(entriesTextArea);
        entriesPanel.add(textScrollPane, "text");

        // entriesTree
        entriesTree.setEditable(false);
        treeScrollPane.setViewportView(entriesTree);
        entriesPanel.add(treeScrollPane, "tree");
      }
      tabbedPane.addTab("Entries", entriesPanel);

      //======== servicesPanel ========
      {
        servicesPanel.setLayout(new BorderLayout());

        // servicesSplitPane
        servicesSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

        // servicesList
        servicesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jscro2.setViewportView(servicesList);
        servicesSplitPane.setTopComponent(jscro2);

        // serviceTextArea
        serviceTextArea.setEditable(false);
        scper.setViewportView(serviceTextArea);
        servicesSplitPane.setBottomComponent(scper);
        servicesPanel.add(servicesSplitPane, BorderLayout.CENTER);
      }
      tabbedPane.addTab("Services", servicesPanel);
    }
    contentPanel.add(tabbedPane, BorderLayout.CENTER);

    //======== panel54 ========
    {
      panel54.setBorder(new EmptyBorder(10, 10, 5, 10));
      panel54.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

      // fileNameLabel
      fileNameLabel.setText("commons-1.6.1.jar");
      panel54.add(fileNameLabel);
    }
    contentPanel.add(panel54, BorderLayout.NORTH);
  }


  /** Sets the SERVICE TextArea to the appropriate value, when the user selects an Item in the List. 
   * <br><b>Parameter:</b> e A ListSelectionEvent object. */
  public void valueChanged(ListSelectionEvent e) {
    // The text is cleared first, so a failed read or an empty selection leaves the area blank.
    serviceTextArea.setText("");
    String selected = (String) servicesList.getSelectedValue();
    if (selected == null) return;
    try {
      // Get the SERVICE entry.
      String strURL = manifestUrl.toString();  // Convert the Manifest URL to a String.
      // Builds the service file's URL from the manifest URL, so "java.sql.Driver" maps to
      // ...!/META-INF/services/java.sql.Driver inside the same jar.
      strURL = strURL.replaceFirst("(MANIFEST.MF$)", "services/" + selected );
      URL url = new URL(strURL);
      strURL = readText(url);
      if (strURL != null) serviceTextArea.setText(strURL); }
    catch (Exception ex) {}
  }


  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the original cause.
   * This lets the class lookups stay inline expressions without try blocks.
   */
  static Class classForName(String className) {
    try { return java.lang.Class.forName(className); }
      catch (ClassNotFoundException ex) {
        throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex); }
  }


  /**
   * Static cache for the JarInfo class, filled on first use by the constructor's lookups and
   * shared by all instances.
   */
  static Class jarInfoClass;


} // End of JarInfo.
