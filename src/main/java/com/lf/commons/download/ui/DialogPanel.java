package com.lf.commons.download.ui;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.OptionsDialog;
import com.lf.commons.license2.renderer.StringCellRenderer;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.HighlightUtil;
import com.lf.commons.swing.IconCache;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;

/**
 * Owns a table that displays information about a list of system
 * dialogs. Users have the opportunity to enable or
 * disable the whole dialog by selecting/unselecting the appropriate table
 * cell. If the checkbox is selected, the dialog will be made visible
 * on user request and/or on specific event.
 * @see ProjectUnit
 */
public class DialogPanel extends JPanel
        implements ModulePanel, ProjectUnit, ActionListener
{
    /** Panel's icon, used for panel visualization */
    public static URL iconUrl = DialogPanel.class.getResource(
            "/com/lf/commons/resource/window_delete_16.png");
    ///////////////////////////////////////////////////////////////////////////
    //////////////////////// Used internally ////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    /** Table column names */
    protected String[] columnNames = null;
    /** Table classes */
    protected Class[] columnClasses = new Class[]
            {
                String.class, String.class, Boolean.class, String.class,
            };
    /** Table rows */
    protected Object[][] rows = new Object[0][4];
    /** Panel data model */
    protected DefaultTreeModel treeModel = null;
    /** Set to true when the panel is initialized */
    protected boolean initialized = false;
    /** Components collected for search highlighting */
    protected Vector observers = null;
    /**
     * Keeps a list of dialog id's, paired with dialog title & description
     */
    protected PropertyTable dialogs = null;
    /**
     * Package-private so SetModelTask2 and SetEnabledTask can reach it.
     */
    JTable table;
    /**
     * SetEnabledTask compares an event's source against this button to choose between enabling and
     * disabling.
     */
    JButton buttonEnable_I18N;
    private JButton buttonDisable_I18N;

    ///////////////////////////////////////////////////////////////////////////
    /** Creates the panel */
    public DialogPanel()
    {
        // Outside design time the layout is deferred to initialize(), so table and buttons stay
        // null until first activation.
        if (Beans.isDesignTime())
        {
            // In order to present a clean, but nontrivial view for
            // the visual designer, we build the layout right-away
            buildLayout();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Initializes the dialog panel - this is the place where table columns
     * are populated, data-binding components are initialized, and in general
     * we transform the panel from "loaded state" to "active state", ready
     * for user interaction
     */
    protected void initialize()
    {
        // Guards against building twice; activate() may be called repeatedly.
        if (initialized)
        {
            return;
        }

        // Set before building so a reentrant call returns at once.
        initialized = true;
        buildLayout(); // Build layout and initialize components

        CommonsContext.logObject(this, DialogPanel.class);

        // initialize table columns
        columnNames = new String[3];
        // Three names only, so the id kept in column 3 is never displayed.
        columnNames[0] = CommonsContext.getTextForClass(DialogPanel.class, "COLUMN_TYPE");
        columnNames[1] = CommonsContext.getTextForClass(DialogPanel.class, "COLUMN_DESC");
        columnNames[2] = CommonsContext.getTextForClass(DialogPanel.class, "COLUMN_ENABLED");

        // set the new model for the table
        ConfigTableModel model = new ConfigTableModel(this);

        // The model is set on the dispatch thread and waited for, so the column widths below see
        // the new columns.
        try
        {
            Runnable task = new SetModelTask2(this, model);
            if (SwingUtilities.isEventDispatchThread())
            {
                task.run();
            }
            else
            {
                SwingUtilities.invokeAndWait(task);
            }
        }
        catch (Exception ex)
        {

        }
        // These indices assume the three-column model just installed.
        table.getColumnModel().getColumn(0).setPreferredWidth(120);
        table.getColumnModel().getColumn(1).setPreferredWidth(240);
        table.getColumnModel().getColumn(2).setPreferredWidth(50);
        table.setShowGrid(true);
        table.getTableHeader().setReorderingAllowed(false);

        // set data bindings
        table.setDefaultRenderer(String.class, new StringCellRenderer());
        // Listeners are attached only here, so the buttons stay inert at design time.
        buttonEnable_I18N.addActionListener(this);
        buttonDisable_I18N.addActionListener(this);
    }

    /** Just in case, remove all observers referencing this component panel */
    @Override
    protected void finalize()
            throws Throwable
    {
        // The collections may still be null if the panel was never searched or filled.
        super.finalize();
        if (observers != null)
        {
            observers.removeAllElements();
        }
        if (dialogs != null)
        {
            dialogs.clear();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * An external worker will add dialogs using this method, making
     * them visible inside the dialogs table, together with a "Yes/No"
     * indication of whether the dialog is enabled or not.  Use
     * the other methods provided for run-time updates of a dialog's status.
     * @param id A unique identifier for the name and description
     * @param title		Dialog title as it be visible when one enumerates the list of dialogs
     * @param description	A 1-2 liner describing what the dialog stands for
     */
    public synchronized void addDialog(String id, String title, String description)
    {
        // Created lazily, here or in configureUnit, whichever runs first.
        if (dialogs == null)
        {
            dialogs = new PropertyTable(1);
        }
        // Title and description end up in the visible row, so null is rejected.
        if (title == null)
        {
            throw new NullPointerException();
        }
        if (description == null)
        {
            throw new NullPointerException();
        }

        // A repeated id replaces its earlier title and description.
        dialogs.put(id, new Object[]
                {
                    title, description
                });
    }

    ///////////////////////////////////////////////////////////////////////////
    /** Restores the table arrangement and the dialog states from the configuration */
    @Override
    public void configureUnit(String prefix, PropertyConfiguration config)
    {
        // restore stored row arrangement on the table
        ComponentBinder.restoreTable(prefix, config, table, "tableDialogs");

        // read the "enabled" property from the configuration
        if (dialogs == null)
        {
            dialogs = new PropertyTable(1);
        }
        int length = dialogs.size();

        // Reads as many stored indices as the stored count or the known dialogs, whichever is
        // larger.
        PropertyTable dialogStates = new PropertyTable(length);
        int slots = Math.max(length, config.getIntOrDefault(prefix + ":count", 0));
        for (int i = 0; i < slots; i++)
        {
            try
            {
                // Keys are 1-based, e.g. prefix "dlg" gives "dlg:1.id" and "dlg:1.enabled".
                if (config.containsKey(prefix + ':' + (i + 1) + ".id"))
                {
                    String id = (String) config.getValue(prefix + ':' + (i + 1) + ".id", String.class);
                    // A missing "enabled" key reads as true here.
                    boolean state = config.getBooleanOrDefault(prefix + ':' + (i + 1) + ".enabled", true);
                    if (id == null)
                    {
                        continue;
                    }
                    // Ids not registered through addDialog are ignored.
                    if (!dialogs.containsKey(id))
                    {
                        continue;
                    }
                    dialogStates.put(id, state);
                }
            }
            catch (Exception ex)
            {
                // failed to init dialog state - just skip the element, it was already added
                continue;
            }
        }

        // merge the stored table with the dialogs table
        length = dialogs.size();
        // Row order follows the dialogs table enumeration; column 3 keeps the id for storeUnit.
        rows = new Object[length][4];
        int i = 0;
        for (Enumeration e = dialogs.keys(); e.hasMoreElements();
                i++)
        {
            String id = (String) e.nextElement();
            Object[] row = (Object[]) dialogs.get(id);
            Boolean state = (Boolean) dialogStates.get(id);
            rows[i][0] = row[0];
            rows[i][1] = row[1];
            // Dialogs absent from the configuration start enabled.
            rows[i][2] = state != null ? state.booleanValue() : true;
            rows[i][3] = id;
        }

        // clean up temporary structures
        dialogStates.clear();

        // update UI to reflect new settings
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
        // Refreshes the table; the model reads rows directly.
        table.invalidate();
        table.repaint();
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Stores the list of dialogs and the table arrangement
     * directly to the configuration. The data collected
     * by this method can be reread by calling
     * {@link #configureUnit(String, PropertyConfiguration)}
     */
    @Override
    public void storeUnit(String prefix, PropertyConfiguration config)
    {
        // save specific setting managed by this panel
        // save column arrangement
        ComponentBinder.saveTable(prefix, config, table, "tableDialogs");
        // save dialog statuses
        int counter = 0;
        // The index comes from the row position, so skipped rows leave numbering gaps.
        for (int i = 0; i < rows.length; i++)
        {
            if (rows[i][3] == null || rows[i][2] == null)
            {
                continue;
            }

            config.setObject(prefix + ':' + (i + 1) + ".id", rows[i][3]);
            config.setBoolean(prefix + ':' + (i + 1) + ".enabled", ((Boolean) rows[i][2]).booleanValue());
            counter++;
        }
        // The count lets readers know how many entries exist.
        config.setInt(prefix + ":count", counter);
        // remove superfluous keys from the configuration
        ComponentBinder.removeTemplatedKeys(config, counter + 1, prefix + ":%index%.id");
        // Removes keys from counter+1 upward so a shorter list leaves no stale entries.
        ComponentBinder.removeTemplatedKeys(config, counter + 1, prefix + ":%index%.enabled");
    }

    /**
     * A static helper function, which can be used to store a custom-made list
     * of dialogs to a name/value configuration.  The method is useful when
     * the user must know the list of dialogs in a place apart from the
     * dialog panel itself.
     */
    public static void writeDialogs(String prefix, PropertyConfiguration config, PropertyTable dialogs)
    {
        // Only prefix is checked; the table's values must all be Booleans.
        if (prefix == null)
        {
            throw new NullPointerException();
        }

        // write each dialog info
        int counter = 0;
        // Count is written first, as the table size.
        config.setInt(prefix + ":count", dialogs.size());
        for (Enumeration e = dialogs.keys(); e.hasMoreElements();)
        {
            String id = (String) e.nextElement();
            boolean enabled = ((Boolean) dialogs.get(id)).booleanValue();
            config.setObject(prefix + ':' + (counter + 1) + ".id", id);
            config.setBoolean(prefix + ':' + (counter + 1) + ".enabled", enabled);
            counter++;
        }
    }

    /**
     * Registration needs no action.
     */
    @Override
    public void unitRegistered(AbstractProject sol, String prefix)
    {
    }

    @Override
    public void unitUnregistered(AbstractProject sol, String prefix)
    {
    }

    ///////////////////////////////////////////////////////////////////////////
    ///////////////////// Used internally //////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    /** Returns the row index of the given dialog id, or -1 if it isn't listed */
    protected int indexOfDialog(String id)
    {
        // Assumes every row has an id in column 3.
        for (int i = 0; i < rows.length; i++)
        {
            if (rows[i][3].equals(id))
            {
                return i;
            }
        }
        return -1;
    }

    /** Returns number of dialogs managed by the panel */
    public int getDialogCount()
    {
        // Zero until configureUnit runs.
        return rows.length;
    }

    ///////////////////////////////////////////////////////////////////////////
    ////////////////////////// Module panel inline methods ////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public String getText()
    {
        return CommonsContext.getTextForClass(DialogPanel.class, "OVERVIEW_TEXT");
    }

    @Override
    public ImageIcon getLargeIcon()
    {
        // Scales the cached icon to 32 pixels.
        return GuiUtils.getIconAtSize(getIcon(), 32);
    }

    @Override
    public ImageIcon getIcon()
    {
        return (ImageIcon) IconCache.getInstance().request(iconUrl.toString());
    }

    /** Returns panel's title */
    @Override
    public String getTitle()
    {
        return CommonsContext.getTextForClass(DialogPanel.class, "TITLE");
    }

    @Override
    public Component getComponent()
    {
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Search interface support
     */
    @Override
    public synchronized int loadItems(String pattern)
    {
        // Each search replaces the collection; call releaseItems first to clear earlier
        // highlights.
        observers = new Vector(0);
        GuiUtils.collectComponents(this, observers, null);
        HighlightUtil.filterHighlightable(observers, pattern);
        return observers.size();
    }

    @Override
    public synchronized void unloadItems(String pattern)
    {
        // Fails if countMatches has not run first, since observers is then null.
        HighlightUtil.clearAll(observers, pattern);
        observers.removeAllElements();
        observers = null;
    }

    @Override
    public boolean isInitialized()
    {
        return initialized;
    }

    @Override
    public boolean isInputValid()
    {
        return true;
    }

    @Override
    public void attach(OptionsDialog dlg, String configPrefix)
    {
    }

    @Override
    public void detach(OptionsDialog dlg, String configPrefix)
    {
    }

    /**
     * Initializes the panel the first time it is activated
     */
    @Override
    public void activate()
    {
        // Builds the panel lazily on first activation.
        initialize();
    }

    @Override
    public void onOpen()
    {
    }

    @Override
    public void onClose()
    {
    }

    @Override
    public void onReset()
    {
    }

    public JTable getTable()
    {
        return table;
    }

    /** Returns the stored "enabled" state of a dialog, or the default value when the dialog isn't listed */
    public static boolean isDialogEnabled(String prefix, PropertyConfiguration config, String id, boolean defaultValue)
    {
        // Unlike the category helpers, this ignores ":count" and scans indices 1, 2, 3 and so on
        // until the first missing id, so a gap in the numbering ends the search.
        try
        {
            int i = 0;
            String dialogId = (String) config.getValueOrDefault(prefix + ':' + (i + 1) + ".id", String.class, null);
            while (dialogId != null)
            {
                if (dialogId.equals(id))
                {
                    // The first matching entry wins; a missing "enabled" key reads as false.
                    return config.getBooleanOrDefault(prefix + ':' + (i + 1) + ".enabled", false);
                }

                i++;
                dialogId = (String) config.getValueOrDefault(prefix + ':' + (i + 1) + ".id", String.class, null);
            }

            // An id not found before the first gap yields the caller's default.
            return defaultValue;
        }
        catch (Exception ignore)
        {
            ignore.printStackTrace();
            // Read errors are printed and treated as not found.
            return defaultValue;
        }
    }

    /** Stores the "enabled" state of every listed entry with the given dialog id */
    public static void setDialogEnabled(String prefix, PropertyConfiguration config, String id, boolean enable)
    {
        // Scans until the first missing id and updates every entry carrying the id; nothing is
        // added for an unlisted id.
        try
        {
            int i = 0;
            String dialogId = (String) config.getValueOrDefault(prefix + ':' + (i + 1) + ".id", String.class, null);
            while (dialogId != null)
            {
                if (dialogId.equals(id))
                {
                    config.setBoolean(prefix + ':' + (i + 1) + ".enabled", enable);
                }
                i++;
                dialogId = (String) config.getValueOrDefault(prefix + ':' + (i + 1) + ".id", String.class, null);
            }

            return;
        }
        catch (Exception ignore)
        {
            ignore.printStackTrace();
            // Errors are printed and swallowed, so callers see no failure.
            return;
        }
    }

    /**
     * The components are recreated on each call.
     */
    private void buildLayout()
    {
        JPanel jPanel1 = new JPanel();
        JScrollPane jScrollPane1 = new JScrollPane();
        table = new JTable();
        JPanel jPanel2 = new JPanel();
        buttonEnable_I18N = new JButton();
        buttonDisable_I18N = new JButton();

        this.setBorder(new EmptyBorder(10, 5, 5, 5));
        // A value of -1 fills the remaining space and -2 sizes the button row to its preferred
        // height.
        this.setLayout(new TableLayout(new double[][]
                {
                    { -1 }, { -1 }
                }));
        ((TableLayout) this.getLayout()).setHGap(10);
        ((TableLayout) this.getLayout()).setVGap(5);
        jPanel1.setBorder(new EmptyBorder(5, 0, 0, 0));
        jPanel1.setLayout(new TableLayout(new double[][]
                {
                    { -1 }, { -1, -2 }
                }));
        ((TableLayout) jPanel1.getLayout()).setHGap(10);
        ((TableLayout) jPanel1.getLayout()).setVGap(5);
        // A placeholder model with fixed English headers, replaced in initialize().
        table.setModel(new DefaultTableModel(
                new Object[][]
                {
                }, new String[]
                {
                    "Dialog Type", "Description", "Enabled"
                }));
        // Selection mode 0 allows a single row at a time.
        table.setSelectionMode(0);
        jScrollPane1.setViewportView(table);
        jPanel1.add(jScrollPane1, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
        jPanel2.setLayout(new FlowLayout(0));
        buttonEnable_I18N.setText("Enable All");
        buttonEnable_I18N.setToolTipText("Click here to enable all listed dialogs");
        buttonEnable_I18N.setActionCommand("actionEnable");
        jPanel2.add(buttonEnable_I18N);
        buttonDisable_I18N.setText("Disable All");
        buttonDisable_I18N.setToolTipText("Click here to disable all listed dialogs");
        buttonDisable_I18N.setActionCommand("actionDisable");
        jPanel2.add(buttonDisable_I18N);
        jPanel1.add(jPanel2, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));
        this.add(jPanel1, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Rows are changed later on the dispatch thread.
        SwingUtilities.invokeLater(new SetEnabledTask(this, e));
    }
}
