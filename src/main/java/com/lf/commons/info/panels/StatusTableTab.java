/*
 * Base panel for the status tabs: a two-column, read-only name/value table. Subclasses supply
 * loadRows and getTitleClass. refresh swaps in freshly loaded rows when loading is on and a loader
 * exists, then showRows replaces the table model on the event thread. setItem reads rows back from
 * an ArchiveUnit's archive, and getItem and createDataSource write rows into a
 * PropertyConfiguration wrapped in an ArchiveUnit. configureUnit and storeUnit save and restore
 * the table's own settings.
 */
package com.lf.commons.info.panels;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.content.ArchiveUnit;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.StatusTab;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Common part of the status tabs that show their figures as a name/value table: the rows are
 * saved to and restored from an ArchiveUnit named after the tab's default title.
 */
abstract class StatusTableTab extends JPanel implements StatusTab, ProjectUnit {

    /**
     * Subclasses such as SummaryTab read this field. It always holds the rows last loaded or set,
     * and it starts with no rows.
     */
    Object[][] rows = new Object[0][2];
    /**
     * Column types used when rows are read back in setItem, so both columns load as strings.
     */
    Class[] columnClasses = new Class[] { String.class, String.class };
    JTable table;
    /**
     * When false, refresh redisplays the current rows without calling loadRows.
     */
    private boolean refreshEnabled = true;

    StatusTableTab() {
        setLayout(new BorderLayout());
        String[] columnNames = { CommonsContext.getTextForClass(StatusTableTab.class, "NAME"),
                CommonsContext.getTextForClass(StatusTableTab.class, "VALUE") };
        // The column names set here are read back from the table each time showRows builds a new
        // model.
        table = new JTable(createModel(rows, columnNames));
        table.setRowSelectionAllowed(false);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /** The rows of this machine's current figures, or null when the tab only shows a given item. */
    abstract Object[][] loadRows();

    /** The class whose default TITLE names the tab and its data source. */
    abstract Class getTitleClass();

    public String getTitle() {
        return CommonsContext.getTextForClass(getTitleClass(), "TITLE");
    }

    public Component getComponent() {
        return this;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void refresh() {
        if (refreshEnabled) {
            Object[][] loaded = loadRows();
            // A null result keeps the current rows. This lets tabs without a live source keep the
            // item they were given.
            if (loaded != null)
                rows = loaded;
        }
        // The rows are redrawn even when nothing was reloaded.
        showRows();
    }

    public void deactivate() {
    }

    public DataSource getItem() {
        // Saves the rows as they are now; the result is null if saving fails.
        return createDataSource(getTitleClass(), rows);
    }

    public void setItem(DataSource item) {
        if (item == null)
            throw new NullPointerException();
        try {
            // If the item is not an ArchiveUnit, the ClassCastException is caught and reported as
            // an invalid data source.
            rows = ConfigUtils.loadTable(((ArchiveUnit) item).getArchive(), columnClasses);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure rows is left unchanged, so the table keeps showing the previous data.
            throw new IllegalArgumentException("Data source is invalid");
        }
        showRows();
    }

    private void showRows() {
        // The array is captured now, so a later change to rows before the queued task runs does
        // not change what this update shows.
        final Object[][] shown = rows;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                table.setModel(createModel(shown, new String[] { table.getColumnName(0), table.getColumnName(1) }));
            }
        });
    }

    /**
     * Every cell is read-only, whatever the row data.
     */
    private static DefaultTableModel createModel(Object[][] data, String[] columnNames) {
        return new DefaultTableModel(data, columnNames) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
    }

    /** Saves rows as an ArchiveUnit named after the default title of titleClass; null on failure. */
    static DataSource createDataSource(Class titleClass, Object[][] rows) {
        try {
            PropertyConfiguration props = new PropertyConfiguration();
            props.setComment(CommonsContext.getTextForClass(AbstractProject.class, "CONFIG_COMMENT"));
            props.setCompression("UNCOMPRESSED");
            props.setEncoding("UTF-8");
            props.setSortKeys(true);
            ConfigUtils.saveTable(props, rows);
            // The unit is named with the default title text of titleClass, not the current one.
            return new ArchiveUnit(CommonsContext.getDefaultTextForClass(titleClass, "TITLE"), null, new Date(), null, props, -1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void configureUnit(String context, PropertyConfiguration config) {
        // Table settings are stored under the key "tableProps" inside the given context, so
        // storeUnit and configureUnit must use the same name.
        ComponentBinder.restoreTable(context, config, table, "tableProps");
    }

    public void storeUnit(String context, PropertyConfiguration config) {
        ComponentBinder.saveTable(context, config, table, "tableProps");
    }

    public void unitRegistered(AbstractProject project, String context) {
    }

    public void unitUnregistered(AbstractProject project, String context) {
    }
}
