/*
 * Shows every entry of the current Swing UIDefaults as a sorted two-column property and value
 * table. It can also save that snapshot to a DataSource archive or load one back from it. The
 * panel keeps the data in its rows array, and DefaultsTableModel reads that array on every call,
 * so refresh and setItem only replace rows and fire a data-changed event. The constructor first
 * builds the table, then, except at design time, installs the localized DefaultsTableModel on the
 * event dispatch thread. Column settings of the table are stored and restored through
 * ComponentBinder under the key tableDefaults.
 */
package com.lf.commons.info.panels;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.content.ArchiveUnit;
import com.lf.commons.dialogs.StatusTab;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.table.StringCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Beans;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

/**
 * Panel displaying all currently registered defaults for UI components using a
 * table.
 */
public class DefaultsPanel extends JPanel implements StatusTab, ProjectUnit {

    /**
     * Returned by isRefreshEnabled; it starts false and changes only through setReady.
     */
    private boolean ready;

    /**
     * Array with defaults.
     */
    Object[][] rows = new Object[0][2];

    /**
     * Column types reported by DefaultsTableModel and passed to ConfigUtils.loadTable; both
     * columns are strings, so the String renderer set in the constructor draws every cell.
     */
    Class[] columnClasses = new Class[] { String.class, String.class };

    /**
     * Created in buildLayout, so it exists before the constructor installs the real model on it.
     */
    JTable table;

    public DefaultsPanel() {
        super();
        buildLayout();

        // At design time the PropertyTableModel from buildLayout stays and no localized text is
        // looked up.
        if (Beans.isDesignTime()) {
            return;
        }

        ready = false;

        String[] columnNames = {
                CommonsContext.getTextForClass(DefaultsPanel.class, "PROPERTY"),
                CommonsContext.getTextForClass(DefaultsPanel.class, "VALUE"), };

        // The model keeps a reference to this panel and reads rows and columnClasses from it on
        // every call.
        DefaultsTableModel tableModel = new DefaultsTableModel(this, columnNames);

        try {
            Runnable setTableModel = new TableModelSetter(this, tableModel);
            // setModel runs directly when already on the event dispatch thread; otherwise
            // invokeAndWait blocks until it is done, so the renderer below is set on a table that
            // already has the new model. Exceptions from the hand-off are dropped.
            if (SwingUtilities.isEventDispatchThread()) {
                setTableModel.run();
            } else {
                SwingUtilities.invokeAndWait(setTableModel);
            }
        } catch (Exception e) {
        }

        table.setDefaultRenderer(String.class, new StringCellRenderer());
    }

    @Override
    public String getTitle() {
        return CommonsContext.getTextForClass(DefaultsPanel.class, "TITLE");
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public boolean isRefreshEnabled() {
        return ready;
    }

    public void setReady(boolean readyState) {
        ready = readyState;
    }

    @Override
    public void refresh() {
        // Takes a fresh snapshot; because the model reads rows on demand, the data-changed event
        // alone makes the table show the new rows.
        rows = getUIDefaults();
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
        table.invalidate();
        table.repaint();
    }

    @Override
    public void deactivate() {
    }

    /**
     * Builds one row per UIDefaults key, sorted by the key's string form in String natural order,
     * which is case-sensitive, so for example Tree.font comes before control. keyLookup maps each
     * string back to its original key object for the value lookup. If two keys share a string
     * form, the string appears twice but the lookup holds only the key put last, so both rows show
     * that key's value. Null values become empty strings.
     */
    protected static Object[][] getUIDefaults() {
        // Get defaults
        UIDefaults defaults = UIManager.getDefaults();
        Vector<String> keys = new Vector<String>(defaults.size());
        Hashtable<String, Object> keyLookup = new Hashtable<String, Object>(defaults.size());

        Enumeration<Object> keyEnum = defaults.keys();
        while (keyEnum.hasMoreElements()) {
            Object key = keyEnum.nextElement();
            keys.addElement(key.toString());
            keyLookup.put(key.toString(), key);
        }

        // Sort in alphabetical order
        Collections.sort(keys);

        Object[][] rows = new Object[keys.size()][2];
        for (int i = 0; i < rows.length; i++) {
            String key = keys.elementAt(i);
            rows[i][0] = key;
            Object value = defaults.get(keyLookup.get(key));
            rows[i][1] = value != null ? value.toString() : "";
        }

        keys.removeAllElements();
        keyLookup.clear();

        return rows;
    }

    @Override
    public DataSource getItem() {
        return createDataSource();
    }

    /**
     * Returns a new data source for this type of panel.
     * 
     * @return Data source, <code>null</code> on errors.
     */
    public static DataSource createDataSource() {
        // Any failure while building the archive prints the stack trace and yields null.
        try {
            String title = CommonsContext.getDefaultTextForClass(DefaultsPanel.class, "TITLE");
            PropertyConfiguration zip = new PropertyConfiguration();
            zip.setComment(CommonsContext.getTextForClass(AbstractProject.class, "CONFIG_COMMENT"));
            // The configuration is made uncompressed, UTF-8 and key-sorted before the current
            // defaults table is written into it.
            zip.setCompression("UNCOMPRESSED");
            zip.setEncoding("UTF-8");
            zip.setSortKeys(true);
            ConfigUtils.saveTable(zip, getUIDefaults());
            // Wraps the filled configuration together with the title and the current time.
            return new ArchiveUnit(title, null, new Date(), null, zip, -1);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void setItem(DataSource item) {
        // Check for valid item
        if (item == null) {
            // A null item is rejected before any cast or loading.
            throw new NullPointerException();
        }

        // Load archive
        try {
            // The item must be an ArchiveUnit; a wrong type, like any loading error, ends in
            // IllegalArgumentException after the stack trace is printed, and rows keeps its old
            // value when loadTable throws.
            rows = ConfigUtils.loadTable(((ArchiveUnit) item).getArchive(), columnClasses);
            ((AbstractTableModel) table.getModel()).fireTableDataChanged();
            table.invalidate();
            table.repaint();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IllegalArgumentException("Data source is invalid");
        }
    }

    @Override
    public void configureUnit(String unitId, PropertyConfiguration uc) {
        // The key tableDefaults must match the one storeUnit writes.
        ComponentBinder.restoreTable(unitId, uc, table, "tableDefaults"); //$NON-NLS-1$
    }

    @Override
    public void storeUnit(String unitId, PropertyConfiguration uc) {
        ComponentBinder.saveTable(unitId, uc, table, "tableDefaults"); //$NON-NLS-1$
    }

    @Override
    public void unitRegistered(AbstractProject project, String unitId) {
    }

    @Override
    public void unitUnregistered(AbstractProject project, String unitId) {
    }

    // Builds graphical layout of panel.
    private void buildLayout() {
        JScrollPane scrollPaneDefaults = new JScrollPane();
        table = new JTable();

        setLayout(new BorderLayout());

        table.setRowSelectionAllowed(false);
        // English headers with PropertyTableModel, which marks both columns read-only; outside
        // design time the constructor replaces this model.
        table.setModel(new PropertyTableModel(this, new Object[][] {}, new String[] { "Property", "Value" }));
        scrollPaneDefaults.setViewportView(table);
        add(scrollPaneDefaults, BorderLayout.CENTER);
    }

}
