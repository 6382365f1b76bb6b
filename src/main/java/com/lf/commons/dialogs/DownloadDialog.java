/*
 * Modal dialog that lists files in a check box table, lets the user tick which ones to download,
 * and reports the choice through getSelectedFiles and getResult. The rows array is the one store:
 * addFile, addFiles and updateSelection write it, FileTableModel reads and edits it in place, and
 * every bulk change must be followed by fireTableDataChanged. createDialog builds and sizes an
 * instance, and showModal then either runs a ShowAfterLoadTask on the event thread or queues a
 * TableRefresher before blocking in setVisible. The buttons, the registered escape key and the
 * close button all pass through actionPerformed, which hands the work to a SelectionActionTask.
 */
package com.lf.commons.dialogs;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileInfoProvider;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.table.DateCellRenderer;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.beans.Beans;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;

import org.apache.commons.vfs2.FileObject;

public class DownloadDialog extends JDialog implements ProjectUnit, ActionListener
{
    public static final int OK_OPTION     = 1;
    public static final int CANCEL_OPTION = 2;

    /**
     * initializeDialog fills in the header texts. FileTableModel sizes the table by this array, so
     * its four names against five classes show only Get, URL, Size and Type, while the icon stays
     * in rows at index 4.
     */
    protected String[]           columnNames     = null;
    protected Class[]            columnClasses   = new Class[]
            {Boolean.class, FileObject.class, Long.class, String.class, Icon.class};
    /**
     * Each row is {Boolean selected, FileObject file, Long size, String type, Icon icon}; the
     * array starts with no rows.
     */
    protected Object[][]         rows            = new Object[0][columnClasses.length];

    protected DefaultTreeModel   treeModel       = null;

    protected HierarchyBoundsListener boundsListener = null;

    protected FileInfoProvider   fileInfoProvider = null;

    /**
     * Stays -1 until something else assigns it; showModal returns it as it stands.
     */
    protected int result = -1;

    /**
     * When set, showModal called on the event thread queues a TableRefresher before blocking;
     * setUrls installs a UrlCheckTask here.
     */
    protected Runnable showAction = null;
    protected String helpId       = null;

    /*
     * GUI
     */
    private JPanel       tablePanel;
    JTable               urlTable;
    private JCheckBox    checkBoxFlag_I18N;
    JButton              buttonSelectAll_I18N;
    JButton              buttonSelectNone_I18N;
    StatusBar            progressPanel;
    JButton              buttonOK_I18N;
    JButton              buttonCancel_I18N;
    JButton              helpButton;

    public DownloadDialog()
    {
        // The cast picks JDialog's Dialog-owner overload, so the dialog is created with no owner.
        super((Dialog)null);
        buildComponents();
        // At design time in a GUI builder only the widgets are built; the localized texts, the
        // table model and the listeners in initializeDialog are skipped.
        if (Beans.isDesignTime()) return;
        initializeDialog();
    }

    public DownloadDialog(Frame owner)
    {
        super(owner);
        if (owner != null) super.setModal(true);
        buildComponents();
        if (Beans.isDesignTime()) return;
        initializeDialog();
    }

    public DownloadDialog(Dialog owner)
    {
        super(owner);
        if (owner != null) super.setModal(true);
        buildComponents();
        if (Beans.isDesignTime()) return;
        initializeDialog();
    }

    private void initializeDialog()
    {
        super.setTitle(CommonsContext.getTextForClass(DownloadDialog.class, "TITLE"));
        setBorderTitle(CommonsContext.getTextForClass(DownloadDialog.class, "BORDER_TITLE"));

        CommonsContext.logObject(this, DownloadDialog.class);

        columnNames = new String[]
            {CommonsContext.getTextForClass(DownloadDialog.class, "COLUMN_GET"),
             CommonsContext.getTextForClass(DownloadDialog.class, "COLUMN_URL"),
             CommonsContext.getTextForClass(DownloadDialog.class, "COLUMN_SIZE"),
             CommonsContext.getTextForClass(DownloadDialog.class, "COLUMN_TYPE")
            };

        FileTableModel tableModel = new FileTableModel(this);
        try
        {
            // The model is installed synchronously on the event thread. JTable rebuilds its
            // columns when the model changes, so the preferred widths set below must come after
            // this swap or they would apply to columns about to be replaced.
            Runnable doit = new TableModelUpdater(this, tableModel);
            if (SwingUtilities.isEventDispatchThread()) doit.run();
            else SwingUtilities.invokeAndWait(doit);
        }
        catch (Exception e) { }
        // The widths 50 + 395 + 65 + 130 add up to 640 pixels, inside the 680 pixel width that
        // createDialog sets.
        urlTable.getColumnModel().getColumn(0).setPreferredWidth(50);
        urlTable.getColumnModel().getColumn(1).setPreferredWidth(395);
        urlTable.getColumnModel().getColumn(2).setPreferredWidth(65);
        urlTable.getColumnModel().getColumn(3).setPreferredWidth(130);

        FileTableCellRenderer renderer = new FileTableCellRenderer();
        // Renderers are registered per class, so every FileObject, Long and String cell uses the
        // shared renderer. Column 0 is skipped so Boolean keeps the stock check box renderer.
        for (int i = 0; i < urlTable.getColumnCount(); i++)
        {
            if (i == 0) continue;
            urlTable.setDefaultRenderer(urlTable.getColumnClass(i), renderer);
        }

        // The locale name is read from the StatusBar text resources, not from this class.
        Locale     scLocale = new Locale(CommonsContext.getTextForClass(StatusBar.class, "DATE_TIME_LOCALE"));
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        DateFormat io       = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, scLocale);
        DateCellRenderer dateRenderer = new DateCellRenderer(df, io);

        urlTable.setDefaultRenderer(Date.class, dateRenderer);

        urlTable.setShowGrid(true);
        urlTable.getTableHeader().setReorderingAllowed(false);
        urlTable.setRowSelectionAllowed(false);
        // Each time a check box edit ends or is cancelled, updateButtons recomputes whether
        // Download may be pressed.
        urlTable.getDefaultEditor(Boolean.class).addCellEditorListener(new EditingStateListener(this));

        buttonSelectAll_I18N.addActionListener(this);
        buttonSelectNone_I18N.addActionListener(this);
        buttonOK_I18N.addActionListener(this);
        buttonCancel_I18N.addActionListener(this);

        MemoryMonitorPanel mmp = progressPanel.getProgressPanel();
        mmp.setShowPercent(100);
        // The garbage collection button is detached from its parent, so the memory panel is left
        // without it.
        mmp.getGcButton().getParent().remove(mmp.getGcButton());

        buttonOK_I18N.requestFocus();

        // helpId is assigned directly here, so the help button stays disabled as built; only
        // setHelpId switches it.
        helpId = CommonsContext.getSinkMessage("COMMONS_HELP_ID_DOWNLOAD_DIALOG");
    }

    /**
     * Pressing keyCode anywhere in the window and clicking the close button both end in
     * actionPerformed with the root pane as the source. Default close handling is turned off so
     * the window does not simply hide.
     */
    public void registerEscapeKey(int keyCode)
    {
        KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, 0);
        super.getRootPane().registerKeyboardAction(this, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        super.addWindowListener(new WindowCloseAdapter(this));
    }

    public void setBorderTitle(String title)
    {
        // A null title gives an empty border caption.
        tablePanel.setBorder(new TitledBorder(title != null ? title : ""));
    }

    public void configureCheckBox(String property, boolean selected)
    {
        // A null property hides the check box, but the selected flag is still applied.
        checkBoxFlag_I18N.setVisible(property != null);
        checkBoxFlag_I18N.setText((property != null) ? property : "");
        checkBoxFlag_I18N.setSelected(selected);
    }

    public void setCheckBoxSelected(boolean flag)
    {
        checkBoxFlag_I18N.setSelected(flag);
    }

    public boolean isCheckBoxSelected()
    {
        return checkBoxFlag_I18N.isSelected();
    }

    /**
     * Blocks until the modal dialog is hidden, then returns result. Off the event thread the whole
     * show sequence runs through invokeAndWait on a ShowAfterLoadTask. On the event thread the
     * refresh is queued first, so the modal event loop runs it after setVisible starts blocking.
     */
    public int showModal()
    {
        TableRefresher refresher = new TableRefresher(this);
        ShowAfterLoadTask showAfterLoad = new ShowAfterLoadTask(this, refresher);

        if (!SwingUtilities.isEventDispatchThread())
        {
            try
            {
                SwingUtilities.invokeAndWait(showAfterLoad);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else // already on EDT
        {
            if (showAction != null) SwingUtilities.invokeLater(refresher);
            setVisible(true); // now we can block!
        }

        return result;
    }

    @Override
    public void setVisible(boolean flag)
    {
        // The resize listener is added on the first show and removed on hide; the null checks keep
        // repeated setVisible(true) calls from stacking listeners.
        if (flag && boundsListener == null)
        {
            boundsListener = GuiUtils.addDialogResizeListener(progressPanel, this);
        }
        else if (!flag && boundsListener != null)
        {
            GuiUtils.removeDialogResizeListener(this, boundsListener);
            boundsListener = null;
        }

        super.setVisible(flag);
    }

    /**
     * Replaces the whole table content rather than appending: rows is reset, each file is added,
     * and the table is notified once at the end.
     */
    public void addFiles(FileObject[] files, boolean selected)
    {
        rows = new Object[0][columnClasses.length];
        for (FileObject file : files)
        {
            addFile(file, selected);
        }
        ((AbstractTableModel)urlTable.getModel()).fireTableDataChanged(); // now let table know about it
        urlTable.invalidate();
        urlTable.repaint();
    }

    public void setUrls(String[] urls, boolean selectAll)
    {
        setShowAction(new UrlCheckTask(this, urls, selectAll));
    }

    public void setShowAction(Runnable showAction)
    {
        this.showAction = showAction;
    }

    /**
     * Appends one row without notifying the table, so a caller using it directly must fire
     * fireTableDataChanged itself, as addFiles does. For example, with no provider set and
     * unreadable content, the row becomes {selected, file, 0L, "", empty icon}.
     */
    public void addFile(FileObject file, boolean selected)
    {
        rows = (Object[][])CommonUtils.appendToArray(rows, new Object[columnClasses.length]);

        Hashtable info = null;
        Icon icon = null;
        String typeDesc = null;

        try
        {
            // A null provider throws here and is caught like any other failure, which leaves type
            // and icon to the fallbacks below.
            info = fileInfoProvider.getProperties(file);
            icon = (Icon)info.get("KEY_ICON");
            typeDesc = (String)info.get("KEY_TYPE_DESCRIPTION");
        }
        catch (Exception e) { } // fileInfoProvider may be missing or fail

        if (typeDesc == null) typeDesc = "";

        if (icon == null)
        {
            icon = IconCache.loadIcon(String.valueOf(getClass().getResource("/com/lf/commons/resource/empty_16.png")));
        }

        // The new row is the last element of the array that appendToArray returned.
        int rowIndex = rows.length - 1;

        rows[rowIndex][0] = Boolean.valueOf(selected);
        rows[rowIndex][1] = file;
        try { rows[rowIndex][2] = file.getContent().getSize(); } catch (Exception e) { } // size stays unset if the content can't be read
        // Size defaults to 0 so the Long column never holds null.
        if (rows[rowIndex][2] == null) rows[rowIndex][2] = Long.valueOf(0);
        rows[rowIndex][3] = typeDesc;
        rows[rowIndex][4] = icon;
    }

    public void setFileInfoProvider(FileInfoProvider provider)
    {
        fileInfoProvider = provider;
    }

    /**
     * Every row is reset, not only the matches: a file listed in selectedDirs becomes ticked and
     * every other row unticked, then the table and buttons are refreshed.
     */
    public void updateSelection(FileObject[] selectedDirs)
    {
        for (int i = 0; i < rows.length; i++)
        {
            rows[i][0] = Boolean.valueOf(CommonUtils.arrayContains(rows[i][1], selectedDirs));
        }
        ((AbstractTableModel)urlTable.getModel()).fireTableDataChanged(); // now let table know about it
        urlTable.invalidate();
        urlTable.repaint();
        updateButtons();
    }

    /**
     * Collects ticked files in row order. Ticks made in the table are seen because FileTableModel
     * writes straight into rows.
     */
    public FileObject[] getSelectedFiles()
    {
        FileObject[] files = new FileObject[0];
        for (int i = 0; i < rows.length; i++)
        {
            if (((Boolean)rows[i][0]).booleanValue())
            {
                files = (FileObject[])CommonUtils.appendToArray(files, rows[i][1]);
            }
        }
        return files;
    }

    /**
     * The dialog is owned by the Frame or Dialog that contains parent. Without such a window it is
     * created with no owner and warning COMMONS-0006 is logged. A null title or border title keeps
     * the localized default.
     */
    public static DownloadDialog createDialog(Component parent, String title, String borderTitle)
    {
        Window window = parent != null ? DialogHelper.getWindowAncestor(parent) : null;
        DownloadDialog dlg;

        if (window instanceof Frame) dlg = new DownloadDialog((Frame)window);
        else if (window instanceof Dialog) dlg = new DownloadDialog((Dialog)window);
        else
        {
            dlg = new DownloadDialog((Dialog)null);
            CommonsContext.logCodedMessage("COMMONS-0006", Level.WARNING);
        }

        if (title != null) dlg.setTitle(title);
        if (borderTitle != null) dlg.setBorderTitle(borderTitle);

        // This fixed size replaces the size pack computed in buildComponents. Centering uses it
        // and is skipped when there is no window.
        dlg.setSize(680, 440);
        Dimension size = dlg.getSize();
        if (window != null) dlg.setLocation(DialogHelper.centerLocation(window, size.width, size.height));
        return dlg;
    }

    /**
     * Restores bounds and table layout under the keys "this" and "tableURLs"; storeUnit must save
     * under the same keys for the restore to find them.
     */
    @Override
    public void configureUnit(String unitName, PropertyConfiguration config)
        { ComponentBinder.restoreDialog(unitName, config, this, "this"); ComponentBinder.restoreTable(unitName, config, urlTable, "tableURLs"); }

    @Override
    public void storeUnit(String unitName, PropertyConfiguration config)
        { ComponentBinder.saveDialog(unitName, config, this, "this"); ComponentBinder.saveTable(unitName, config, urlTable, "tableURLs"); }

    @Override
    public void unitRegistered(AbstractProject project, String unitName)   { }
    @Override
    public void unitUnregistered(AbstractProject project, String unitName) { }

    /**
     * The help button is enabled exactly when an id is set, so passing null disables it.
     */
    public void setHelpId(String helpId)
    {
        this.helpId = helpId;
        helpButton.setEnabled(this.helpId != null);
    }

    public JButton getOkButton()     { return buttonOK_I18N; }
    public JButton getCancelButton() { return buttonCancel_I18N; }

    protected void updateButtons()
    {
        // An indeterminate memory bar counts as busy. While busy, all three buttons are disabled;
        // Download also needs at least one ticked row.
        boolean busy = progressPanel.getProgressPanel().getMemoryBar().isIndeterminate();

        buttonOK_I18N.setEnabled(getSelectedFiles().length >= 1 && !busy);
        buttonSelectAll_I18N.setEnabled(!busy);
        buttonSelectNone_I18N.setEnabled(!busy);
    }

    public JTable getUrlTable()
        { return urlTable; }

    public StatusBar getProgressPanel()
        { return progressPanel; }

    /**
     * Returns the tick of the first row whose file equals the argument, read through the table;
     * returns false when no row matches.
     */
    public boolean isFileSelected(FileObject file)
    {
        for (int i = 0; i < rows.length; i++)
        {
            FileObject item = (FileObject)urlTable.getValueAt(i, 1);
            if (item != null && item.equals(file))
            {
                return ((Boolean)urlTable.getValueAt(i, 0)).booleanValue();
            }
        }
        return false;
    }

    public int getRowCount()
        { return rows.length; }

    public int getResult()
        { return result; }

    /**
     * Build up the actual GUI Widgets
     */
    private void buildComponents() {
        // Widget tree in form-designer style. The English texts are placeholders that
        // initializeDialog and setBorderTitle replace at run time.
        JPanel mainPanel = new JPanel();
        tablePanel = new JPanel();
        JScrollPane scrollPane1 = new JScrollPane();
        urlTable = new JTable();
        JPanel panel5 = new JPanel();
        checkBoxFlag_I18N = new JCheckBox();
        JPanel panel6 = new JPanel();
        buttonSelectAll_I18N = new JButton();
        buttonSelectNone_I18N = new JButton();
        JPanel buttonPanel = new JPanel();
        progressPanel = new StatusBar();
        buttonOK_I18N = new JButton();
        buttonCancel_I18N = new JButton();
        JToolBar toolBar1 = new JToolBar();
        helpButton = new JButton();

        //======== this ========
        setTitle("Download Dialog");
        // APPLICATION_MODAL applies to every constructor, including the one with no owner.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== mainPanel ========
        {
            mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            mainPanel.setLayout(new BorderLayout());

            //======== tablePanel ========
            {
                tablePanel.setBorder(new TitledBorder(null, "Please enter...", TitledBorder.LEADING, TitledBorder.TOP));
                tablePanel.setLayout(new TableLayout(new double[][] {
                    {TableLayout.FILL},
                    {TableLayout.FILL, TableLayout.PREFERRED}}));
                ((TableLayout)tablePanel.getLayout()).setHGap(5);

                //======== scrollPane1 ========
                {

                    //---- urlTable ----
                    urlTable.setModel(new DefaultTableModel(
                        new Object[][] {
                        },
                        new String[] {
                            "Get", "URL", "Size", "Type"
                        }
                    ));
                    // initializeDialog replaces the initial four-column DefaultTableModel with a
                    // FileTableModel.
                    urlTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    urlTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                    scrollPane1.setViewportView(urlTable);
                }
                tablePanel.add(scrollPane1, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

                //======== panel5 ========
                {
                    panel5.setBorder(new EmptyBorder(5, 5, 0, 5));
                    panel5.setLayout(new TableLayout(new double[][] {
                        {TableLayout.FILL, TableLayout.PREFERRED},
                        {TableLayout.PREFERRED}}));
                    ((TableLayout)panel5.getLayout()).setHGap(5);

                    //---- checkBoxFlag_I18N ----
                    checkBoxFlag_I18N.setText("Do not show again");
                    panel5.add(checkBoxFlag_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.LEFT, TableLayout.CENTER));

                    //======== panel6 ========
                    {
                        panel6.setLayout(new FlowLayout());

                        //---- buttonSelectAll_I18N ----
                        buttonSelectAll_I18N.setText("Select All");
                        panel6.add(buttonSelectAll_I18N);

                        //---- buttonSelectNone_I18N ----
                        buttonSelectNone_I18N.setText("Select None");
                        panel6.add(buttonSelectNone_I18N);
                    }
                    panel5.add(panel6, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));
                }
                tablePanel.add(panel5, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));
            }
            mainPanel.add(tablePanel, BorderLayout.CENTER);

            //======== buttonPanel ========
            {
                buttonPanel.setBorder(new EmptyBorder(10, 0, 5, 0));
                // Columns, left to right: the progress bar filling the spare width, a 20 pixel
                // gap, then Download, Cancel and the help toolbar at their preferred widths.
                buttonPanel.setLayout(new TableLayout(new double[][] {
                    {TableLayout.FILL, 20, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
                    {TableLayout.PREFERRED}}));
                ((TableLayout)buttonPanel.getLayout()).setHGap(5);

                //---- progressPanel ----
                progressPanel.setBordered(false);
                progressPanel.setTimeVisible(false);
                buttonPanel.add(progressPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

                //---- buttonOK_I18N ----
                buttonOK_I18N.setText("Download");
                buttonPanel.add(buttonOK_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));

                //---- buttonCancel_I18N ----
                buttonCancel_I18N.setText("Cancel");
                buttonPanel.add(buttonCancel_I18N, new TableLayoutConstraints(3, 0, 3, 0, TableLayout.FULL, TableLayout.FULL));

                //======== toolBar1 ========
                {
                    toolBar1.setFloatable(false);

                    //---- helpButton ----
                    helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
                    // Disabled until setHelpId is given a non-null id.
                    helpButton.setEnabled(false);
                    toolBar1.add(helpButton);
                }
                buttonPanel.add(toolBar1, new TableLayoutConstraints(4, 0, 4, 0, TableLayout.FULL, TableLayout.FULL));
            }
            mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        }
        contentPane.add(mainPanel, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(getOwner());
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The work is queued on the event thread, so the listener returns at once and
        // SelectionActionTask runs after the current event.
        SwingUtilities.invokeLater(new SelectionActionTask(this, e));
    }
}
