/*
 * Shows, in a tab, a table of source and target file pairs from an encryption or decryption run,
 * with their sizes, duration, status and key information, and lets the user open, show, edit or
 * delete the target files. The constructor takes the caller's Vector of FileInfo objects and a
 * mode, then builds the table; rebuildTable turns that Vector into the entries row array,
 * optionally sorted and with ignored files filtered out, and then signals the table model. Each
 * selection change runs updateButtonStates, which enables the toolbar buttons and keeps the
 * "Delete" menu entry in step. Toolbar and popup actions are handed to a ButtonActionTask on the
 * event thread, and deletion runs through deleteFiles, which asks per file, prunes vanished
 * targets from the Vector and rebuilds. Tab lifecycle callbacks are relayed to registered
 * TabListeners, and the project unit methods save and restore the table layout and both toggle
 * buttons.
 */
package com.lf.commons.crypto.ui;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.filebrowser.FileSystemWindow;
import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.CommandSet;
import com.lf.commons.swing.LabeledIcon;
import com.lf.commons.swing.NodeSource;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.tabs.TabComponent;
import com.lf.commons.tabs.TabListener;
import com.lf.commons.tabs.TabbedPanel;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * Acts as a tab, a menu command source, a persisted project unit, and the listener for its own
 * buttons, table selection and popup menu.
 */
public class CryptoFilesPanel extends JPanel
implements
TabComponent,
NodeSource,
ProjectUnit,
ActionListener,
ListSelectionListener,
PopupMenuListener
{
    /**
     * Only these four values pass the constructor's check; modes 3 and 4 select the decryption
     * texts and tooltips, and modes 1 and 2 select the encryption ones.
     */
    public static final int MODE_ENCRYPT_ONE = 1;
    public static final int MODE_ENCRYPT_TWO = 2;
    public static final int MODE_DECRYPT_ONE = 3;
    public static final int MODE_DECRYPT_TWO = 4;

    protected String title = null;
    protected Icon icon = null;
    protected LabeledIcon fileSettings = null;
    protected TabbedPanel owner = null;
    protected boolean closable = true;

    /**
     * Built in the constructor from the mode, always eight entries, where the last two headers are
     * empty strings for the narrow key columns.
     */
    protected String columnNames[];
    /**
     * Indexed like the table columns and matching what rebuildTable stores: source file, its
     * length, target file, its length, duration, the FileInfo itself, and two key arrays.
     */
    protected Class columnClasses[] = {
    		File.class,
    		Long.class,
    		File.class,
    		Long.class,
    		Integer.class,
    		FileInfo.class,
    		KeyPairInformation[].class,
    		KeyPairInformation[].class
    		};

    /* Table data and the crypto file entries */
    protected Object entries[][] = null;
    /**
     * Holds the caller's own Vector rather than a copy, so removals in deleteFiles and the
     * clearing in finalize are seen by the caller too.
     */
    protected Vector entriesFoundFiles = null;              /* FileInfo */

    /**
     * Empty when created; popupMenuWillBecomeVisible refills it each time it is about to show.
     */
    protected JPopupMenu popupMenu;

    /* Support for ascending and descending sorting of the files list */
    protected File sortedFiles[] = null;
    /**
     * Mirrors the sort toggle as of the last rebuildTable; when it is true, sortedFiles holds the
     * sorted source files used for that build.
     */
    protected boolean sortFiles = false;

    /**
     * These strings must match the names looked up in setItems, addItem and updateButtonStates, or
     * the command is neither enabled nor handled.
     */
    protected String actionNames[] = {"Close Tab", "Delete", "Refresh", "Hide Window", "Help"};
    protected CommandSet actions[] = null;
    /**
     * TabListener objects, kept free of duplicates by addListener; every tab callback loops over
     * this Vector.
     */
    protected Vector listeners;

    /**
     * Written by both setUniqueHelpID and setHelpTopic, so the later call wins; when it is set it
     * takes precedence over the owner's help id.
     */
    protected String helpTopic = null;

    /**
     * Stored only after validation; it decides the popup texts and is passed to the mouse
     * listener.
     */
    protected int mode;

    protected ImageIcon sortIcon = null;
    protected ImageIcon ignoredIcon = null;
    protected ImageIcon deleteIcon = null;
    protected ImageIcon showIcon = null;

    /**
     * Only builds the components, so the table keeps the one-row placeholder model from
     * initComponents and no listeners or column names are set up.
     */
    public CryptoFilesPanel() {
        initComponents();
    }

    /**
     * Order matters below: the components must exist before tooltips are set, and
     * entriesFoundFiles must be assigned before rebuildTable reads it.
     */
    public CryptoFilesPanel(
            Vector entries,
            String title,
            Icon icon,
            LabeledIcon fileSettings,
            int mode,
            ImageIcon sortIcon,
            ImageIcon ignoredIcon,
            ImageIcon deleteIcon,
            ImageIcon showIcon) {
        initComponents();

        // At design time the panel keeps its placeholder table, and nothing below runs.
        if (Beans.isDesignTime())
            return;   /* Initialisation aborted here, intended for use in IDEs */

        /* Validate and remember selected mode */
        if ((mode != MODE_ENCRYPT_ONE) &&
                (mode != MODE_ENCRYPT_TWO) &&
                (mode != MODE_DECRYPT_ONE) &&
                (mode != MODE_DECRYPT_TWO))
            throw new IllegalArgumentException("Operational mode is invalid");
        this.mode = mode;

        /* Remember the given icons */
        this.sortIcon = sortIcon;
        this.ignoredIcon = ignoredIcon;
        this.deleteIcon = deleteIcon;
        this.showIcon = showIcon;

        CommonsContext.logObject(this, CryptoFilesPanel.class);

        // Created before any listener can be added, so the tab callbacks have a Vector to iterate.
        listeners = new Vector(0);

        /* Configure the file table */
        if ((this.mode == MODE_DECRYPT_ONE) || (this.mode == MODE_DECRYPT_TWO))
        {
            /* Decryption of files */
            columnNames = new String[]{
                    CommonsContext.getTextForClass(CryptoFilesPanel.class, "COLUMN_DECRYPT_SOURCE_FILE"),
                    CommonsContext.getTextForClass(CryptoFilesPanel.class, "COLUMN_SIZE"),
                    CommonsContext.getTextForClass(CryptoFilesPanel.class, "COLUMN_DECRYPT_TARGET_FILE"),
                    CommonsContext.getTextForClass(CryptoFilesPanel.class, "COLUMN_SIZE"),
                    CommonsContext.getTextForClass(CryptoFilesPanel.class, "COLUMN_TMS"),
                    CommonsContext.getTextForClass(CryptoFilesPanel.class, "COLUMN_STATUS"),
                    "",
                    ""
            };
            // These mode-specific tooltips replace the English defaults set in initComponents.
            openFileButton.setToolTipText(CommonsContext.getTextForClass(CryptoFilesPanel.class, "TOOLTIP_OPEN_DECRYPT"));
            editFileButton.setToolTipText(CommonsContext.getTextForClass(CryptoFilesPanel.class, "TOOLTIP_EDIT_DECRYPT"));
        }
        else
        {
            /* Encryption of files */
            columnNames = new String[]{
                    CommonsContext.getTextForClass(CryptoFilesPanel.class, "COLUMN_ENCRYPT_SOURCE_FILE"),
                    CommonsContext.getTextForClass(CryptoFilesPanel.class, "COLUMN_SIZE"),
                    CommonsContext.getTextForClass(CryptoFilesPanel.class, "COLUMN_ENCRYPT_TARGET_FILE"),
                    CommonsContext.getTextForClass(CryptoFilesPanel.class, "COLUMN_SIZE"),
                    CommonsContext.getTextForClass(CryptoFilesPanel.class, "COLUMN_TMS"),
                    CommonsContext.getTextForClass(CryptoFilesPanel.class, "COLUMN_STATUS"),
                    "",
                    ""
            };
            openFileButton.setToolTipText(CommonsContext.getTextForClass(CryptoFilesPanel.class, "TOOLTIP_OPEN_ENCRYPT"));
            editFileButton.setToolTipText(CommonsContext.getTextForClass(CryptoFilesPanel.class, "TOOLTIP_EDIT_ENCRYPT"));
        }

        /* Apply properties */
        this.entriesFoundFiles = entries;
        this.title = title;
        this.icon = icon;
        this.fileSettings = fileSettings;

        /* Rebuild table and display */
        ListTableModel model = new ListTableModel(this);
        // ModelUpdater is run with the new ListTableModel on the event dispatch thread;
        // invokeAndWait blocks until it finishes, so the model step completes before rebuildTable
        // runs, and any exception is ignored.
        try {
            Runnable r = new ModelUpdater(this, model);
            if (SwingUtilities.isEventDispatchThread())
                r.run();
            else
                SwingUtilities.invokeAndWait(r);
        } catch (Exception exception) {}
        // rebuildTable also runs on the event dispatch thread, directly when already there or
        // through invokeAndWait otherwise.
        try {
            if (SwingUtilities.isEventDispatchThread())
                rebuildTable();
            else
                SwingUtilities.invokeAndWait(this::rebuildTable);
        } catch (Exception exception) {}

        // Scales every base width, for example a base of 150 becomes (int)(150 * 1.28) = 192
        // pixels and a base of 20 becomes 25.
        double factor = 1.28;

        fileTable.getColumnModel().getColumn(0).setPreferredWidth((int)(150 * factor));
        fileTable.getColumnModel().getColumn(1).setPreferredWidth((int)( 70 * factor));
        fileTable.getColumnModel().getColumn(2).setPreferredWidth((int)(150 * factor));
        fileTable.getColumnModel().getColumn(3).setPreferredWidth((int)( 70 * factor));
        fileTable.getColumnModel().getColumn(4).setPreferredWidth((int)( 50 * factor));
        fileTable.getColumnModel().getColumn(5).setPreferredWidth((int)(180 * factor));
        fileTable.getColumnModel().getColumn(6).setPreferredWidth((int)( 20 * factor));
        fileTable.getColumnModel().getColumn(7).setPreferredWidth((int)( 20 * factor));

        /* Assign the cell renderer to all column classes */
        FileTableCellRenderer myRenderer = new FileTableCellRenderer(this);
        // Installs the same renderer for each class the table reports for its columns, so every
        // cell is drawn by FileTableCellRenderer.
        for (int i = 0; i < fileTable.getColumnCount(); i++)
            fileTable.setDefaultRenderer(fileTable.getColumnClass(i), myRenderer);
        fileTable.setShowGrid(false);
        fileTable.setIntercellSpacing(new Dimension(0, 0));
        // Selection changes arrive in valueChanged and recompute the button states.
        fileTable.getSelectionModel().addListSelectionListener(this);

        /* Prevent manual modification of the column order */
        fileTable.getTableHeader().setReorderingAllowed(false);

        /* Create popup menu */
        popupMenu = new JPopupMenu();
        // The panel is notified before the menu shows, so its items can reflect the current button
        // states.
        popupMenu.addPopupMenuListener(this);

        /* Add mouse listener for popup menu */
        FileMouseListener mouseListener = new FileMouseListener(this, mode);
        // The mouse listener gets the panel and its mode.
        fileTable.addMouseListener(mouseListener);

        /* Connect action listeners */
        toggleButtonSortFiles_I18N.addActionListener(this);
        toggleButtonIgnoredFiles_I18N.addActionListener(this);
        buttonShowFiles_I18N.addActionListener(this);
        buttonDeleteFiles_I18N.addActionListener(this);
        openFileButton.addActionListener(this);
        editFileButton.addActionListener(this);

        /* Adjust button states */
        updateButtonStates();
    }

    /**
     * Empties both the shared FileInfo Vector and the listener list when the panel is finalized.
     */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();

        if (entriesFoundFiles != null)
            entriesFoundFiles.removeAllElements();

        if (listeners != null)
            listeners.removeAllElements();
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getTooltip()
    {
        return title;
    }

    @Override
    public Icon getIcon()
    {
        return icon;
    }

    @Override
    public Component getComponent()
    {
        return this;
    }

    @Override
    public LabeledIcon getFileHandle()
    {
        return fileSettings;
    }

    @Override
    public boolean isClosable()
    {
        return closable;
    }

    @Override
    public void attach(TabbedPanel owner, String intention)
    {
        this.owner = owner;
        // The owner is stored before the listeners are told, so listeners that call getContainer
        // get the new panel.
        for (Object object: listeners)
           ((TabListener)object).onTabAdded(owner, intention, this);
    }

    /**
     * Relays the close to every listener; the owner reference is kept.
     */
    @Override
    public void close()
    {
        for (Object object: listeners)
            ((TabListener)object).onTabClosed(this);
    }

    @Override
    public void onLayout()
    {
        for (Object object: listeners)
            ((TabListener)object).onTabMoved(this);
    }

    /**
     * Loss of focus is relayed to listeners as an undock notification.
     */
    @Override
    public void onFocusLost()
    {
        for (Object object: listeners)
            ((TabListener)object).onTabUndocked(this);
    }

    /**
     * Gaining focus is relayed to listeners as a dock notification.
     */
    @Override
    public void onFocusGained()
    {
        for (Object object: listeners)
            ((TabListener)object).onTabDocked(this);
    }

    @Override
    public void onShow()
    {
        for (Object object: listeners)
            ((TabListener)object).onTabSelected(this);
    }

    @Override
    public void detach(TabbedPanel owner, String intention)
    {
        for (Object object: listeners)
            ((TabListener)object).onTabRemoved(owner, intention, this);
    }

    @Override
    public TabbedPanel getContainer()
    {
        return owner;
    }

    /**
     * Only recomputes button and menu enable states; the table content is not rebuilt here.
     */
    @Override
    public void refreshHidden()
    {
        updateButtonStates();
    }

    @Override
    public NodeSource asTab()
    {
        return this;
    }

    @Override
    public String[] getNames()
    {
        return actionNames;
    }

    /**
     * Only stores the items and enables the fixed entries. Delete is left to updateButtonStates,
     * because it depends on the current selection. Help is only enabled when there is a help topic
     * or an owner help id to open.
     */
    @Override
    public void setItems(CommandSet items[])
    {
        /* Remember the menu entries and enable the supported ones */
        actions = items;

        // With no items there is nothing to enable, and updateButtonStates is skipped as well.
        if (actions == null)
            return;

        CommandSet item;

        item = CommandSet.findByName(items, "Close Tab");
        if (item != null) item.setEnabled(true);

        item = CommandSet.findByName(items, "Refresh");
        if (item != null) item.setEnabled(true);

        item = CommandSet.findByName(items, "Hide Window");
        if (item != null) item.setEnabled(true);

        item = CommandSet.findByName(items, "Help");
        // The owner is null before attach, so in that case only helpTopic can enable Help.
        String help = (owner != null) ? owner.getHelpId() : null;
        if ((item != null) && ((helpTopic != null) || (help != null)))
            item.setEnabled(true);

        updateButtonStates();
    }

    /**
     * With actions null, updateButtonStates stops syncing the "Delete" menu entry.
     */
    @Override
    public void clear()
    {
        actions = null;
    }

    /**
     * Dispatches on the command name; names not listed here are ignored.
     */
    @Override
    public void addItem(CommandSet command)
    {
        /* Handle the selected menu entry */
        if (command.getName().equals("Close Tab"))
        {
            // Needs an attached owner, since the owner reference is used without a null check.
            owner.closeSelectedTab();
        }
        else if (command.getName().equals("Delete"))
        {
            // Deletion works on the target files from column 2 of the selected rows, not on the
            // source files.
            File selection[] = getSelectedTargetFiles();
            if (selection.length == 0)
                return;

            deleteFiles(selection);
        }
        else if (command.getName().equals("Refresh"))
        {
            // Refresh therefore re-evaluates enable states only; no file information is reloaded.
            refreshHidden();
        }
        else if (command.getName().equals("Hide Window"))
        {
            // Hiding assumes the owner is also a DockUnit, because it is cast to one.
            WindowBar container = WindowStateUtils.findContainer(this);
            if (container != null)
                container.hideWindow((DockUnit)owner);
        }
        else if (command.getName().equals("Help"))
        {
            String help = (owner != null) ? owner.getHelpId() : null;
            // A set helpTopic wins; the owner's help id is the fallback, and with neither nothing
            // opens.
            if (helpTopic != null)
                CommonUtils.browseUrl(helpTopic);
            else if (help != null)
                CommonUtils.browseUrl(help);
        }
    }

    /**
     * Rebuilds the entries array from entriesFoundFiles, honoring the ignored-files and sort
     * toggles, then tells the table model that all data changed.
     */
    protected void rebuildTable()
    {
        // True when the ignored-files toggle is off, meaning rows whose FileInfo status is 4 are
        // left out; the toggle starts selected, so those rows show by default.
        boolean displayAbandoned = !toggleButtonIgnoredFiles_I18N.isSelected();

        // The row count is fixed before filling, for example 10 entries with 3 of status 4 and the
        // toggle off give 7 rows.
        int size = entriesFoundFiles.size();
        if (displayAbandoned)
        {
            FileInfo fileInfo;
            for (Object object: entriesFoundFiles)
            {
                fileInfo = (FileInfo)object;
                /* Status 4 marks an ignored source file */
                if (fileInfo.getStatus() == 4)
                    size--;
            }
        }

        /* Flag set to list entries according to alphabetical order or ordered by arrival */
        sortFiles = toggleButtonSortFiles_I18N.isSelected();

        // Next free row index, shared by both branches below.
        int row = 0;
        if (sortFiles)
        {
            int count = entriesFoundFiles.size();
            // Maps each source File back to its FileInfo, so the sorted File array can be turned
            // back into rows.
            Hashtable temp = new Hashtable(0);

            /* Create a sorted file cache for lookup later */
            sortedFiles = new File[count];
            for (int i = 0; i < count; i++)
            {
                FileInfo fileInfo = (FileInfo)entriesFoundFiles.elementAt(i);
                File file = fileInfo.getSourceFile();
                sortedFiles[i] = file;
                temp.put(file, fileInfo);
            }

            /* Sort for display, directories first */
            sortedFiles = FileUtils.sortFilesDirectoriesFirst(sortedFiles, false);

            /* Now display the information for the found files */
            int cryptTime;
            File sourceFile, targetFile;
            FileInfo fileInfo;

            // Sized with the filtered count from above, so skipped files leave no gaps.
            entries = new Object[size][columnNames.length];
            for (File file: sortedFiles)
            {
                fileInfo = (FileInfo)temp.get(file);

                /* Skip this file if it should be omitted from the table */
                if (displayAbandoned && (fileInfo.getStatus() == 4))
                    continue;

                sourceFile = fileInfo.getSourceFile();
                targetFile = fileInfo.getTargetFile();
                cryptTime = fileInfo.getDuration();

                entries[row][0] = sourceFile;
                // File.length gives the size in bytes, or 0 when the file does not exist.
                entries[row][1] = sourceFile.length();
                entries[row][2] = targetFile;
                entries[row][3] = targetFile.length();
                entries[row][4] = cryptTime;
                entries[row][5] = fileInfo;
                entries[row][6] = fileInfo.getCryptKeys();
                // Column 7 always gets an empty key array, and only column 6 carries the FileInfo
                // keys.
                entries[row][7] = new KeyPairInformation[0];
                row++;
            }
            // The lookup map is only needed during this build.
            temp.clear();
        }
        else
        {
            /* Now display the information for the found files */
            int cryptTime;
            File sourceFile, targetFile;
            FileInfo fileInfo;

            // Without sorting, rows keep the Vector's order, which is the order the files were
            // added.
            entries = new Object[size][columnNames.length];
            for (Object object: entriesFoundFiles)
            {
                fileInfo = (FileInfo)object;

                /* Skip this file if it should be omitted from the table */
                if (displayAbandoned && (fileInfo.getStatus() == 4))
                    continue;

                sourceFile = fileInfo.getSourceFile();
                targetFile = fileInfo.getTargetFile();
                cryptTime = fileInfo.getDuration();

                entries[row][0] = sourceFile;
                entries[row][1] = sourceFile.length();
                entries[row][2] = targetFile;
                entries[row][3] = targetFile.length();
                entries[row][4] = cryptTime;
                entries[row][5] = fileInfo;
                entries[row][6] = fileInfo.getCryptKeys();
                entries[row][7] = new KeyPairInformation[0];
                row++;
            }
        }

        /* Update table view */
        ((AbstractTableModel)fileTable.getModel()).fireTableDataChanged();
        // Invalidating and repainting after the change event makes the view lay out and draw the
        // new rows.
        fileTable.invalidate();
        fileTable.repaint();
    }

    /**
     * Derives button and menu enable states from the current selection of target files.
     */
    protected void updateButtonStates()
    {
        FileSystemView view = FileSystemView.getFileSystemView();
        File selection[] = getSelectedTargetFiles();

        // Delete starts enabled for any non-empty selection; a single file that fails the checks
        // below turns it off for the whole selection.
        boolean deleteEnabled = (selection.length != 0);
        for (File file: selection)
        {
            // A target that is not writable, is a computer node, drive, floppy drive or file
            // system root, or is the parent-directory placeholder file blocks deletion.
            if (!file.canWrite() ||
                    view.isComputerNode(file) ||
                    view.isDrive(file) ||
                    view.isFloppyDrive(file) ||
                    view.isFileSystemRoot(file) ||
                    FileUtils.isRoot(file) ||
                    file.equals(FileSystemWindow.PARENT_DIR_FILE))
            {
                deleteEnabled = false;
            }
        }

        // Show, open and edit act on one file, so they need exactly one selected row.
        buttonShowFiles_I18N.setEnabled(selection.length == 1);
        openFileButton.setEnabled(selection.length == 1);
        editFileButton.setEnabled(selection.length == 1);
        buttonDeleteFiles_I18N.setEnabled(deleteEnabled);

        // The "Delete" menu entry is kept in step only while setItems has supplied the menu items.
        if (actions != null)
        {
            CommandSet item = CommandSet.findByName(actions, "Delete");
            if (item != null) item.setEnabled(deleteEnabled);
        }
    }

    /**
     * Returns the target files of selected table rows into which the resulting crypto information is written.
     *
     * @return An array with the files
     */
    public File[] getSelectedTargetFiles()
    {
        // Row indexes are view indexes, and getValueAt reads through the view as well, so the
        // result follows the displayed order.
        int rows[] = fileTable.getSelectedRows();
        if (rows == null)
            return new File[0];

        File file;
        Vector result = new Vector(0);
        for (int i = 0; i < rows.length; i++)
        {
            // Column 2 holds the target File that rebuildTable stored; column reordering is
            // disabled in the constructor, so the view index 2 stays on that column.
            file = (File)fileTable.getValueAt(rows[i], 2);
            result.addElement(file);
        }

        // Copies the collected files into a typed array of the same length, so an empty selection
        // gives an empty array.
        int size = result.size();
        File resultFiles[] = new File[size];
        for (int i = 0; i < size; i++)
            resultFiles[i] = (File)result.elementAt(i);
        result.removeAllElements();

        return resultFiles;
    }

    /**
     * Returns the source files of selected table rows.
     *
     * @return An array with the files
     */
    public File[] getSelectedSourceFiles()
    {
        int rows[] = fileTable.getSelectedRows();
        if (rows == null)
            return new File[0];

        File file;
        Vector result = new Vector(0);
        for (int i = 0; i < rows.length; i++)
        {
            // Column 0 holds the source File, and the index is read the same way as in
            // getSelectedTargetFiles.
            file = (File)fileTable.getValueAt(rows[i], 0);
            result.addElement(file);
        }

        int size = result.size();
        File resultFiles[] = new File[size];
        for (int i = 0; i < size; i++)
            resultFiles[i] = (File)result.elementAt(i);
        result.removeAllElements();

        return resultFiles;
    }

    /**
     * Deletes the given files one by one with a confirmation dialog per file, offers a retry when
     * a deletion fails, and afterwards reports the count and rebuilds the table.
     */
    protected void deleteFiles(File selection[])
    {
        // deleteAll suppresses further confirmations; redo marks a retry of the same file so its
        // confirmation is not shown again.
        boolean deleteAll = false;
        boolean redo = false;
        int count = 0;  // Number of deleted files

        for (int i = 0; i < selection.length; i++)
        {
            try
            {
                // Confirmation is asked only when neither "delete all" was chosen nor a retry is
                // under way.
                if (!deleteAll)
                {
                    if (!redo)
                    {
                        /* Ask for next deletion step */
                        ChoiceDialog dialog = ChoiceDialog.showWarning(this);
                        dialog.setMessage(
                                CommonsContext.getTextForClass(CryptoFilesPanel.class, "ASK_DELETE").
                                replaceAll("(%entry%)", java.util.regex.Matcher.quoteReplacement(selection[i].toString())));
                        dialog.bindCloseKey(KeyEvent.VK_ESCAPE);
                        CommonsContext.getInstance().applyMenuToDialog((JDialog)dialog);

                        dialog.setSize(new Dimension(600, 220));
                        dialog.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));
                        dialog.addButton(CommonsContext.getTextForClass(CryptoFilesPanel.class, "BUTTON_DELETE"));
                        // "Delete all" is enabled only when more files follow, for example i = 2
                        // of 3 files gives 3 < 3, so it is disabled.
                        dialog.addButton(CommonsContext.getTextForClass(CryptoFilesPanel.class, "BUTTON_DELETE_ALL")).setEnabled(i + 1 < selection.length);
                        dialog.addButton(CommonsContext.getTextForClass(CryptoFilesPanel.class, "BUTTON_DELETE_KEEP"));
                        dialog.createStandardButton(2);
                        dialog.focusButton(2);


                        // The event name is fired with the dialog before it is shown, and its
                        // listener is removed once the dialog returns.
                        String owner = "Commons_CryptoResultDelete";
                        CommonsContext.fireEvent(owner, dialog);
                        int result = dialog.showAndGetResult();
                        CommonsContext.removeListener(owner);

                        // Result 0 falls through to deletion, 1 deletes this file and all that
                        // follow without asking, 2 skips this file, and 3 or -1 stops the whole
                        // run.
                        if (result == 1)
                            deleteAll = true;
                        else if (result == 2)
                            continue;
                        else if ((result == 3) || (result == -1))
                            break;
                    }
                }

                // Cleared here, so only the single retried file skips its confirmation.
                redo = false;

                /* Delete the file */
                if (selection[i].isDirectory())
                    FileUtils.deleteRecursively(selection[i], false);
                // A file counts as deleted only when delete reports success and the file is then
                // gone.
                if (selection[i].delete() && !selection[i].exists())
                {
                    count++;
                }
                else
                {

                    ChoiceDialog dialog = ChoiceDialog.showError(this);
                    dialog.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_CRYPTO_RESULT_DELETE_RETRY"));
                    dialog.setMessage(
                            CommonsContext.getTextForClass(CryptoFilesPanel.class, "ERROR_DELETE").
                            replaceAll("(%entry%)", java.util.regex.Matcher.quoteReplacement(selection[i].toString())));
                    dialog.bindCloseKey(KeyEvent.VK_ESCAPE);
                    CommonsContext.getInstance().applyMenuToDialog((JDialog)dialog);

                    // The retry dialog's standard buttons map to results, where 0 retries and 2 or
                    // -1 stop; any other result moves on to the next file.
                    dialog.createStandardButton(9);
                    // This button is enabled only when more files follow, as in the confirmation
                    // dialog.
                    dialog.createStandardButton(8).setEnabled(i + 1 < selection.length);
                    dialog.createStandardButton(2);
                    dialog.focusButton(0);

                    String owner = "Commons_CryptoResultDeleteRetry";
                    CommonsContext.fireEvent(owner, dialog);
                    int result = dialog.showAndGetResult();
                    CommonsContext.removeListener(owner);

                    // Decrementing i cancels the loop's increment, so the same file is tried
                    // again, and redo skips its confirmation.
                    if (result == 0)
                    {
                        i--;
                        redo = true;
                        continue;
                    }
                    else if ((result == 2) || (result == -1))
                        break;
                }
            }
            catch (Exception exception) {}
        }

        // With nothing deleted there is no message and no rebuild.
        if (count > 0)
        {
            // Walks backwards so that removing an element does not shift the ones still to be
            // checked; any entry whose target is gone is dropped, not only those in the selection.
            for (int i = entriesFoundFiles.size() - 1; i >= 0; i--)
                if (!((FileInfo)entriesFoundFiles.elementAt(i)).getTargetFile().exists())
                    entriesFoundFiles.removeElementAt(i);

            String text;
            if (count == 1)
                text = CommonsContext.getTextForClass(CryptoFilesPanel.class, "ENTRY_DELETED_SINGLE");
            else
                text = CommonsContext.getTextForClass(CryptoFilesPanel.class, "ENTRY_DELETED_MULTI");
            // %count% is replaced with a plain number, so no quoting is needed here.
            text = text.replaceAll("(%count%)", String.valueOf(count));

            URL url = MessageType.INFO_ICON_URL;
            // The difference counts every selected file not deleted, including ones the user
            // skipped, for example 5 selected and 3 deleted gives ", 2 " plus the FAILED text and
            // the warning icon.
            if (count < selection.length)
            {
                text = text + ", " + (selection.length - count) + ' ' + CommonsContext.getTextForClass(CryptoFilesPanel.class, "FAILED");
                url = MessageType.WARNING_ICON_URL;
            }
            // Without a docking container the message is not shown, but the table is still rebuilt
            // below.
            WindowBar container = WindowStateUtils.findContainer(this);
            if (container != null)
                container.getDockingManager().showMessage(
                    text,
                    url,
                    5000);

            rebuildTable();
        }
    }

    /**
     * Restores the table layout and both toggles under the same keys storeUnit writes, then
     * rebuilds so the restored toggle states apply to the rows.
     */
    @Override
    public void configureUnit(String name, PropertyConfiguration config)
    {
        ComponentBinder.restoreTable(name, config, fileTable, "tableFiles");
        ComponentBinder.restoreToggleButton(name, config, toggleButtonSortFiles_I18N, "toggleButtonSortFiles");
        ComponentBinder.restoreToggleButton(name, config, toggleButtonIgnoredFiles_I18N, "toggleButtonIgnoredFiles");
        rebuildTable();
    }

    @Override
    public void storeUnit(String name, PropertyConfiguration config)
    {
        // The keys here must match configureUnit, or the saved state is not found on restore.
        ComponentBinder.saveTable(name, config, fileTable, "tableFiles");
        ComponentBinder.saveToggleButton(name, config, toggleButtonSortFiles_I18N, "toggleButtonSortFiles");
        ComponentBinder.saveToggleButton(name, config, toggleButtonIgnoredFiles_I18N, "toggleButtonIgnoredFiles");
    }

    /**
     * Registration needs no action from this panel.
     */
    @Override
    public void unitRegistered(AbstractProject project, String name)
    { }

    @Override
    public void unitUnregistered(AbstractProject project, String name)
    { }

    /**
     * Sets the help topic opened by the "Help" action.
     */
    public void setUniqueHelpID(String helpId)
    {
        // Shares the field with setHelpTopic.
        helpTopic = helpId;
    }

    /**
     * Adds a listener for tab notifications.
     *
     * @param listener The listener to add
     */
    public void addListener(TabListener listener)
    {
        // A listener already present is not added again, so each one is notified once per event.
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    /**
     * Removes an existing listener for tab notifications.
     *
     * @param listener The listener to remove
     */
    public void removeListener(TabListener listener)
    {
        // Removing a listener that is not registered leaves the Vector unchanged.
        listeners.remove(listener);
    }

    /**
     * Sets the help location to open for context help.
     *
     * @param url The help location
     */
    public void setHelpTopic(String url)
    {
        helpTopic = url;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed"
    // desc=" Generated Code ">
    private void initComponents()
    {
        // Creates the table, the scroll pane and a vertical toolbar; the constructor later
        // overrides the model, texts and widths.
        JPanel filePanel = new JPanel();
        JScrollPane fileScrollPane = new JScrollPane();
        fileTable = new JTable();
        JToolBar toolbar = new JToolBar();
        toggleButtonSortFiles_I18N = new JToggleButton();
        toggleButtonIgnoredFiles_I18N = new JToggleButton();
        buttonDeleteFiles_I18N = new JButton();
        buttonShowFiles_I18N = new JButton();
        openFileButton = new JButton();
        editFileButton = new JButton();

        setBorder(null);
        setLayout(new BorderLayout());

        // Two columns, one filling and one at preferred width, and two rows of 15 pixels and fill;
        // both components below span both rows.
        filePanel.setLayout(new TableLayout(new double[][]
        {
            { TableLayout.FILL, TableLayout.PREFERRED },
            { 15, TableLayout.FILL }
        }));

        // Placeholder one-row model with English headers; the constructor's ModelUpdater step runs
        // with the real ListTableModel.
        fileTable.setModel(new EditableTableModel(
                this,
                new Object[][]{
                    {"", null, null, "", null, "", null, null}
                },
                new String[]{
                    "Source File", "Size", "Target File", "Size", "t/ms", "Status", " ", " "
                }));
        TableColumnModel columnModel = fileTable.getColumnModel();
        // Narrow key columns; the constructor resizes all columns later with its factor.
        columnModel.getColumn(6).setPreferredWidth(20);
        columnModel.getColumn(7).setPreferredWidth(20);

        fileTable.setShowHorizontalLines(false);
        fileTable.setShowVerticalLines(false);
        fileTable.setFocusTraversalPolicyProvider(true);
        // With auto-resize off, the preferred widths are kept and the scroll pane scrolls
        // horizontally instead.
        fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        fileScrollPane.setViewportView(fileTable);

        // The scroll pane takes column 0 across both layout rows.
        filePanel.add(fileScrollPane, new TableLayoutConstraints(0, 0, 0, 1, TableLayout.FULL, TableLayout.FULL));

        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        // A vertical, non-floating toolbar placed in layout column 1 beside the table.
        toolbar.setOrientation(JToolBar.VERTICAL);

        toggleButtonSortFiles_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/sort_az_descending_16.png")));
        toggleButtonSortFiles_I18N.setToolTipText("Sort alphabetically or show in order of finding");
        // Each action command identifies its button in the events that reach actionPerformed; the
        // popup items copy these commands.
        toggleButtonSortFiles_I18N.setActionCommand("sortFiles");
        toolbar.add(toggleButtonSortFiles_I18N);

        toggleButtonIgnoredFiles_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_forbidden_16.png")));
        toggleButtonIgnoredFiles_I18N.setToolTipText("Show ignored source files");
        toggleButtonIgnoredFiles_I18N.setActionCommand("filterIgnoredFiles");
        // Selected by default, so rows of ignored source files are shown until the user turns the
        // toggle off.
        toggleButtonIgnoredFiles_I18N.setSelected(true);
        toolbar.add(toggleButtonIgnoredFiles_I18N);

        buttonDeleteFiles_I18N.setToolTipText("Delete the selected target file");
        buttonDeleteFiles_I18N.setActionCommand("deleteFile");
        buttonDeleteFiles_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_delete_16.png")));
        toolbar.add(buttonDeleteFiles_I18N);

        buttonShowFiles_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_goto_16.png")));
        buttonShowFiles_I18N.setToolTipText("Show target file in file system window");
        buttonShowFiles_I18N.setActionCommand("showFile");
        toolbar.add(buttonShowFiles_I18N);

        openFileButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_run_16.png")));
        openFileButton.setToolTipText("Let the system open/execute the file if an application is configured");
        openFileButton.setActionCommand("openFile");
        toolbar.add(openFileButton);

        editFileButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_window_16.png")));
        editFileButton.setToolTipText("Let the system start an editor for the plain file if configured");
        editFileButton.setActionCommand("editFile");
        toolbar.add(editFileButton);

        filePanel.add(toolbar, new TableLayoutConstraints(1, 0, 1, 1, TableLayout.FULL, TableLayout.FULL));

        add(filePanel, BorderLayout.CENTER);
    }// </ editor-fold>

    // Variables declaration
    protected JTable fileTable;
    /**
     * Package-private, so other classes in this package can reach the toolbar buttons.
     */
    JToggleButton toggleButtonSortFiles_I18N;
    JToggleButton toggleButtonIgnoredFiles_I18N;
    JButton buttonDeleteFiles_I18N;
    JButton buttonShowFiles_I18N;
    JButton openFileButton;
    JButton editFileButton;

    // End of variables declaration
    @Override
    public void valueChanged(ListSelectionEvent event)
    {
        // Events still adjusting are skipped, so button states are recomputed once when the
        // selection settles.
        if (event.getValueIsAdjusting())
            return;

        updateButtonStates();
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e)
    { }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    { }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        // The menu is rebuilt on every showing, so its items always reflect the current button
        // states and mode.
        popupMenu.removeAll();
        String item;
        JMenuItem menuItem;

        item = CommonsContext.getTextForClass(CryptoFilesPanel.class, "ITEM_ENCRYPT_DELETE");
        if ((mode == MODE_DECRYPT_ONE) || (mode == MODE_DECRYPT_TWO))
            item = CommonsContext.getTextForClass(CryptoFilesPanel.class, "ITEM_DECRYPT_DELETE");
        menuItem = new JMenuItem(item);
        // Each item copies the enabled state and action command of its toolbar button, so both
        // paths reach actionPerformed with the same command.
        menuItem.setEnabled(buttonDeleteFiles_I18N.isEnabled());
        menuItem.setActionCommand(buttonDeleteFiles_I18N.getActionCommand());
        menuItem.addActionListener(this);
        popupMenu.add(menuItem);

        item = CommonsContext.getTextForClass(CryptoFilesPanel.class, "ITEM_ENCRYPT_SHOW");
        if ((mode == MODE_DECRYPT_ONE) || (mode == MODE_DECRYPT_TWO))
            item = CommonsContext.getTextForClass(CryptoFilesPanel.class, "ITEM_DECRYPT_SHOW");
        menuItem = new JMenuItem(item);
        menuItem.setEnabled(buttonShowFiles_I18N.isEnabled());
        menuItem.setActionCommand(buttonShowFiles_I18N.getActionCommand());
        menuItem.addActionListener(this);
        popupMenu.add(menuItem);

        item = CommonsContext.getTextForClass(CryptoFilesPanel.class, "ITEM_ENCRYPT_OPEN");
        if ((mode == MODE_DECRYPT_ONE) || (mode == MODE_DECRYPT_TWO))
            item = CommonsContext.getTextForClass(CryptoFilesPanel.class, "ITEM_DECRYPT_OPEN");
        menuItem = new JMenuItem(item);
        menuItem.setEnabled(openFileButton.isEnabled());
        menuItem.setActionCommand(openFileButton.getActionCommand());
        menuItem.addActionListener(this);
        popupMenu.add(menuItem);

        item = CommonsContext.getTextForClass(CryptoFilesPanel.class, "ITEM_ENCRYPT_EDIT");
        if ((mode == MODE_DECRYPT_ONE) || (mode == MODE_DECRYPT_TWO))
            item = CommonsContext.getTextForClass(CryptoFilesPanel.class, "ITEM_DECRYPT_EDIT");
        menuItem = new JMenuItem(item);
        menuItem.setEnabled(editFileButton.isEnabled());
        menuItem.setActionCommand(editFileButton.getActionCommand());
        menuItem.addActionListener(this);
        popupMenu.add(menuItem);
    }

    /**
     * Handles the toolbar button and popup menu actions.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        /* Defer the handling to a later pass of the event dispatch thread */
        SwingUtilities.invokeLater(new ButtonActionTask(this, event));
    }
}
