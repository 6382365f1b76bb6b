/*
 * Provides a file picker built around a FileSystemPanel browser, a status bar and approve, cancel
 * and help buttons, plus a static chooseFiles entry point that runs either this dialog or a Swing
 * JFileChooser. The buttons and the key bound by bindCloseKey reach actionPerformed, which hands
 * the event to ButtonActionRunnable on the event thread. Only the approve button sets result to
 * APPROVE_RESULT, and setVisible resets result to CANCEL_RESULT on each show, so callers read it
 * after a modal show returns. Each edit of the browser's path field reruns updateApproveButton,
 * which enables approve only when the typed paths suit the selection mode and the open or save
 * mode.
 */
package com.lf.commons.dialogs;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.filebrowser2.FileSystemPanel;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.swing.StatusBar;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A file system browser with a Dialog base. In addition to the normal browsing
 * mechanism, this class wraps other features such as file type limiting and
 * multi select.
 *
 */
public class FileSystemDialog extends JDialog implements ProjectUnit, ActionListener, DocumentListener {

    /** Folder icon URL */
    public static final URL FOLDER_ICON = IconCache.class.getResource("/com/lf/commons/resource/folder_16.png");

    /** Result at approval */
    public static final int APPROVE_RESULT = 1;

    /** Result at cancel */
    public static final int CANCEL_RESULT = 2;

    /** Constant for style value in event interface */
    public static int STYLE_COMMONS = 1;

    /** Constant for style value in event interface */
    public static int STYLE_SWING = 2;

    /** Constant for keycode in event interface */
    public static int ENTER_KEY_CODE = 10;

    /** Constant for save dialog making */
    public static int SAVE_DIALOG_TYPE = 11;

    /**
     * Its text is set by showOpenDialog, showSaveDialog or setApproveButtonText, while
     * updateApproveButton controls its enabled state and tooltip.
     */
    protected JButton buttonApprove_I18N;
    protected JButton buttonCancel_I18N;
    protected JButton helpButton;
    protected FileSystemPanel browser;
    /**
     * Outcome of the last show; setVisible resets it to CANCEL_RESULT each time the dialog goes
     * from hidden to shown.
     */
    protected int result = CANCEL_RESULT;
    /**
     * Directory fixed by the caller; while it is null, setVisible starts the browser in the user's
     * home directory. It is set by setCurrentDirectory, and by setSelectedFile(s) when the
     * selection lies in the browser's current directory.
     */
    protected File currentDirectory = null;
    protected boolean saveMode = false;
    protected String helpTopic = null;
    /**
     * Resize listener added through GuiUtils when the dialog is shown and removed when it is
     * hidden; it is non-null only between those two calls.
     */
    protected HierarchyBoundsListener boundsListener = null;
    private StatusBar locationBar;

    /** Creates new form FileSystemDialog */
    public FileSystemDialog() {
        // The dialog has no owner and is not made modal by this constructor.
        super((Dialog) null);
        buildComponents();

        // At design time in a GUI builder only the components are built; initialize, which needs
        // CommonsContext and wires the listeners, is skipped.
        if (Beans.isDesignTime()) {
            return;
        }
        initialize();
    }

    /** Creates new form FileSystemDialog */
    public FileSystemDialog(Frame parent) {
        super(parent);
        // Only a dialog with an owner is made modal; a null parent leaves it non-modal.
        if (parent != null) {
            super.setModal(true);
        }
        buildComponents();

        if (!Beans.isDesignTime()) {
            initialize();
        }
    }

    /** Creates new form FileSystemDialog */
    public FileSystemDialog(Dialog parent) {
        super(parent);

        if (parent != null) {
            super.setModal(true);
        }
        buildComponents();

        if (Beans.isDesignTime()) {
            return;
        }
        initialize();
    }

    /**
     * Wires listeners and runtime settings onto the components made by buildComponents, so it must
     * run after that method; the constructors call it only outside design time.
     */
    private void initialize() {
        //Initialize UI.
        CommonsContext.logObject(this, FileSystemDialog.class);
        super.setTitle(CommonsContext.getTextForClass(FileSystemDialog.class, "TITLE"));
        // Window close hides the dialog; bindCloseKey later adds a second close listener that goes
        // through actionPerformed.
        super.addWindowListener(new DialogCloseListener(this));

        FileTableMouseListener tml = new FileTableMouseListener(this);
        browser.getTable().addMouseListener(tml);

        //Window prefs.
        super.setSize(new java.awt.Dimension(590, 380));
        // All three buttons share actionPerformed, which tells them apart by the event source.
        buttonApprove_I18N.addActionListener(this);
        buttonCancel_I18N.addActionListener(this);
        helpButton.addActionListener(this);
        // Each insert into or removal from the path field reruns updateApproveButton, so the
        // approve state follows what is typed.
        browser.getPathField().getDocument().addDocumentListener(this);

        //Hook return key
        browser.getPathField().addKeyListener(new ApproveKeyListener(this));

        //Remove GC button for content space
        MemoryMonitorPanel mmp = locationBar.getProgressPanel();
        mmp.setShowPercent(100);
        Container parent = mmp.getGcButton().getParent();
        // The GC button is removed from whatever container holds it, taken from its own parent.
        parent.remove(mmp.getGcButton());

        //Hook status bar.
        browser.setViewer(locationBar);
        // Sets the first approve state from the path field's initial content before the dialog is
        // shown.
        updateApproveButton();
    }

    /** Show dialog */
    public int showDialog() {
        // setVisible must run on the event thread; invokeAndWait blocks the caller until
        // ShowDialogRunnable returns, which for a modal dialog is after it has been hidden.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                //Wait for it to end
                SwingUtilities.invokeAndWait(new ShowDialogRunnable(this));
            } catch (Exception except) {
                // A failed or interrupted wait is only printed, and the method still returns
                // whatever result holds.
                except.printStackTrace();
            }
        } else {
            setVisible(true);
        }

        // Read after the show call returns; it carries an approval only when that call blocked
        // until the dialog was hidden, as it does for a modal dialog.
        return result;
    }

    @Override
    public void setVisible(boolean show) {
        // Only a change from hidden to shown resets result, so calling setVisible(true) on a
        // visible dialog keeps the current result.
        if (show && !super.isVisible()) {
            result = CANCEL_RESULT;

            //Set default directory for user
            if (currentDirectory == null) {
                // Falls back from the user.home directory to the user.dir working directory when
                // the home directory does not exist.
                File test = new File(System.getProperty("user.home"));

                if (!test.exists()) {
                    test = new File(System.getProperty("user.dir"));
                }

                browser.setStartDirectory(test);
            }
        }

        //Prepare bounds listener
        if (show && (boundsListener == null)) {
            //Bind to resize events
            boundsListener = GuiUtils.addDialogResizeListener(locationBar, this);
        } else {
            // Hiding removes the listener and clears the field, so the next show adds a new one; a
            // show while one is still held adds nothing.
            if (!show && (boundsListener != null)) {
                GuiUtils.removeDialogResizeListener(this, boundsListener);
                boundsListener = null;
            }
        }
        // The base call comes last, after result and the start directory are prepared, because a
        // modal show blocks here until the dialog is hidden.
        super.setVisible(show);
    }

    /** Binds a key that closes the dialog */
    public void bindCloseKey(int keyId) {
        //Add key
        KeyStroke escape = KeyStroke.getKeyStroke(keyId, 0);

        //Bind key to close
        JRootPane rp = super.getRootPane();
        // The key's event arrives at actionPerformed with the root pane as its source, which
        // ButtonActionRunnable treats as a cancel.
        rp.registerKeyboardAction(this, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
        // The default close is turned off so that the title-bar close is handled only by the
        // listeners: the EscapeCloseListener2 added next and the DialogCloseListener from
        // initialize.
        super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        //Cover x close button
        super.addWindowListener(new EscapeCloseListener2(this));
    }

    /**
     * Restores the browser's settings and then the dialog's own geometry under the key "this" for
     * the command id; storeUnit writes the same keys.
     */
    @Override
    public void configureUnit(String commandId, PropertyConfiguration config) {
        //Config browser
        browser.configureUnit(commandId, config);

        //Configure dialog position
        ComponentBinder.restoreComponent(commandId, config, this, "this");
    }

    @Override
    public void storeUnit(String commandId, PropertyConfiguration config) {
        browser.storeUnit(commandId, config);

        //Save dialog position
        ComponentBinder.saveComponent(commandId, config, this, "this");
    }

    /**
     * Nothing happens on registration or unregistration; settings arrive only through
     * configureUnit and storeUnit.
     */
    @Override
    public void unitRegistered(AbstractProject project, String id) {
    }

    @Override
    public void unitUnregistered(AbstractProject project, String id) {
    }

    // getters and setters
    /** Gets the result of FSD dialog */
    public int getResult() {
        return result;
    }

    /**
     * Returns every file type of the browser, not the chosen one; getSelectedFilter returns that.
     */
    public PatternFileFilter[] getFilters() {
        return browser.getFileTypes();
    }

    /** Sets the filter on add */
    public void addFilter(PatternFileFilter patternFileFilter) {
        browser.addFileType(patternFileFilter);
    }

    /**
     * Tests whether the browser holds the filter; the filter stays in place.
     */
    public boolean hasFilter(PatternFileFilter patternFileFilter) {
        // Tests membership with PatternFileFilter's equals over a list view of the browser's
        // array.
        return Arrays.asList(browser.getFileTypes()).contains(patternFileFilter);
    }

    public void clearFilters() {
        browser.resetFileTypes();
    }

    public PatternFileFilter getSelectedFilter() {
        return browser.getSelectedFileType();
    }

    /** Checks if all files acceptable */
    public boolean isAcceptAll() {
        return browser.hasAllFileType();
    }

    public void setAcceptAll(boolean acceptAll) {
        browser.setAllFileTypeEnabled(acceptAll);
    }

    public void setSelectedFilter(PatternFileFilter patternFileFilter) {
        browser.setSelectedFileType(patternFileFilter);
    }

    /**
     * Returns the same value as getSelectedFilter.
     */
    public PatternFileFilter getFilter() {
        return browser.getSelectedFileType();
    }

    public File getCurrentDirectory() {
        // Reads the browser's live directory, which can differ from the currentDirectory field
        // after the user navigates.
        return browser.getCurrentDirectory();
    }

    public void setCurrentDirectory(File file) {
        // Recording the directory stops setVisible from replacing it with the home directory on
        // the next show.
        browser.setStartDirectory(file);
        currentDirectory = file;
    }

    /** Sets whether multi selection is enabled */
    public void setMultiSelectionEnabled(boolean boo) {
        browser.setMultiSelectionEnabled(boo);
    }

    /** Checks whether multi selection is enabled */
    public boolean isMultiSelectionEnabled() {
        return browser.isMultiSelectionEnabled();
    }

    public File[] getSelectedFiles() {
        return browser.getTypedFiles();
    }

    public File getSelectedFile() {
        return browser.getSelectedFile();
    }

    public void setSelectedFiles(File[] selectedFiles) {
        browser.setSelectedFiles(selectedFiles);
        // Null or empty input still reaches the browser, but the directory is then left as it is.
        if ((selectedFiles == null) || (selectedFiles.length == 0)) {
            return;
        }

        //Set directory if parent
        File current = getCurrentDirectory();
        // Only the first file is checked; e.g. with the browser in "/a" and files "/a/x" and
        // "/b/y", "/a" is recorded as currentDirectory.
        File selParent = selectedFiles[0].getParentFile();

        if ((current != null) && (selParent != null)) {
            if (current.equals(selParent)) {
                // Pins the browser's current directory so the next show keeps it instead of
                // falling back to the home directory.
                currentDirectory = current;
            }
        }
    }

    public void setSelectedFile(File file) {
        browser.setSelectedFile2(file);

        //Set directory if parent
        File current = getCurrentDirectory();
        // file must not be null, since its parent is read after the browser call.
        File selParent = file.getParentFile();

        if ((current != null) && (selParent != null)) {
            if (current.equals(selParent)) {
                currentDirectory = current;
            }
        }
    }

    public void setApproveButtonText(String text) {
        buttonApprove_I18N.setText(text);
    }

    public void setFileSelectionMode(int mode) {
        browser.setSelectionMode2(mode);
    }

    public int getFileSelectionMode() {
        return browser.getSelectionMode3();
    }

    public void setSaveMode(boolean boo) {
        // Only stored here; the approve state changes on the next path edit or call to
        // updateApproveButton.
        saveMode = boo;
    }

    public boolean isSaveMode() {
        return saveMode;
    }

    /** Shows open dialog. */
    public void showOpenDialog() {
        setApproveButtonText(CommonsContext.getTextForClass(FileSystemDialog.class, "OPEN"));
        saveMode = false;
        // Revalidated at once, because switching between open and save changes which typed paths
        // are accepted.
        updateApproveButton();

        new DeferredRefresher(browser.getPathField());
        setVisible(true);
    }

    /** Shows save dialog. */
    public void showSaveDialog() {
        setApproveButtonText(CommonsContext.getTextForClass(FileSystemDialog.class, "SAVE"));
        saveMode = true;
        updateApproveButton();

        new DeferredRefresher(browser.getPathField());
        setVisible(true);
    }

    public void setHelpTopic(String helpTopic) {
        this.helpTopic = helpTopic;
        // The help button is enabled only while a topic is set; buildComponents starts it
        // disabled.
        helpButton.setEnabled(this.helpTopic != null);
    }

    public void setComponentEnabled(Component component, boolean useAccessory) {
        browser.setAccessory(component, useAccessory);
    }

    public Component getAccessoryComponent() {
        return browser.getAccessory();
    }

    // statics
    /**
     * Creates a file chooser dialog and shows it.
     *
     * @param parent parrent component to bind
     * @param title dialog title
     * @param helpTopic help topic to show
     * @param filters1 filters to apply
     * @param acceptAllFilters whether all filter permitted
     * @param startFilter the filter to start using
     * @param selectionMode file or directory
     * @param multiSelect whether multi select permitted
     * @param currentDirectory current directory to start dialog in
     * @param config config instance to bind dialog to. Can be null.
     * @param commandId id for config to save dialog. Can be null.
     * @param dialogType save or open
     * @param selectedFileName initial selection file
     * @param collector vector that receives the created chooser. Can be null.
     * @param styleClass the styling class.
     * @param buttons hook that gets the created chooser. Can be null.
     * @return approved files or null
     */
    public static File[] chooseFiles(Component parent, String title,
            String helpTopic, PatternFileFilter[] filters1, boolean acceptAllFilters, PatternFileFilter startFilter,
            int selectionMode, boolean multiSelect,
            File currentDirectory, AbstractProject config, String commandId, int dialogType, String selectedFileName,
            Vector collector, Class styleClass, ComponentHolder buttons) {
        //Get style
        int style = ((Integer) CommonsContext.getEventValueOrDefault("FileChooserStyle", STYLE_COMMONS)).intValue();

        // An explicit styleClass overrides the configured style: FileSystemDialog.class forces
        // this dialog and JFileChooser.class forces Swing; any other class, or null, keeps the
        // FileChooserStyle value, whose default is STYLE_COMMONS.
        if ((styleClass != null) && styleClass.equals(FileSystemDialog.class)) {
            style = STYLE_COMMONS;
        } else {
            if ((styleClass != null) && styleClass.equals(JFileChooser.class)) {
                style = STYLE_SWING;
            }
        }

        if (style == STYLE_COMMONS) {
            //Make fsd
            Window fane = DialogHelper.getWindowAncestor(parent);
            FileSystemDialog fsd = null;

            // The window that owns parent decides the constructor, and both owner constructors
            // make the dialog modal, so the show below blocks.
            if (fane instanceof Frame) {
                fsd = new FileSystemDialog((Frame) fane);
            } else if (fane instanceof Dialog) {
                fsd = new FileSystemDialog((Dialog) fane);
            } else {
                // With no window ancestor the dialog has no owner, so it is made modal here; a
                // warning is logged.
                fsd = new FileSystemDialog((Dialog) null);
                fsd.setModal(true);
                CommonsContext.logCodedMessage("COMMONS-0006", Level.WARNING);
            }

            if (collector != null) {
                // The dialog is handed to the caller before it is shown, so it can be reached
                // while the modal show blocks.
                collector.addElement(fsd);
            }

            //Prep fsd
            fsd.setTitle(title);

            fsd.setIconImage(IconCache.loadIcon(FOLDER_ICON.toString()).getImage());
            Dimension dialogSize = fsd.getSize();

            // Centres on the owner using the dialog's current size; with no owner, the position
            // set in buildComponents stays.
            if (fane != null) {
                fsd.setLocation(DialogHelper.centerLocation(fane, dialogSize.width, dialogSize.height));
            }

            // Escape hides the dialog the way Cancel does, leaving result at CANCEL_RESULT.
            fsd.bindCloseKey(KeyEvent.VK_ESCAPE);
            fsd.updateApproveButton();

            if (helpTopic != null) {
                fsd.setHelpTopic(helpTopic);
            }

            //Add filters
            if (filters1 != null) {
                // Filters are added in array order, before the start filter is chosen further
                // down.
                for (PatternFileFilter patternFileFilter : filters1) {
                    fsd.addFilter(patternFileFilter);
                }
            }

            fsd.setAcceptAll(acceptAllFilters);
            fsd.setFileSelectionMode(selectionMode);
            fsd.setMultiSelectionEnabled(multiSelect);

            // The start directory defaults to the working directory rather than the home directory
            // setVisible would use, and since setCurrentDirectory records it, setVisible keeps it.
            File f = (currentDirectory != null) ? currentDirectory : (new File(System.getProperty("user.dir")));

            fsd.setCurrentDirectory(f);

            if ((selectedFileName != null) && (f != null)) {
                // The name is joined to the start directory; e.g. start "/data" and name "out.txt"
                // select "/data/out.txt". f cannot be null at this point.
                fsd.setSelectedFile(new File(f.toString() + File.separator + selectedFileName));
            }

            //Register chooser for events
            if (commandId != null) {
                // With no project the dialog registers with CommonsContext; either way it stays
                // registered only during the show and is unregistered below with the same target.
                if (config == null) {
                    CommonsContext.registerUnit(commandId, fsd);
                } else {
                    config.registerUnit(commandId, fsd);
                }
            }

            if (buttons != null) {
                // The hook gets the dialog after filters and modes are set, but before the start
                // filter is chosen and the dialog is shown.
                buttons.attachComponent(fsd);
            }

            if (startFilter != null) {
                // Chosen after all filters are added, so startFilter can be one of them.
                fsd.setSelectedFilter(startFilter);
            }

            //Do show
            if (dialogType == SAVE_DIALOG_TYPE) {
                // Any dialogType other than SAVE_DIALOG_TYPE shows an open dialog.
                fsd.showSaveDialog();
            } else {
                fsd.showOpenDialog();
            }

            // Read after the show returns, which is once the user has closed the dialog.
            int approve = fsd.getResult();

            //Remove chooser from events
            if (commandId != null) {
                if (config == null) {
                    CommonsContext.unregisterUnit((ProjectUnit) fsd);
                } else {
                    config.unregisterUnit(fsd);
                }
            }

            //Resolve answers
            if (approve == CANCEL_RESULT) {
                // Cancel, Escape and window close all leave result at CANCEL_RESULT and end here.
                return null;
            }

            if (multiSelect) {
                // In multi-select mode the files typed in the path field are returned, possibly
                // several.
                return (File[]) fsd.getSelectedFiles();
            }

            // Single mode wraps the browser's selected file in a one-element array.
            return new File[]{(File) fsd.getSelectedFile()};
        } else {
            if (style == STYLE_SWING) {
                //Prep file run
                File f = (currentDirectory != null) ? currentDirectory : (new File(System.getProperty("user.dir")));
                // The Swing branch starts in the same default directory as the dialog branch.
                JFileChooser fc = new JFileChooser(f);
                if (collector != null) {
                    collector.addElement(fc);
                }

                // Unlike the dialog branch, the file name is applied only when currentDirectory
                // was passed in, not for the default directory.
                if ((selectedFileName != null) && (currentDirectory != null)) {
                    fc.setSelectedFile(new File(currentDirectory.toString() + File.separator + selectedFileName));
                }

                Window fane = DialogHelper.getWindowAncestor(parent);

                // Without an owner a warning is logged and the chooser is shown with a null
                // parent.
                if (fane == null) {
                    CommonsContext.logCodedMessage("COMMONS-0006", Level.WARNING);
                }

                fc.setDialogTitle(title);
                Dimension d = fc.getSize();

                if (fane != null) {
                    fc.setLocation(DialogHelper.centerLocation(fane, d.width, d.height));
                }

                //Bind escape
                JRootPane rp = fc.getRootPane();

                // The Escape binding is made only if the chooser already has a root pane.
                if (rp != null) {
                    rp.registerKeyboardAction(new ChooserHideListener(fc), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
                }

                //Configure chooser
                fc.setAcceptAllFileFilterUsed(acceptAllFilters);

                if (filters1 != null) {
                    for (PatternFileFilter patternFileFilter : filters1) {
                        fc.addChoosableFileFilter((PatternFileFilter) (patternFileFilter));
                    }
                }

                fc.setFileSelectionMode(selectionMode);
                fc.setMultiSelectionEnabled(multiSelect);

                ProjectUnit pu = null;

                if (commandId != null) {
                    // JFileChooser is not a ProjectUnit, so a wrapper is registered; without a
                    // commandId pu stays null, which skips the unregistering below.
                    pu = DialogHelper.wrapFileChooser(fc);

                    if (config == null) {
                        CommonsContext.registerUnit(commandId, pu);
                    } else {
                        config.registerUnit(commandId, pu);
                    }
                }

                if (buttons != null) {
                    buttons.attachComponent(fc);
                }

                if (startFilter != null) {
                    // Set after all choosable filters are added.
                    fc.setFileFilter(startFilter);
                }

                int approve;

                if (dialogType == SAVE_DIALOG_TYPE) {
                    approve = fc.showSaveDialog(fane);
                } else {
                    approve = fc.showOpenDialog(fane);
                }

                if (pu != null) {
                    if (config == null) {
                        CommonsContext.unregisterUnit(pu);
                    } else {
                        config.unregisterUnit(pu);
                    }
                }

                // Only APPROVE_OPTION goes on to return files; cancel and error both give null.
                if ((approve == JFileChooser.CANCEL_OPTION) || (approve == JFileChooser.ERROR_OPTION)) {
                    return null;
                }

                if (multiSelect) {
                    return fc.getSelectedFiles();
                }

                return new File[]{fc.getSelectedFile()};
            } else {
                // Reached when the configured FileChooserStyle is neither STYLE_COMMONS nor
                // STYLE_SWING and no styleClass overrides it.
                throw new IllegalArgumentException("File chooser type could not be determined");
            }
        }
    }

    /** Determines whether the approve button should run. */
    protected void updateApproveButton() {
        // The typed files drive the check; with none typed, approve is disabled in both modes.
        File[] files = browser.getTypedFiles();
        boolean valid = files.length > 0;
        // Tooltip text, separate from the result field; it stays null when approve is allowed,
        // which removes the tooltip.
        String result = null;

        // Save mode accepts names that do not exist yet and rejects only an existing path of the
        // wrong kind; e.g. FILES_ONLY with an existing folder typed disables approve.
        if (saveMode) {
            //Validate files
            if (files.length > 0) {
                int smc = browser.getSelectionModeCode();

                if (smc == JFileChooser.FILES_ONLY) {
                    for (File file : files) {
                        if (file.isDirectory() && file.exists()) {
                            valid = false;
                            break;
                        }
                    }
                } else {
                    if (smc == JFileChooser.DIRECTORIES_ONLY) {
                        for (File file : files) {
                            if (file.isFile() && file.exists()) {
                                valid = false;
                                break;
                            }
                        }
                    }
                }

                // In save mode the tooltip is set only when a typed path has the wrong kind, not
                // when the path is empty.
                if (!valid) {
                    smc = browser.getSelectionModeCode();

                    if (smc == JFileChooser.FILES_ONLY) {
                        result = CommonsContext.getTextForClass(FileSystemDialog.class, "NO_APPROVE_FILES_SAVE");
                    } else {
                        if (smc == JFileChooser.DIRECTORIES_ONLY) {
                            result = CommonsContext.getTextForClass(FileSystemDialog.class, "NO_APPROVE_DIRS_SAVE");
                        }
                    }
                }
            }
        } else {
            //Validate files
            if (files.length > 0) {
                int smc = browser.getSelectionModeCode();

                // Open mode requires each typed path to exist and be of the mode's kind; in any
                // other mode only the non-empty check applies.
                if (smc == JFileChooser.FILES_ONLY) {
                    for (File file : files) {
                        if (file.isDirectory() || (!file.exists())) {
                            valid = false;
                            break;
                        }
                    }
                } else {
                    if (smc == JFileChooser.DIRECTORIES_ONLY) {
                        for (File file : files) {
                            if (file.isFile() || (!file.exists())) {
                                valid = false;
                                break;
                            }
                        }
                    }
                }
            }

            // Unlike save mode, an empty path also gets the tooltip here; e.g. FILES_ONLY with
            // nothing typed shows the NO_APPROVE_FILES text.
            if (!valid) {
                int smc = browser.getSelectionModeCode();

                if (smc == JFileChooser.FILES_ONLY) {
                    result = CommonsContext.getTextForClass(FileSystemDialog.class, "NO_APPROVE_FILES");
                } else {
                    if (smc == JFileChooser.DIRECTORIES_ONLY) {
                        result = CommonsContext.getTextForClass(FileSystemDialog.class, "NO_APPROVE_DIRS");
                    }
                }
            }
        }

        buttonApprove_I18N.setEnabled(valid);
        buttonApprove_I18N.setToolTipText(result);
    }

    /**
     * Creates and lays out every component the other methods use, so each constructor calls it
     * first, before initialize.
     */
    private void buildComponents() {
        JPanel fsdPanel = new JPanel();
        browser = new FileSystemPanel();
        JPanel statusAndButtons = new JPanel();
        locationBar = new StatusBar();
        JPanel jPanel2 = new JPanel();
        buttonApprove_I18N = new JButton();
        buttonCancel_I18N = new JButton();
        JToolBar jToolBar2 = new JToolBar();
        helpButton = new JButton();

        setTitle("File System Dialog");
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new java.awt.BorderLayout());

        fsdPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(10, 10, 5, 10)));
        fsdPanel.setLayout(new java.awt.BorderLayout());

        fsdPanel.add(browser, java.awt.BorderLayout.CENTER);

        statusAndButtons.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(10, 0, 5, 0)));
        // Two columns: the status bar fills the spare width and the buttons take their preferred
        // width, 10 pixels apart.
        statusAndButtons.setLayout(new TableLayout(new double[][]{{TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.FILL}}));
        ((TableLayout) statusAndButtons.getLayout()).setHGap(10);
        locationBar.setTimeVisible(false);
        locationBar.setBordered(false);
        locationBar.setBorder(null);
        statusAndButtons.add(locationBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

        jPanel2.setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
        ((TableLayout) jPanel2.getLayout()).setHGap(5);
        // Placeholder text, replaced by showOpenDialog, showSaveDialog or setApproveButtonText.
        buttonApprove_I18N.setText("Open");
        jPanel2.add(buttonApprove_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

        buttonCancel_I18N.setText("Cancel");
        jPanel2.add(buttonCancel_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));

        jToolBar2.setFloatable(false);
        helpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
        // Stays disabled until setHelpTopic supplies a topic.
        helpButton.setEnabled(false);
        jToolBar2.add(helpButton);

        jPanel2.add(jToolBar2, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));

        statusAndButtons.add(jPanel2, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        fsdPanel.add(statusAndButtons, java.awt.BorderLayout.SOUTH);

        getContentPane().add(fsdPanel, java.awt.BorderLayout.CENTER);

        // Design-time size; at runtime initialize enlarges it to 590 by 380.
        setSize(475, 380);
        // Places the dialog relative to its owner, or centres it on screen when there is none;
        // chooseFiles later recentres it on the owner.
        setLocationRelativeTo(getOwner());
    }

    //Action performed
    @Override
    public void actionPerformed(ActionEvent event) {
        // Deferred with invokeLater, so the handling runs after the current event, from a button
        // or the bound key, has finished dispatching.
        SwingUtilities.invokeLater(new ButtonActionRunnable(this, event));
    }

    //Documentation listener
    @Override
    public void changedUpdate(DocumentEvent ev) {
    }

    /**
     * Inserting or removing text in the path field changes the typed files, so the approve state
     * is recomputed; attribute-only changes in changedUpdate are ignored.
     */
    @Override
    public void insertUpdate(DocumentEvent ev) {
        updateApproveButton();
    }

    @Override
    public void removeUpdate(DocumentEvent ev) {
        updateApproveButton();
    }
}
