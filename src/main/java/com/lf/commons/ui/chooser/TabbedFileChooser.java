package com.lf.commons.ui.chooser;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.filebrowser2.FileSystemPanel;
import com.lf.commons.filebrowser2.VfsBrowserPanel;
import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.WizardPage;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.vfs2.FileObject;

/**
 * Nestable panel for file choosing, offering simple file and VFS sections.
 */

public class TabbedFileChooser extends JPanel implements ProjectUnit, WizardPage, ChangeListener, DocumentListener
{
    /** project setting key for the wizard page */
    public static final String SELECTION_KEY = "SELECTION";

    /**
     * Protected and package-visible state is read directly by the click and key handlers in this
     * package.
     */
    protected String title = null;
    protected String overview = null;
    protected ImageIcon icon = null;
    protected ButtonBar listener = null;
    protected WizardPage nestedChooser = null;
    protected File currentFile = null;
    protected FileObject currentUrl = null;
    protected boolean multipleChoice = false;

    /** Counts the button checks started; a check that a newer one has followed sets no state. */
    protected volatile int buttonChecks = 0;

    /**
     * Ctor
     */
    public TabbedFileChooser()
    {
        // Components are created before the design-time check so a bean builder can display both
        // tabs.
        initComponents();

        if (Beans.isDesignTime())
        {
            return;
        }

        // set texts, when no bean
        title = CommonsContext.getTextForClass(TabbedFileChooser.class, "TITLE");
        overview = CommonsContext.getTextForClass(TabbedFileChooser.class, "OVERVIEW_TEXT");

        // apply local texts
        tabbedPane.setTitleAt(0, CommonsContext.getTextForClass(TabbedFileChooser.class, "TAB_FILES"));
        // Tab indices 0 and 1 are fixed by initComponents: 0 is the file system, 1 the network
        // files; every index test in this class relies on that order.
        tabbedPane.setTitleAt(1, CommonsContext.getTextForClass(TabbedFileChooser.class, "TAB_URLS"));

        // add double click and Enter key handlers

        // section 1
        final JTable fileTable = fileTree.getFileTable();
        fileTable.addMouseListener(new FileTableClickHandler(this, fileTable));
        // Typing or deleting in the path field re-runs the button check through the document
        // listener methods.
        fileTree.getPathField().getDocument().addDocumentListener(this);
        fileTree.getPathField().addKeyListener(new FileKeyHandler(this));

        // support the "Return" key on the file table
        ActionListener buttonAction = new FileEnterAction(this);
        KeyStroke returnStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        // WHEN_FOCUSED limits Enter handling to when the table itself has focus, so it does not
        // fire from other fields.
        fileTable.registerKeyboardAction(buttonAction, "Enter", returnStroke, JComponent.WHEN_FOCUSED);

        // section 2
        final JTable urlTable = networkTree.getFileTable();
        urlTable.addMouseListener(new UrlTableClickHandler(this, urlTable));
        networkTree.getSelectionField().getDocument().addDocumentListener(this);
        networkTree.getSelectionField().addKeyListener(new FileKeyHandler(this));

        // support the "Return" key on the url table
        urlTable.registerKeyboardAction(new FileEnterAction(this), "Enter", returnStroke, JComponent.WHEN_FOCUSED);

        // update needs-selection change
        tabbedPane.addChangeListener(this);
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#getTitle()
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#getOverviewText()
     */
    public String getOverviewText()
    {
        return overview;
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#getIcon()
     */
    public ImageIcon getIcon()
    {
        // is a custom icon set?
        if (icon != null)
        {
            return icon;
        }

        // select matching icon about page context
        if (tabbedPane.getSelectedIndex() == 0)
        {
            // The icon follows the selected tab, so it changes when the user switches between
            // files and network files.
            return (ImageIcon) IconCache.getInstance().request(FilePanel.iconUrl.toString());
        }
        else
        {
            return (ImageIcon) IconCache.getInstance().request(FileChoicePanel.NETWORK_ICON.toString());
        }
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#getView()
     */
    public Component getView()
    {
        return this;
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#setWizard(com.lf.commons.wizard.ButtonBar)
     */
    public void setWizard(ButtonBar wizard)
    {
        this.listener = wizard;
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#reset()
     */
    public void reset()
    {
        // update the state of the wizard buttons
        updateButtons();
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#onShow()
     */
    public void onShow()
    {
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#startCheck()
     */
    public void startCheck()
    {
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#onHide()
     */
    public void onHide()
    {
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#getNextPage()
     */
    public WizardPage getNextPage()
    {
        return nestedChooser;
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#getSubPages()
     */
    public WizardPage[] getSubPages()
    {
        return nestedChooser != null ? new WizardPage[]{nestedChooser} : null;
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#getSettings()
     */
    public PropertyConfiguration getSettings()
    {
        // Unlike CheckBoxChooser this never returns null; an empty selection is stored as an empty
        // array.
        PropertyConfiguration config = new PropertyConfiguration();

        // store file tree selection?
        if (tabbedPane.getSelectedIndex() == 0)
        {
            // Only the selected tab is stored; the other tab's selection is dropped.
            File[] files = fileTree.getTypedFiles();

            // no files resolved?
            if (files == null)
            {
                // empty array as "nothing"
                files = new File[0];
            }

            // save file path as is
            String[] fileArray = new String[files.length];
            for (int i = 0; i < files.length; i++)
            {
                fileArray[i] = files[i].toString();
            }

            // register under global project key
            config.setObject(SELECTION_KEY, fileArray);
        }
        // then save url selection...
        else
        {
            // Stored as the FileObject string form, which is the URL rather than a local path.
            FileObject[] files = networkTree.resolveFileObjects();

            // no files resolved?
            if (files == null)
            {
                // empty array as "nothing"
                files = new FileObject[0];
            }

            // save file path as is
            String[] fileArray = new String[files.length];
            for (int i = 0; i < files.length; i++)
            {
                fileArray[i] = files[i].toString();
            }

            // register under global project key
            config.setObject(SELECTION_KEY, fileArray);
        }

        return config;
    }

    /**
     * Set overriding title.
     *
     * @param title title string
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Set overriding overview text
     *
     * @param overview overview text
     */
    public void setOverview(String overview)
    {
        this.overview = overview;
    }

    /**
     * Set overriding icon.
     *
     * @param icon custom icon
     */
    public void setIcon(ImageIcon icon)
    {
        this.icon = icon;
    }

    /**
     * Register the following wizard panel.
     *
     * @param fallback next page
     */
    public void setNextPage(WizardPage fallback)
    {
        this.nestedChooser = fallback;
    }

    /**
     * @see com.lf.commons.model.ProjectUnit#configureUnit(java.lang.String, com.lf.commons.config.PropertyConfiguration)
     */
    public void configureUnit(String key, PropertyConfiguration data)
    {
        ComponentBinder.restoreTabbedPane(key, data, tabbedPane, "tabbedPane");
        // Each section stores under its own suffix of the key, so both tabs keep their state
        // independently of the tab index saved above.
        fileTree.configureUnit(key + ".files", data);
        networkTree.configureUnit(key + ".urls", data);
    }

    /**
     * @see com.lf.commons.model.ProjectUnit#storeUnit(java.lang.String, com.lf.commons.config.PropertyConfiguration)
     */
    public void storeUnit(String key, PropertyConfiguration data)
    {
        ComponentBinder.saveTabbedPane(key, data, tabbedPane, "tabbedPane");
        fileTree.storeUnit(key + ".files", data);
        networkTree.storeUnit(key + ".urls", data);
    }

    /**
     * @see com.lf.commons.model.ProjectUnit#unitRegistered(com.lf.commons.model.AbstractProject, java.lang.String)
     */
    public void unitRegistered(AbstractProject project, String key)
    {
    }

    /**
     * @see com.lf.commons.model.ProjectUnit#unitUnregistered(com.lf.commons.model.AbstractProject, java.lang.String)
     */
    public void unitUnregistered(AbstractProject project, String key)
    {
    }

    /**
     * Return all file types of the file section.
     *
     * @return array of file types
     */
    public PatternFileFilter[] getFileSelections()
    {
        return fileTree.getFileTypes();
    }

    /**
     * Add a single file type to both sections.
     *
     * @param selection filter to add
     */
    public void select(PatternFileFilter selection)
    {
        fileTree.addFileType(selection);
        // The same filter is added to both tabs so switching tabs keeps the type choice.
        networkTree.addSite(selection);
    }

    /**
     * Remove a single file type.
     *
     * @param config context item
     * @return result of the removal from the network file section
     */
    public boolean removeSelection(PatternFileFilter config)
    {
        // try to remove from file section
        fileTree.removeFileType(config);

        // try to remove for network file section
        return networkTree.removeSite(config);
    }

    /**
     * Clear all file types.
     */
    public void clearSelections()
    {
        fileTree.resetFileTypes();
        networkTree.clearSites();
    }

    /**
     * @return the item for "*.*"
     */
    public PatternFileFilter getSelectedRoot()
    {
        return fileTree.getAllFileType();
    }

    /**
     * @return true if the "*.*" type selection is active
     */
    public boolean isRootSelected()
    {
        return fileTree.hasAllFileType();
    }

    /**
     * Passes the flag on to the all-files type and the default site listing.
     */
    public void setHidden(boolean show)
    {
        fileTree.setAllFileTypeEnabled(show);
        networkTree.setDefaultSiteListed(show);
    }

    /**
     * Select a file type in both sections.
     *
     * @param config item to select
     */
    public void deselect(PatternFileFilter config)
    {
        fileTree.setSelectedFileType(config);
        networkTree.selectSite(config);
    }

    /**
     * Get the selected file type of the current tab.
     *
     * @return current selection
     */
    public PatternFileFilter getSelectedItem()
    {
        // file or network file area selected?
        if (tabbedPane.getSelectedIndex() == 0)
        {
            return fileTree.getSelectedFileType();
        }
        else
        {
            return networkTree.getSelectedSite();
        }
    }

    /**
     * Retrieve current directory or folder-like item.
     *
     * @return file or url
     */
    public Object getCurrentFolder()
    {
        // file or network file area selected?
        if (tabbedPane.getSelectedIndex() == 0)
        {
            return fileTree.getCurrentDirectory();
        }
        else
        {
            return networkTree.getCurrentFolder();
        }
    }

    /**
     * Get file objects from the current selected panel.
     *
     * @return one or more selected items (files or file objects)
     */
    public Object[] getSelectedFiles()
    {
        // file or network file area selected?
        if (tabbedPane.getSelectedIndex() == 0)
        {
            return fileTree.getTypedFiles();
        }
        else
        {
            return networkTree.resolveFileObjects();
        }
    }

    /**
     * Get the lead selected file of the current selected panel.
     *
     * @return best possible selection, file or folder
     */
    public Object getLeadSelection()
    {
        // file or network file area selected?
        if (tabbedPane.getSelectedIndex() == 0)
        {
            return fileTree.getSelectedFile();
        }
        else
        {
            return networkTree.getSelectedFileObject();
        }
    }

    /**
     * Automatic folder type detection, set a start folder. Other object types are ignored.
     *
     * @param dir directory or container to be selected
     */
    public void setFolder(Object dir)
    {
        // try to select a directory
        if (dir instanceof File)
        {
            fileTree.setStartDirectory((File) dir);
            currentFile = (File) dir;
        }
        else if (dir instanceof FileObject)
        {
            // Navigation may fail or land elsewhere, so the folder is only remembered when the
            // resulting current folder prints the same as the request.
            networkTree.navigateTo((FileObject) dir);

            // test url after applying
            if (String.valueOf(getCurrentFolder()).equals(String.valueOf(dir)))
            {
                currentUrl = (FileObject) dir;
            }
        }
    }

    /**
     * Enable multiple selection.
     *
     * @param multiselect true for choosing more than one file
     */
    public void setFilesOnly(boolean multiselect)
    {
        fileTree.setMultiSelectionEnabled(multiselect);
        networkTree.setSelectionMultiple(multiselect);
    }

    /**
     * @return true if the multi-selection is enabled
     */
    public boolean isSelectable()
    {
        return fileTree.isMultiSelectionEnabled();
    }

    /**
     * Select files from array type, must match item selection
     *
     * @param files files or file objects
     */
    public void setFiles(Object[] files)
    {
        // file or network file area selected?
        if (files instanceof File[])
        {
            fileTree.setSelectedFiles((File[]) files);
        }
        else if (files instanceof FileObject[])
        {
            networkTree.setSelectedFileObjects((FileObject[]) files);
        }

        // set current ID selection?
        if (files == null || files.length == 0)
        {
            // nothing to set
            return;
        }

        // test current folder
        if (files instanceof File[])
        {
            File newFolder = fileTree.getCurrentDirectory();
            // Only the first entry's parent is compared, so the remembered folder reflects the
            // first file alone.
            File myFolder = ((File[]) files)[0].getParentFile();

            // The remembered folder only changes when the section actually moved to the parent of
            // the selected item.
            if (newFolder != null && myFolder != null && newFolder.equals(myFolder))
            {
                currentFile = newFolder;
            }
        }
        else if (files instanceof FileObject[])
        {
            FileObject newFolder = networkTree.getCurrentFolder();
            FileObject myFolder = VFSUtils.getParent(((FileObject[]) files)[0]);

            if (newFolder != null && myFolder != null && newFolder.equals(myFolder))
            {
                currentUrl = newFolder;
            }
        }
    }

    /**
     * Select a file from a generic object, may be a File or a FileObject
     *
     * @param folder File or FileObject
     */
    public void setSelectedFolder(Object folder)
    {
        // file or network file area selected?
        if (folder instanceof File)
        {
            fileTree.setSelectedFile2((File) folder);
        }
        else if (folder instanceof FileObject)
        {
            networkTree.setSelectedFileObject2((FileObject) folder);
        }

        // test current folder
        if (folder instanceof File)
        {
            File newFolder = fileTree.getCurrentDirectory();
            File myFolder = ((File) folder).getParentFile();

            if (newFolder != null && myFolder != null && newFolder.equals(myFolder))
            {
                currentFile = newFolder;
            }
        }
        else if (folder instanceof FileObject)
        {
            FileObject newFolder = networkTree.getCurrentFolder();
            FileObject myFolder = VFSUtils.getParent((FileObject) folder);

            if (newFolder != null && myFolder != null && newFolder.equals(myFolder))
            {
                currentUrl = newFolder;
            }
        }
    }

    /**
     * Define if files, folders or both may be selected.
     *
     * @param filter file filter mode
     */
    public void setSelectionMode(int filter)
    {
        fileTree.setSelectionMode2(filter);
        networkTree.setMode(filter);
    }

    /**
     * @return the mode telling if files, folders or both may be selected
     */
    public int getSelectionMode()
    {
        return fileTree.getSelectionMode3();
    }

    /**
     * Decide if multiple files or folders may to be selected.
     */
    public void setMultipleChoice(boolean multiChoice)
    {
        this.multipleChoice = multiChoice;
    }

    /**
     * @return true if multiple choice is required
     */
    public boolean isMultipleChoice()
    {
        return multipleChoice;
    }

    /**
     * @return tab 1. contents
     */
    public FileSystemPanel getFileTree()
    {
        return fileTree;
    }

    /**
     * @return tab 2. contents
     */
    public VfsBrowserPanel getNetworkTree()
    {
        return networkTree;
    }

    /**
     * Enables or disables the wizard buttons.
     */
    protected void updateButtons()
    {
        // The check touches files and possibly remote URLs, so on the event thread it is handed to
        // a background thread that calls back into this method off the EDT.
        if (SwingUtilities.isEventDispatchThread())
        {
            // refresh action
            buttonChecks++;
            new Thread(new ChooserRefresher(this), "[commons] Combo Chooser Updater").start();
            return;
        }

        final int check = buttonChecks;
        // tab 1. check: test possible file selection
        // collect and check file entries
        File[] files = fileTree.getTypedFiles();
        int selectionType = fileTree.getSelectionMode3();
        // An empty selection never qualifies, in either mode.
        boolean properType = files.length > 0;
        // With multiple choice, entries that do not exist yet are accepted, e.g. names to be
        // created; only existing entries of the wrong kind reject.
        if (multipleChoice)
        {
            // only reject existing entries of the wrong type
            if (files.length > 0)
            {
                if (selectionType == JFileChooser.FILES_ONLY)
                {
                    // no entry may be an existing directory
                    loop:
                    {
                        for (int i = 0; i < files.length; i++)
                        {
                            // stop at the first entry of the wrong type
                            if (files[i].isDirectory() && files[i].exists())
                            {
                                properType = false;
                                break loop;
                            }
                        }
                    }
                }
                else if (selectionType == JFileChooser.DIRECTORIES_ONLY)
                {
                    // no entry may be an existing file
                    loop:
                    {
                        for (int i = 0; i < files.length; i++)
                        {
                            // stop at the first entry of the wrong type
                            if (files[i].isFile() && files[i].exists())
                            {
                                properType = false;
                                break loop;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // reject entries of the wrong type and missing entries
            if (files.length > 0)
            {
                if (selectionType == JFileChooser.FILES_ONLY)
                {
                    // entry must exist and not be a directory
                    loop:
                    {
                        for (int i = 0; i < files.length; i++)
                        {
                            // stop at the first entry of the wrong type
                            if (files[i].isDirectory() || !files[i].exists())
                            {
                                properType = false;
                                break loop;
                            }
                        }
                    }
                }
                else if (selectionType == JFileChooser.DIRECTORIES_ONLY)
                {
                    // entry must exist and not be a file
                    loop:
                    {
                        for (int i = 0; i < files.length; i++)
                        {
                            // stop at the first entry of the wrong type
                            if (files[i].isFile() || !files[i].exists())
                            {
                                properType = false;
                                break loop;
                            }
                        }
                    }
                }
            }
        }

        // tab 2. check: test possible stream
        // collect and check urls
        FileObject[] networkFiles = networkTree.resolveFileObjects();
        // The network tab uses the file tab's selection mode, so both sections are checked against
        // the same file/folder rule.
        boolean properNetworkType = networkFiles.length > 0;
        if (multipleChoice)
        {
            // only reject existing entries of the wrong type
            if (networkFiles.length > 0)
            {
                if (selectionType == JFileChooser.FILES_ONLY)
                {
                    // no entry may be an existing directory
                    loop2:
                    {
                        for (int i = 0; i < networkFiles.length; i++)
                        {
                            // stop at the first url of the wrong type
                            if (VFSUtils.isDirectory(networkFiles[i], false) && VFSUtils.exists(networkFiles[i], false))
                            {
                                properNetworkType = false;
                                break loop2;
                            }
                        }
                    }
                }
                else if (selectionType == JFileChooser.DIRECTORIES_ONLY)
                {
                    // no entry may be an existing file
                    loop2:
                    {
                        for (int i = 0; i < networkFiles.length; i++)
                        {
                            // stop at the first url of the wrong type
                            if (VFSUtils.isFile(networkFiles[i], false) && VFSUtils.exists(networkFiles[i], false))
                            {
                                properNetworkType = false;
                                break loop2;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // reject entries of the wrong type and missing entries
            if (networkFiles.length > 0)
            {
                if (selectionType == JFileChooser.FILES_ONLY)
                {
                    // entry must exist and not be a directory
                    loop:
                    {
                        for (int i = 0; i < networkFiles.length; i++)
                        {
                            // stop at the first url of the wrong type
                            if (VFSUtils.isDirectory(networkFiles[i], false) || !VFSUtils.exists(networkFiles[i], false))
                            {
                                properNetworkType = false;
                                break loop;
                            }
                        }
                    }
                }
                else if (selectionType == JFileChooser.DIRECTORIES_ONLY)
                {
                    // entry must exist and not be a file
                    loop:
                    {
                        for (int i = 0; i < networkFiles.length; i++)
                        {
                            // stop at the first url of the wrong type
                            if (VFSUtils.isFile(networkFiles[i], false) || !VFSUtils.exists(networkFiles[i], false))
                            {
                                properNetworkType = false;
                                break loop;
                            }
                        }
                    }
                }
            }
        }

        // enable next or finish, depending on a following page, on the event thread, unless a
        // newer check has started meanwhile
        final boolean fileOk = properType;
        final boolean networkOk = properNetworkType;
        SwingUtilities.invokeLater(() ->
        {
            if (check == buttonChecks)
            {
                listener.setNextEnabled(((tabbedPane.getSelectedIndex() == 0 && fileOk) ||
                                             (tabbedPane.getSelectedIndex() == 1 && networkOk)) && nestedChooser != null);
                // As in CheckBoxChooser, Next and Finish are mutually exclusive depending on a following
                // page.
                listener.setFinishEnabled(((tabbedPane.getSelectedIndex() == 0 && fileOk) ||
                                             (tabbedPane.getSelectedIndex() == 1 && networkOk)) && nestedChooser == null);
            }
        });
    }

    /**
     * Set the items of the network file section.
     *
     * @param data items collection
     */
    public void setItemList(Vector data)
    {
        networkTree.setComboItems(data);
    }

    /**
     * Extract all items of the network file section.
     *
     * @return the items of the network file section
     */
    public Vector getUrls()
    {
        return networkTree.getComboItems();
    }

    /**
     * Select a connection in the network file section.
     *
     * @param target connection to select
     */
    public void selectConnection(VFSConnection target)
    {
        networkTree.selectConnection(target);
    }

    /**
     * @return current selected connection
     */
    public VFSConnection getConnection()
    {
        return networkTree.getSelectedConnection();
    }

    /**
     * Pass the given bar to the network file section.
     *
     * @param detailLabels bar to use
     */
    public void setNetworkFilter(WindowBar detailLabels)
    {
        networkTree.setConnectionInfo(detailLabels);
    }

    /**
     * Pass the given status bar to the file section.
     */
    public void setFileFilter(StatusBar viewer)
    {
        fileTree.setViewer(viewer);
    }

    //////////////////////////// LAYOUT STUFF ///////////////////////////


    private JTabbedPane tabbedPane;
    /**
     * Package-visible so the click handlers can read the selection modes directly.
     */
    FileSystemPanel fileTree;
    VfsBrowserPanel networkTree;

    private void initComponents()
    {
        tabbedPane = new JTabbedPane();
        JScrollPane scrollPane1 = new JScrollPane();
        JPanel filePanel = new JPanel();
        fileTree = new FileSystemPanel();
        JScrollPane scrollPane2 = new JScrollPane();
        JPanel vfsPanel = new JPanel();
        networkTree = new VfsBrowserPanel();

        setBorder(new EmptyBorder(10, 0, 0, 0));
        setLayout(new BorderLayout(10, 10));

        scrollPane1.setViewportBorder(null);
        scrollPane1.setBorder(null);

        filePanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        filePanel.setLayout(new BorderLayout());
        filePanel.add(fileTree, BorderLayout.CENTER);

        scrollPane1.setViewportView(filePanel);
        // The English titles are replaced by localized ones in the constructor outside design
        // time.
        tabbedPane.addTab("File System", scrollPane1);

        scrollPane2.setViewportBorder(null);
        scrollPane2.setBorder(null);

        vfsPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        vfsPanel.setLayout(new BorderLayout());
        vfsPanel.add(networkTree, BorderLayout.CENTER);

        scrollPane2.setViewportView(vfsPanel);
        tabbedPane.addTab("Network Files", scrollPane2);

        add(tabbedPane, BorderLayout.CENTER);
    }

    /**
     * @param e
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    public void changedUpdate(DocumentEvent e)
    {
    }

    /**
     * @param e
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    public void insertUpdate(DocumentEvent e)
    {
        // update wizard button state
        updateButtons();
    }

    /**
     * @param e
     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    public void removeUpdate(DocumentEvent e)
    {
        // update wizard button state
        updateButtons();
    }

    /**
     * Forward change event to wizard.
     *
     * @param e selection change event
     */
    public void stateChanged(ChangeEvent e)
    {
        // A tab switch only asks the wizard to refresh; the per-tab validity is recomputed when
        // the wizard calls reset.
        if (listener != null)
        {
            // update button state
            listener.refreshButtons();
        }
    }
}
